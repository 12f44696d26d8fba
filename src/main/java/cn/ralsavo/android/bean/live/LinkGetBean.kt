/*
 * Groups a channel's live links and playback links. Either list is null when the data omits it.
 */
package cn.ralsavo.android.bean.live

import java.io.Serializable

data class LinkGetBean(
    val channelId: String?,//频道id
    val playback: List<LinkBean>?,//回看
    val live: List<LinkBean>?,//直播
) : Serializable
