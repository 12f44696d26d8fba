/*
 * Configures BaseGridContentProvider with view type 5, three spans and the shared two-two layout,
 * and passes the listeners through unchanged.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 3x3列表
 * 3行3列
 */
class List3x3Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override val itemViewType: Int get() = 5

    override val spanCount: Int get() = 3

    override val layoutId: Int get() = R.layout.v3_item_type_two_two

    /**
     * Nine fills three full rows at spanCount 3.
     */
    override val modeDataSize: Int get() = 9
}
