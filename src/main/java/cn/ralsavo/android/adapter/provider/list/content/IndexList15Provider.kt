/*
 * Configures the shared grid row for view type 12: a single column of up to fifteen entries,
 * reusing the two-by-two layout, with name and listeners supplied by the caller.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class IndexList15Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {
    override val modeDataSize: Int
        get() = 15

    override val itemViewType: Int get() = 12

    override val spanCount: Int
        get() = 1

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

}
