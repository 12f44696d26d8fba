/*
 * Describes one module of an index page as a plain holder. It records where the module came from
 * as a SOURCE_TYPE value, its data type as a MODEL_TYPE value, its rank, name, request url,
 * template id, layout and refresh settings. The loaded result is kept in data as Object. All
 * fields are public and there is no logic, so callers fill and read them directly.
 */
package cn.ralsavo.android.bean.index;

public class QuickIndexModelList {

    /**
     * 来源
     */
    public static final int SOURCE_TYPE_INLAY = 0;//内嵌
    /**
     * Source values 0 to 5 are distinct ints, so source can be compared with ==. A new source
     * needs a value that is not already used.
     */
    public static final int SOURCE_TYPE_CONFIG = 1;//接口

    /**
     * 本地自定义
     */
    public static final int SOURCE_TYPE_DEFINE = 2;

    /**
     * 广告
     */
    public static final int SOURCE_TYPE_AD = 3;


    /**
     * 外界(不统一,抖音啥...)
     */
    public static final int SOURCE_TYPE_PROVIDER = 4;


    /**
     * 短剧的三级分类-banner
     */
    public static final int SOURCE_TYPE_DRAMA_BANNER = 5;


    /**
     * 数据类型
     */
    public static final int MODEL_TYPE_TOP_SEARCH_MAIN = 4653;
    /**
     * The model type constants in this class are all distinct from each other and from the source
     * values. Compare source only with SOURCE_TYPE constants and model ids only with MODEL_TYPE
     * constants.
     */
    public static final int MODEL_TYPE_TOP_SEARCH_TELEPLAY = 4654;
    public static final int MODEL_TYPE_TOP_SEARCH_MOVIE = 4655;


    public static final int MODEL_TYPE_TOP_SEARCH_CARTOON = 4656;
    public static final int MODEL_TYPE_TOP_SEARCH_CHILDREN = 4657;
    public static final int MODEL_TYPE_TOP_SEARCH_VARIETY = 4659;
    public static final int MODEL_TYPE_CATEGORY_ID = 413; //撸把子type
    public static final int MODEL_TYPE_DRAMA_HOME_ID = 3333;


    //直播
    public static final int MODEL_TYPE_LIVE_TYPE = 1238;
    public static final int MODEL_TYPE_LIVE_HOT = 1239;
    public static final int MODEL_TYPE_LIVE_HOT_ID = 1183;
    public static final int MODEL_TYPE_CARTOON_CATE_ID = 326;//动漫三级
    public static final int MODEL_TYPE_CHILDREN_CATE_ID = 327;//少儿三级
    public static final int MODEL_TYPE_RECORD_CATE_ID = 328;//纪录片三级
    public static final int MODEL_TYPE_ALBUM_ID = 1153;//撸把子ID
    public static final int MODEL_TYPE_BYTEDANCE_ID = 5300;//抖音入口ID
    public static final int MODEL_TYPE_MOVIE_CATE_ID = 323;
    public static final int MODEL_TYPE_SHORT_ENTERTAINMENT_ID = 320;
    public static final int MODEL_TYPE_SHORT_FILMS_ID = 321;
    public static final int MODEL_TYPE_SHORT_RECOMMEND_ID = 322;
    public static final int MODEL_TYPE_SHORT_FUNNY_ID = 319;

    public static final int MODEL_TYPE_TELEPLAY_CATE_ID = 324;//电视剧三级

    public static final int MODEL_TYPE_VARIETY_CATE_ID = 325;//综艺三级


    /**
     * id, rank and name identify and order the module. This class has no compareTo, so ordering by
     * rank is left to callers.
     */
    public int id;
    /**
     * 来源 SOURCE_TYPE_INLAY 内嵌,SOURCE_TYPE_CONFIG 接口
     */
    public int source;
    public int rank;
    public String name;
    public String requrl;


    /**
     * 标签
     *
     * @des -   id 类型type
     * -   log_id logType
     * -   log_uile search_type
     * -   对于搜索请求: p=1&nt=1&st=2(撸把子) 拼接streemingSellerId
     */
    public int templetId;

    /**
     * 布局方式 1=横向滑动 2=上下 3=左右 4=1+2  6=webView
     */
    public int layout;

    /**
     * moreType, conditions and changeTime are stored as given, with no validation or defaults
     * beyond Java's zero and null.
     */
    public int moreType;
    public String conditions;
    public int changeTime;


    /**
     * Holds the module's loaded content as Object and stays null until set; callers cast it
     * according to source and layout.
     */
    public Object data;
}
