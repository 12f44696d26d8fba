/*
 * Holds shared string keys and a few process-wide values. The keys are compile-time constants,
 * while VIDEO_DIR_DATA, writeLock and the g-prefixed vars live in the singleton. VIDEO_DIR_DATA is
 * recomputed from the app's files dir on every read and ends with a slash.
 */
package cn.ralsavo.android.common

import com.blankj.utilcode.util.Utils

/** Keys of the server config fields (sent in ProtocolAddress.SERVER_CONFIG) and of the values kept in MMKV, plus app-wide flags. */
object Constant {
    /**
     * These are plain key strings; changing a value changes which stored or sent field is read.
     */
    const val BOOT_TIMES = "boot_times"
    const val SWITCH_SOURCE_PROMPT = "switch_source_prompt"
    const val CFG_DRAMA_PREVENT_IDS = "cfg_drama_prevent_ids"

    const val CFG_TRA_PLAY_ANALYSIS = "tra_play_analysis"
    const val CFG_AD_CONFIGURATION = "ad_configuration"
    const val CONFIG_PLAY_REGION_STOP = "play_region_stop"
    const val CONFIG_DRAMA_PP = "drama_pp"
    const val CFG_DRAMA_PREVENT = "drama_prevent"
    const val CONFIG_PLAY_AREA_LIST = "play_area_list"
    const val CONFIG_EXAMINE_NO_SHORT = "examine_no_short"
    const val LOGS = "logs"
    const val AD_SHOW_SCHEME_V3 = "ad_show_scheme_v3"
    const val CFG_PLAY_CUSTOM = "play_custom"
    const val CFG_HOT_RECOMMEND = "hot_recommend"
    const val CFG_PLAY_REBOOT = "play_reboot"
    const val CFG_PLAY_ANALYSIS = "play_analysis"
    const val SEARCH_FLAG_SWITHER = "search_flag_swither"
    const val TAB_CONTROL = "tab_control"
    const val EPISODE_CONTROL = "episode_control"
    const val MALL_TOP_USE = "mall_top_use"
    const val CONFIG_DRAMA_CONFIG = "drama_config"
    const val CFG_PLAY_COMPLIANCE = "play_compliance"
    const val CFG_ONE_CNET = "one_cent"

    /** What VideoUtils.judgeVideoType gives for variety shows and documentaries (episodes by section). */
    const val TYPE_VARIETY_RECORD = 2

    /** Folder of the videos moved into the private album. */
    val VIDEO_DIR_DATA: String get() = Utils.getApp().filesDir.absolutePath + "/video_data/"

    /**
     * A single shared monitor object; code that synchronizes on it for writes excludes other such
     * writers.
     */
    @JvmField val writeLock = Any()

    /** The home tab shown is the PP area, whose list url is gPpAreaUrl. */
    var gIsPpPage = false
    /**
     * Holds the PP area's list url, for use while gIsPpPage is set.
     */
    var gPpAreaUrl = ""
}
