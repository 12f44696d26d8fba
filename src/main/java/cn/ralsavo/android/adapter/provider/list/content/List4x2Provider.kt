/*
 * Configures BaseGridContentProvider with view type 114, four spans and the shared two-two layout,
 * and passes the listeners through unchanged.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 4x2列表
 */
class List4x2Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 114

    override val spanCount: Int get() = 4

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    /**
     * Eight is spanCount 4 times two rows.
     */
    override val modeDataSize: Int get() = 8
}
