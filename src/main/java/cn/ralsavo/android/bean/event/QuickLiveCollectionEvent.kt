/*
 * An event object whose payload is a channel id that may be null.
 */
package cn.ralsavo.android.bean.event

data class QuickLiveCollectionEvent(
    val channelId: Int?
)
