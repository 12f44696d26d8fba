/*
 * Configures BaseGridContentProvider with view type 6, two spans and the shared two-two layout,
 * and passes the three constructor values through as overrides.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 1+2×2列表
 */
class List1And2x2Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 6

    override val spanCount: Int get() = 2

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    /**
     * Five is one lead item plus a 2×2 block, matching the header.
     */
    override val modeDataSize: Int get() = 5
}
