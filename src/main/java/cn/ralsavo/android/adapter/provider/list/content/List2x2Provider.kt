/*
 * Configures BaseGridContentProvider with view type 0, two spans and the shared two-two layout,
 * and passes the listeners through unchanged.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 2×2列表
 */
class List2x2Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 0

    override val spanCount: Int get() = 2

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    /**
     * Four is spanCount 2 times two rows.
     */
    override val modeDataSize: Int get() = 4
}
