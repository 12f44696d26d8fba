/*
 * Collects string constants that name ad positions. Being const vals in a companion object, they
 * are read as TogetherAdConst.splash and so on, and are inlined where used.
 */
package com.welbevia.extend.ad

/**
 * @desc 广告 自定义渲染 常量
 */
class TogetherAdConst {

    /**
     * Values are compared as exact strings, so case and punctuation matter, and some values differ
     * from their constant names.
     */
    companion object{
        const val splash = "splash"
        const val interstitial = "interstitial"
        const val score_task_excitation = "score_task_excitation"
        /**
         * The value drops the interstitial suffix that the name carries.
         */
        const val search_result_interstitial = "search_result"
        const val native_video_list = "native_video_list"
        const val native_shortvideo_list = "native_shortvideo_list"
        const val native_video_detail = "native_video_detail"
        const val native_video_verticalscreen = "native_video_verticalscreen"
        /**
         * The name uses underscores but the value keeps a hyphen in pre-roll.
         */
        const val native_pre_roll = "native_pre-roll"
        const val native_shortvideo_pre_roll = "native_shortvideo_pre-roll"
        const val native_search = "native_search"
        const val native_pp_excitation = "native_PP_excitation"
        const val native_home = "native_home"
        const val native_home_list = "native_home_list"
        const val native_home_banner = "native_home_banner"
        const val native_home_recommend = "native_home_recommend"
        const val native_live_verticalscreen = "native_live_verticalscreen"
        const val native_video_searchlist = "native_video_searchlist"
        const val native_shortvideo_searchlist = "native_shortvideo_searchlist"
        const val native_tv_hot = "native_tv_hot"
        const val native_video_return = "native_video_return"
        const val home_activity = "home_activity"
        const val native_exit = "native_exit"
        const val home_interstitial = "home_interstitial"
        /**
         * The value keeps a capital T and I, unlike the lowercase name.
         */
        const val tab_Trans_new_Interstitial = "Tab_Trans_new_Interstitial"
        const val native_web_number_change_verticalscreen = "native_web_number_change_verticalscreen"
        const val native_live_pre_roll = "native_live_pre-roll"
        /**
         * Unlike native_pre_roll, this value uses underscores throughout.
         */
        const val native_pre_roll_middle = "native_pre_roll_middle"
        const val native_video_detail_recommend = "native_video_detail_recommend"
        const val hotstart_interstitial = "hotstart_interstitial"

    }
}
