/*
 * Configures BaseGridContentProvider with view type 1, two spans and the shared two-two layout,
 * and passes the listeners through unchanged.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 2×3列表
 */
class List2x3Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 1

    override val spanCount: Int get() = 2

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    /**
     * Six is spanCount 2 times three rows, so the name gives columns before rows.
     */
    override val modeDataSize: Int get() = 6
}
