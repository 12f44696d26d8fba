package cn.ralsavo.android.adapter

import cn.ralsavo.android.adapter.provider.wrapper.LongItemProvider
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.listener.IHasExtraListener
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * A multi-type adapter whose rows all come from the single LongItemProvider added in init.
 */
class QuickTopAdapter(firstModeName: String, secondModeName: String) : BaseProviderMultiAdapter<QuickVideoPlayBean>(), IHasExtraListener {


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
