/*
 * Configures a grid content row for BaseGridContentProvider by supplying its view type, layout and
 * a three-column span count, while the model name and both listeners come straight from the
 * constructor.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener

class ListVerticalDramaProvider(mModelName: String,switchListener: ISwitchListener?,locationListener: ILocationListener?):BaseGridContentProvider() {

    override val itemViewType: Int get() =40

    override val layoutId: Int get() = R.layout.item_type_drama_list

    /**
     * Constructor arguments are stored once and exposed as overrides for the base class to read.
     */
    override val mModelName: String  = mModelName

    override val switchListener: ISwitchListener? = switchListener

    override val locationListener: ILocationListener? = locationListener

    override val spanCount: Int get() {
        return 3
    }

    override val modeDataSize: Int get() = -1
}
