package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 2×2列表
 */
class List2x2Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    /**
     * View type 0 is unique among the providers in this package.
     */
    override fun getItemViewType(): Int = 0

    override fun getSpanCount(): Int = 2

    override fun getLayoutId(): Int = R.layout.v3_item_type_two_two

    /**
     * 4 = 2 columns × 2 rows.
     */
    override fun getModeDataSize(): Int = 4
}
