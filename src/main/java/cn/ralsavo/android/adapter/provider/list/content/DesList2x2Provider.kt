/*
 * Configures the shared grid row for view type 2: up to four entries in two columns, using the
 * two-by-two layout, with name and listeners supplied by the caller.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class DesList2x2Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {
    override val modeDataSize: Int
        get() = 4
    override val spanCount: Int
        get() = 2

    override val itemViewType: Int get() = 2
    override val layoutId: Int get() = R.layout.v3_item_type_two_two


}
