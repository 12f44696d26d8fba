/*
 * Configures BaseGridContentProvider with view type 4, three spans and the shared two-two layout,
 * and passes the listeners through unchanged.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 3x2列表
 * 两行三列
 */
class List3x2Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 4

    override val spanCount: Int get() = 3

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    /**
     * Six is spanCount 3 times the two rows named in the header.
     */
    override val modeDataSize: Int get() = 6
}
