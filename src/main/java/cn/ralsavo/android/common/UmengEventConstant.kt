/*
 * Holds constant label strings in a companion object, so they are read as UmengEventConstant.name
 * without an instance. They fall into screen locations (live_location_*, likes_location_*), ways
 * of playing (live_way_*) and a few single labels.
 */
package cn.ralsavo.android.common

/**
 * 友盟统计事件常量
 */
class UmengEventConstant {
    /**
     * Each const val is a compile-time constant, inlined at every use site.
     */
    companion object {
        const val live_location_index_list = "首页_直播板块"//直播首页
        const val live_location_live_list = "分类_直播列表"
        const val live_location_live_recommend = "播放器_推荐直播"
        const val live_location_view_point = "本周看点"
        const val live_location_change_channel = "选台_剧集切换"

        /**
         * A separate likes_location group for VIP channel, VIP download and the mine page.
         */
        const val likes_location_vip_channel = "vip频道"
        const val likes_location_vip_download = "vip视频下载"
        const val likes_location_vip_mine = "我的"

        /**
         * 直播/回看方式
         */
        const val live_way_live = "直播"//直播
        const val live_way_playback = "回看"//回看
        const val live_way_web = "网页播放"//网页播放
        /**
         * The two change_url values tell an automatic source switch apart from one made by the
         * user.
         */
        const val live_way_change_url_auto = "自动"//自动
        const val live_way_change_url_user = "手动"//手动

        const val live_program_list = "节目单列表"

        const val live_observe = "我的预定"

        const val live_location_search_channel = "搜索列表_频道"
        const val live_location_search_program = "搜索列表_节目单"

        const val live_location_collection = "频道_我的收藏"
        const val live_location_history = "频道_观看历史"
        const val live_location_observe = "频道_预定节目单"

        /**
         * 播放界面
         */
        const val live_location_player = "播放界面"//播放界面
        const val live_location_user_define = "自定义频道"//自定义频道
        //推送
        const val live_location_push_observe = "预定推送"
        const val live_location_push = "推送"
    }
}
