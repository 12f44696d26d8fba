/*
 * itemType is fixed at construction and picks the row's provider; adObject is null until set.
 */
package cn.ralsavo.android.bean.live

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the hot channel lists: a channel (type 1) or an ad, kept in adObject. */
class QuickIndexHotMultiItemBean(override val itemType: Int, val hotChannelBean: RalsaVoChannelBean) : MultiItemEntity {
    var adObject: Any? = null
}
