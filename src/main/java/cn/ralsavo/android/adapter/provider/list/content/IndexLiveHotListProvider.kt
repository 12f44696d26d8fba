package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class IndexLiveHotListProvider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    /**
     * View type 20 is unique among the providers in this package.
     */
    override fun getItemViewType(): Int = 20

    override fun getSpanCount(): Int = 2

    override fun getLayoutId(): Int = R.layout.v3_item_type_two_two

    /**
     * Two columns but no fixed cell count, unlike List2x2Provider's 4.
     */
    override fun getModeDataSize(): Int = -1
}
