package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

/**
 * Row provider for the vertical drama grid. Its layout, span count and callbacks come from this
 * class, and the base class does the binding.
 */
class ListVerticalDramaProvider(private val mModelName: String,private val switchListener: ISwitchListener?,private val locationListener: ILocationListener?):BaseGridContentProvider() {

    /**
     * The type 40 must be unique among the providers registered on the same adapter, because the
     * adapter picks a provider by this type.
     */
    override fun getItemViewType(): Int =40

    override fun getLayoutId(): Int = R.layout.item_type_drama_list

    override fun getMModelName(): String  = mModelName

    override fun getSwitchListener(): ISwitchListener? = switchListener

    override fun getLocationListener(): ILocationListener? = locationListener

    /**
     * Three columns per row.
     */
    override fun getSpanCount(): Int {
        return 3
    }

    override fun getModeDataSize(): Int = -1
}
