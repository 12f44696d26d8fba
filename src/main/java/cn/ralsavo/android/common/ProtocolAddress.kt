/*
 * Holds the network addresses the client calls, most of them built once from string resources that
 * the application instance supplies. The object's properties start when the object is first
 * accessed. They start in the order they are declared, so each derived address must come after
 * every value it concatenates. Resource-backed values call QuickGlobApplication.getInstance(),
 * which therefore has to return a usable instance before any member here is touched. Many
 * endpoints are format templates with %s or %d placeholders that callers fill in positionally.
 * Most endpoints hang off SERVER_DOMAIN, so changing the domain or port resource moves nearly
 * every request at once.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.R

object ProtocolAddress {
    /**
     * 日志域名
     */
    const val FOX_LOGS = "http://203.0.113.10:9090/rz"
    /**
     * As a const, this string is copied into each caller at compile time, so callers see a change
     * only after they are recompiled.
     */
    const val DYNAMIC_SERVER =
        "https://dynamic.example/images/20210329/android/3B555823-3C2F-4792-AD78-2C42EB952ECC"

    // c端请求域名
    @JvmField
    val DOMAIN: String = QuickGlobApplication.getInstance().getString(R.string.head_do_main)

    //scoreSystem的域名
    val DOMAIN_SCORE_SYSTEM: String = QuickGlobApplication.getInstance().getString(R.string.score_system)

    //c端请求端口号
    @JvmField
    val PORT: String = QuickGlobApplication.getInstance().getString(R.string.port)

    // 标记
    val APP_TAG: String = QuickGlobApplication.getInstance().getString(R.string.app_tag)
    /**
     * Like the other resource-backed fields, this is read once, when the object starts, so a
     * resource change made later at runtime is not picked up.
     */
    @JvmField
    val CLIENT_ID: String = QuickGlobApplication.getInstance().getString(R.string.client_id)

    // 客户端的版本号
    const val CLIENT_VERSION = "8.5.8"

    /** 服务器上传的域名  */
    const val SERVER_UPLOAD = "http://203.0.113.20:19999/upload/"

    // 客户端版本号
    private val _VERSION: String = CLIENT_VERSION.replace(".", "_")

    //直播源版本号
    @JvmField
    val LIVE_VERSION = """${APP_TAG}_$_VERSION"""

    // 广告版本号
    private val AD_VERSIION: String = QuickGlobApplication.getInstance().getString(R.string.ad_version)

    // 华为广告版本号
    private val AD_VERSIION_HW: String = QuickGlobApplication.getInstance().getString(R.string.ad_version_hw)

    // 华为鉴黄广告版本
    private val AD_VERSIION_HW_HWJH: String = QuickGlobApplication.getInstance().getString(R.string.ad_version_hw_hwjh)

    /**
     * Derived from CLIENT_VERSION through _VERSION. For example, "8.5.8" has its dots replaced and
     * becomes "8_5_8", then gains ".json" to give "8_5_8.json". LIVE_VERSION uses the same
     * underscored form, prefixed with APP_TAG and "_".
     */
    val VERSION: String = _VERSION + ".json"

    // 域名
    val HEADER_DOMAIN = "$DOMAIN:60006/"
    /**
     * Base for most endpoints below, in the form DOMAIN + ":" + PORT + "/". For example, DOMAIN
     * "h" and PORT "80" give "h:80/". Because properties start in declaration order, this line
     * must stay below DOMAIN and PORT, and above every address that appends to it.
     */
    @JvmField
    val SERVER_DOMAIN = DOMAIN + ":" + PORT + "/"
    /**
     * Same host as SERVER_DOMAIN but with a fixed port, not the PORT resource. Of the addresses
     * shown, only USER_COLLECT_INFO builds on it.
     */
    val SHORT_HEADER_DOMAIN = DOMAIN + ":8093/"

    // 腾讯视频的解析
    val TENCENT_PARSER_ADDRESS = DOMAIN + ":8083/"

    // 支付服务器
    const val SERVER_PAY = "https://pay.payhost.example:13578/"
    // 支付测试服
    const val PORT_PAY_TEST = "7011"
    /**
     * Reuses the client DOMAIN with the test port PORT_PAY_TEST. SERVER_PAY, by contrast, is a
     * separate fixed host.
     */
    val SERVER_PAY_TEST = DOMAIN + ":" + PORT_PAY_TEST + "/"

    // 分享
    const val SHARE = "http://share.example/short/video/index.html"

    /**
     * Callers fill the placeholders positionally with String.format: first the video id, then the
     * page. Page size and the trailer parameter are fixed in the template.
     */
    @JvmField
    val HOT_RECOMMEND = SERVER_DOMAIN + "video/getRelatedVideosV2?videoId=%s&page=%s&pageSize=18&trailer=15"
    //PP视频信息地址
    @JvmField
    val PP_VIDEO_INFO = SERVER_DOMAIN + "video/getPPVideoInfoBySdkUrl?cid=%s&vid=%s"
    // 未成年重置密码状态
    @JvmField
    val PASSWD_RESET_STATUS = SERVER_DOMAIN + "minor_reset_cert/%s.cr"

    /**
     * 服务器配置
     */
    val APP_CONFIG: String = QuickGlobApplication.getInstance().getString(R.string.app_config)
    /**
     * Built once into a single comma-separated fieldList query. It mixes resource values, Constant
     * fields, APP_CONFIG-prefixed keys and literal names. If any joined value itself held a comma,
     * it would be split into separate field names. Adding a field means inserting it with exactly
     * one comma between neighbours, because a missing or doubled comma merges names or adds an
     * empty one.
     */
    val SERVER_CONFIG: String = SERVER_DOMAIN + "config/getConfigByFieldList?fieldList=" + AD_VERSIION + "," + AD_VERSIION_HW + "," + AD_VERSIION_HW_HWJH + "," + APP_CONFIG + "_ad_stop," +
            Constant.CFG_TRA_PLAY_ANALYSIS + "," + Constant.CFG_AD_CONFIGURATION + "," + Constant.CONFIG_PLAY_REGION_STOP + "," + Constant.CONFIG_DRAMA_PP +
            "," + Constant.CFG_DRAMA_PREVENT + "," + Constant.CONFIG_PLAY_AREA_LIST + "," + Constant.CONFIG_EXAMINE_NO_SHORT + "," + APP_CONFIG + "_drama_play,"+APP_CONFIG + "_ad_compliance,"+Constant.LOGS +
            "," + Constant.AD_SHOW_SCHEME_V3 + "," + APP_CONFIG + "_location_seq_839," + APP_CONFIG + "_location_huawei_seq_842," +
            Constant.CFG_PLAY_CUSTOM+"," + APP_CONFIG + "_thirdsdk_swither,"+ APP_CONFIG + "_ad_cached," +
            APP_CONFIG+"_tab_change_ad_condition,"+APP_CONFIG+"_ad_timeinterval_new,"+APP_CONFIG+"_log_enable,"+Constant.CFG_HOT_RECOMMEND+","+APP_CONFIG+"_common_config,"+Constant.CFG_PLAY_REBOOT+","+Constant.CFG_PLAY_ANALYSIS+","+APP_CONFIG+"_v3_interface,"+
            QuickGlobApplication.getInstance().getString(R.string.ad_region) + "," + QuickGlobApplication.getInstance().getString(R.string.ralsavo_download_intercept) + "," +
            QuickGlobApplication.getInstance().getString(R.string.priority_source_seq) + "," + Constant.SEARCH_FLAG_SWITHER + "," + Constant.TAB_CONTROL + "," + Constant.EPISODE_CONTROL+","+
            "MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW,vip_play_goods_pop_msg,vip_mall_homepage_config_8.2.7,pay_promotion_by_user_layer_8.3.9,"+Constant.MALL_TOP_USE + "," + Constant.CONFIG_DRAMA_CONFIG+","+Constant.CFG_PLAY_COMPLIANCE+","+Constant.CFG_ONE_CNET+",reward_video_v2,web_referer_plus_settings,years,user_report_reason_web_play,areas,third_app_pattern"
    /**
     * Ends right after "fieldList=", so callers append their own field names.
     */
    val SERVER_CONFIG_ONLY = "${SERVER_DOMAIN}config/getConfigByFieldList?fieldList="
    /**
     * The single %s completes the field name after APP_CONFIG + "_update_". For example, with
     * APP_CONFIG "a" and argument "x", the requested field is "a_update_x".
     */
    val VERSION_UPDATE_URL = SERVER_DOMAIN + "config/getConfigByFieldList?fieldList=" + APP_CONFIG + "_update_%s"
    /**
     * Requests one fixed field, APP_CONFIG + "_recommend_start", and takes no format arguments.
     */
    val HOME_RECOMMEND_START = SERVER_DOMAIN + "config/getConfigByFieldList?fieldList=" + APP_CONFIG + "_recommend_start"
    /**
     * Asks for only the user_report_reason field. That field is also among the names in
     * SERVER_CONFIG's combined list.
     */
    @JvmField
    val VIDEO_ERROR_ADDRESS = SERVER_DOMAIN + "config/getConfigByFieldList?fieldList=user_report_reason"

    // 一级菜单的获取
    val PAGER_TITLE = SERVER_DOMAIN + "video/getVideoTypes?categoryId=%s"
    // 视频访问记录
    val VIDEO_VISIT = SERVER_DOMAIN + "video/visitRecord?id=%s"
    // 可用的数据源列表
    @JvmField
    val ENABLED_SOURCE_LIST = SERVER_DOMAIN + "source/getEnabledSourceList"

    // 影视详情
    @JvmField
    val VIDEO_DETAIL = SERVER_DOMAIN + "video/v2/getVideoDetailTest?id=%s&verify=0&trailer=15"
    // 视频的剧集列表
    @JvmField
    val VIDEO_PART_LIST_TELEPLAY_AB_TEST = SERVER_DOMAIN + "video/getVideoUrlListBySeqAndFlagTest?videoId=%s&sourceId=%s&begin=%s&end=%s&sort=%s&flag=%s"

    // 视频的剧集列表-综艺
    @JvmField
    val VIDEO_PART_LIST_VARITY: String = SERVER_DOMAIN + "video/getVideoUrlListBySeqTest?videoId=%s&sourceId=%s&pageNum=%s&length=%s&vip=%s&sort=%s"
    // 综艺预告片
    @JvmField
    val VIDEO_PART_VARITY_TRAILER: String = SERVER_DOMAIN + "video/getVideoTrailerList?videoId=%S&sourceId=%S&sort=%s&pageNum=%s&pageSize=%s"
    // 播放链接的获取
    @JvmField
    val VIDEO_LINK_INFO = SERVER_DOMAIN + "video/getUrlById?id=%s"
    // 相关影视
    val VIDEO_RELATIVE = SERVER_DOMAIN + "video/v2/getRelatedVideos?videoId=%s&page=%s&pageSize=15&trailer=15"
    // 演员详情
    @JvmField
    val GET_ACTOR_DETAIL = SERVER_DOMAIN + "actor/getActor?id=%s"
    // 专题详情
    @JvmField
    val VIDEO_PRIVATE_DETAIL_PUSH = SERVER_DOMAIN + "album/getAlbum?id=%s"
    // 专题列表
    val VIDEO_ALBUM_LIST = SERVER_DOMAIN + "album/getAlbums?pageNum=%s&length=%s"
    // 专题的影视列表
    val VIDEO_ALBUM_DETAIL = SERVER_DOMAIN + "video/v2/getAlbumVideos?pageNum=%s&length=%s&albumId=%s&trailer=15"
    // 区域列表
    val REGION_LIST = SERVER_DOMAIN + "province/getAllProvinces"
    // 播放错误上报
    @JvmField
    val ERROR_REPORT = SERVER_DOMAIN + "appUser/playErrorReport?urlId=%s&state=%s&feedback=%s"
    // ab测试
    val AB_TEST = SERVER_DOMAIN + "ab?id=" + APP_CONFIG + "_7_8_3&value=-1"
    // 收藏/取消收藏
    @JvmField
    val VIDEO_FAVOR = SERVER_DOMAIN + "video/favorite?videoId=%s&action=%s&timestamp=%s"
    // 批量收藏
    val VIDEO_FAVOR_BATCH = SERVER_DOMAIN + "video/batchFavorite"
    // 批量获取影片信息
    val VIDEO_INFO_BATCH = SERVER_DOMAIN + "video/v2/getVideosByIds?ids=%s&trailer=15"
    // 获取热搜关键字
    @JvmField
    val HOT_LABEL_ALL = SERVER_DOMAIN + "video/getHotSearchWords"
    // 获取所有搜索模板
    @JvmField
    val SEARCH_TEMPLATE = SERVER_DOMAIN + "video/v2/getAllSearchTemplate"
    // 获取某个模板下的所有搜索标签
    @JvmField
    val ALL_SEARCH_ITEM = SERVER_DOMAIN + "video/v2/getAllSearchItem?templateId=%d&trailer=15"
    // 搜索
    @JvmField
    val SEARCH = SERVER_DOMAIN + "search/v3?trailer=15"
    // 获取首页推荐视频
    val RECOMMEND_VIDEOS = SERVER_DOMAIN + "video/v2/getRecommendVideos?trailer=15"
    // 登录
    @JvmField
    val LOGIN_ADDRESS = SERVER_DOMAIN + "appUser/login"
    // 退出
    @JvmField
    val LOGOUT = SERVER_DOMAIN + "appUser/cancel"
    // 获取收藏的影片id
    val SYNC_FAVOR_VIDEO_IDS = SERVER_DOMAIN + "video/getFavoriteIds"
    // 获取收藏列表
    val FAVOR_LIST = SERVER_DOMAIN + "video/getFavoriteVideos?timestamp=%s"
    // 获取影片状态
    val VIDEO_STATUS = SERVER_DOMAIN + "video/v2/getState?videoId=%s&trailer=15"
    // 上报广告
    @JvmField
    val VIDEO_REPORT_COUNT = SERVER_DOMAIN + "video/partnerVisitRecord?sourceId=%s&adSense=%s&adShow=%s&adClick=%s&adId=%s"
    //获取首页一级菜单
    @JvmField
    val HOME_PAGE_TITELS = SERVER_DOMAIN + "home/getAllTemplates?v=1"
    //获取首页二级菜单（根据一级菜单）
    @JvmField
    val HOME_PAGE_MODELS = SERVER_DOMAIN + "home/getAllModels?templateId=%s&v=1"
    //获取首页二级菜单（根据二级菜单id）
    @JvmField
    val HOME_PAGE_MODELS_BY_IDS = SERVER_DOMAIN + "home/getModelsByModelIds?modelIds=%s&v=1"
    //获取首页推荐数据(根据二级菜单)
    @JvmField
    val HOME_PAGE_ITEMS = SERVER_DOMAIN + "home/v3/getAllItems?modelId=%s&trailer=15"
    //获取视频的播放url(根据videoBeanList)
    val VIDEO_PLAY_BEAN_LIST = SERVER_DOMAIN + "video/v3/getVideos"

    //获取视频播放url(根据videoBeanList)
    val VIDEO_PLAY_BEAN_LIST_V2 = SERVER_DOMAIN + "video/v2/getVideos"
    //获取当前时间
    val OSTIME_URL = SERVER_DOMAIN + "ostime"

    //搜索自动补全
    @JvmField
    val SEARCH_AUTO_FILTER = SERVER_DOMAIN + "search/v2/auto_completion"

    //获取用户收藏信息
    @JvmField
    val USER_COLLECT_INFO = SHORT_HEADER_DOMAIN + "userBehavior/getCollect"

    //用户反馈
    val USER_EVALUATE = SERVER_DOMAIN + "appUser/feedback/"

    //搜索热词
    val SEARCH_RECOMMEND = SERVER_DOMAIN + "video/v2/getSearchBoxWords/"

}
