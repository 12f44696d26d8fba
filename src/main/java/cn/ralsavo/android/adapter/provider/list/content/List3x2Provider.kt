package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * 3x2列表
 * 两行三列
 */
class List3x2Provider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {

    override fun getItemViewType(): Int = 4

    override fun getSpanCount(): Int = 3

    override fun getLayoutId(): Int = R.layout.v3_item_type_two_two

    /**
     * 6 = 3 columns × 2 rows, matching the doc comment's two rows of three.
     */
    override fun getModeDataSize(): Int = 6
}
