/*
 * Shared string constants named for a channel id, channel name and program name.
 */
package cn.ralsavo.android.common.alarm

class AlarmConstant {
    companion object {
        const val channelId = "channelId"
        const val channelName = "channelName"
        const val programName = "programName"
    }
}
