package cn.ralsavo.android.adapter

import cn.ralsavo.android.adapter.provider.wrapper.LongItemProvider
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.listener.IHasExtraListener
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A multi-type adapter whose rows all come from the single LongItemProvider added in init.
 */
class QuickTopAdapter(firstModeName: String, secondModeName: String) : BaseProviderMultiAdapter<QuickVideoPlayBean>(), IHasExtraListener {


    // BRVAH 3.0.14 makes setOnItemClickListener final, and with a listener set it skips the providers' own item click:
    // the item click stays the provider's, which hands it on through getExtraListener.
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        viewHolder.itemView.setOnClickListener {
            val position = viewHolder.adapterPosition - headerLayoutCount
            if (position >= 0) getItemProvider(viewHolder.itemViewType)?.onClick(viewHolder, it, data[position], position)
        }
    }

    override fun getExtraListener(): OnItemClickListener? = getOnItemClickListener()

    init {
        addItemProvider(LongItemProvider(-1, firstModeName, secondModeName))
    }

    /**
     * Every position returns the same type, so this value must equal the item type
     * LongItemProvider registers, or no provider matches.
     */
    override fun getItemType(data: List<QuickVideoPlayBean>, position: Int): Int {
        return 5588007
    }

}
