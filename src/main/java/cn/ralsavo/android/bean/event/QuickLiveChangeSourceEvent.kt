/*
 * An event object whose only payload is a single LinkBean.
 */
package cn.ralsavo.android.bean.event

import cn.ralsavo.android.bean.live.LinkBean

data class QuickLiveChangeSourceEvent(
    val link: LinkBean,
)
