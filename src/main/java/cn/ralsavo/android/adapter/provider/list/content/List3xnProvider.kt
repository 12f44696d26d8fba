/*
 * Configures BaseGridContentProvider with view type 8, three spans and the shared two-two layout.
 * Its modeDataSize is -1 rather than a fixed count.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class List3xnProvider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 8

    override val spanCount: Int get() = 3

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    override val modeDataSize: Int get() = -1
}
