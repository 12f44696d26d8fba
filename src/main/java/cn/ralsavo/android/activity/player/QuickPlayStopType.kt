/*
 * Defines the string tag passed as the stop type when asking whether playback should stop.
 */
package cn.ralsavo.android.activity.player

enum class QuickPlayStopType(val type:String) {
    LONG_VIDEO("longvideo"),
    SHORT_VIDEO("shortvideo"),
    LIVE_VIDEO("live"),
}
