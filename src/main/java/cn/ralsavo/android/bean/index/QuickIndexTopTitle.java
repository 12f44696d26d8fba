/*
 * Holds one top tab title with its id, name, colour strings and template type, next to constant
 * tab and page ids. compareTo orders titles by the private rank in ascending order, so sorting a
 * list puts the lowest rank first.
 */
package cn.ralsavo.android.bean.index;

public class QuickIndexTopTitle implements Comparable<QuickIndexTopTitle> {

    public static final int TEMPLET_TYPE_DEFINE = 0;//常量分类
    public static final int TEMPLET_TYPE_USER = 1;//用户自定义(根据没有tab内部的id来判断,存储ID,SP读可)

    /**
     * 直播类型
     */
    public static final int TAB_TYPE_LIVE = 170;//直播类型

    /**
     * 撸把子 标签ID
     */
    public static final int TAB_TYPE_HOT = 188;//--撸把子类型-id


    public static final int ENTERTAINMENT_PAGE_ID = 66;//娱乐页
    public static final int FILMS_PAGE_ID = 67;//影视页
    public static final int ALBUM_PAGE_ID = 184;//专辑页
    public static final int DRAMA_INDEX_PAGE_ID = 426;
    public static final int DRAMA_INDEX_PP_ID = 427;
    public static final int DRAMA_INDEX_DJ_ID = 65;//--短剧类型-id
    public static final int DRAMA_INDEX_VIDEO_ID = 458;//--短视频类型-id

    public static final int KS_INDEX_PAGE_HOME_ID = 326;
    public static final int KS_INDEX_PAGE_HOT_ID = 325;
    public static final int KS_INDEX_PAGE_SCREENROOM_ID = 324;


    public int id;
    public String name;
    public String color;//onPress设置,选中状态文字颜色
    public String clicked_color;//onTouch设置
    public String onColor;//onSelect选中文字,可不设置
    public int templateType; //1 动态 0静态

    /**
     * 仅用来做列表排序
     */
    private int rank;

    @Override
    public int compareTo(QuickIndexTopTitle another) {
        // r is only tested against zero; the value returned is rank minus another.rank. For rank 2
        // against 5 the result is -3, so this title sorts first. Equal ranks return 0.
        int r = another.rank - rank;
        if (r != 0) {
            return rank - another.rank;
        }

        return 0;
    }


}
