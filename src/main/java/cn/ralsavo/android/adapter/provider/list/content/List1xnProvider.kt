/*
 * Configures BaseGridContentProvider with view type 19 as a single-span list on the shared two-two
 * layout, with modeDataSize -1 instead of a fixed count.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class List1xnProvider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 19

    override val spanCount: Int get() = 1

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    override val modeDataSize: Int get() = -1
}
