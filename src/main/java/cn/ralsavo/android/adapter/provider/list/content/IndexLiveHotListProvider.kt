/*
 * Configures BaseGridContentProvider with view type 20, two spans and the shared two-two layout.
 * Unlike the fixed grids here, its modeDataSize is -1 rather than columns times rows.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class IndexLiveHotListProvider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 20

    override val spanCount: Int get() = 2

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    override val modeDataSize: Int get() = -1
}
