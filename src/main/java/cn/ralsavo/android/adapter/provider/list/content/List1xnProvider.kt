package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class List1xnProvider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override fun getItemViewType(): Int = 19

    /**
     * Single column; -1 instead of a count, the one-wide counterpart of List3xnProvider.
     */
    override fun getSpanCount(): Int = 1

    override fun getLayoutId(): Int = R.layout.v3_item_type_two_two

    override fun getModeDataSize(): Int = -1
}
