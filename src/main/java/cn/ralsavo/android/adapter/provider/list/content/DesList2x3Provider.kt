package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * Up to six items in two columns, which makes three rows.
 */
class DesList2x3Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {
    override val modeDataSize: Int
        get() = 6
    override val spanCount: Int
        get() = 2

    override fun getItemViewType(): Int = 3
    override fun getLayoutId(): Int = R.layout.v3_item_type_two_two

}
