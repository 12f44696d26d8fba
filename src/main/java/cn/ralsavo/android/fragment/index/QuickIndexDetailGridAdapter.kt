/*
 * Displays a mixed home-feed grid in which each item's content class picks a view type code and
 * one of six registered providers renders it. Ad items keep their own type code. Item clicks go to
 * the matching provider, which can reach the adapter's own listener through getExtraListener.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity

import cn.ralsavo.android.adapter.provider.AlbumItemProvider
import cn.ralsavo.android.adapter.provider.IndexModelItemProvider
import cn.ralsavo.android.adapter.provider.LiveItemProvider
import cn.ralsavo.android.adapter.provider.ad.ADt2bItemProvider
import cn.ralsavo.android.adapter.provider.wrapper.DramaItemWrapperProvider
import cn.ralsavo.android.adapter.provider.wrapper.LongItemWrapperProvider
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.listener.IHasExtraListener

import com.bytedance.sdk.djx.model.Drama
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * The item type, the two mode names and the module id are only passed on to the providers, and
 * moduleId defaults to 0.
 */
class QuickIndexDetailGridAdapter(private val mActivity: Activity, itemType: Int, firstModeName: String, secondModeName: String, moduleId: Int = 0)
    : BaseProviderMultiAdapter<QuickIndexDetailMultiBean>(), LoadMoreModule, IHasExtraListener {
    init {
        addItemProvider(AlbumItemProvider(itemType, firstModeName, secondModeName));
        addItemProvider(IndexModelItemProvider(itemType, firstModeName, secondModeName, moduleId));
        addItemProvider(LiveItemProvider(itemType));
        addItemProvider(DramaItemWrapperProvider(itemType, firstModeName, secondModeName, moduleId));
        addItemProvider(LongItemWrapperProvider(itemType, firstModeName, secondModeName, moduleId));
        addItemProvider(ADt2bItemProvider(mActivity, itemType, firstModeName, secondModeName));
    }

    override fun getItemType(data: List<QuickIndexDetailMultiBean>, position: Int): Int {
        val bean = data.get(position);
        // Ad beans are checked before their content, so an ad item keeps 5588002 whatever its
        // content holds.
        if (bean.itemType == 5588002) {
            //item为广告数据类型
            return bean.itemType;
        }
        // For example, an item whose content is a Drama gets 5588018. Content of any other class
        // throws. Null content also reaches the else branch, where !! throws a
        // NullPointerException first.
        return when (bean.content) {
            is Album -> {
                5588006
            }

            is QuickIndexVideoModel -> {
                5588008
            }

            is RalsaVoChannelBean -> {
                5588004
            }

            is QuickVideoPlayBean -> {
                5588007
            }

            is Drama -> {
                5588018
            }

            else -> throw IllegalArgumentException("没注册的类型 ${bean.content!!::class.java.name}")
        }
    }


    // BRVAH 3.0.14 makes setOnItemClickListener final, and with a listener set it skips the providers' own item click:
    // the item click stays the provider's, which hands it on through getExtraListener.
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        // The base binding runs first, and the item-view listener set after it replaces any item
        // click it installed.
        super.bindViewClickListener(viewHolder, viewType)
        viewHolder.itemView.setOnClickListener {
            // Adapter positions count the header views, so they are subtracted to index data. With
            // one header, position 3 maps to data[2].
            val position = viewHolder.adapterPosition - headerLayoutCount
            // Header rows and unbound holders give a negative position and are skipped. A view
            // type without a provider makes no call.
            if (position >= 0) getItemProvider(viewHolder.itemViewType)?.onClick(viewHolder, it, data[position], position)
        }
    }

    override fun getExtraListener(): OnItemClickListener? {
        // This is null when no listener was set on the adapter.
        return getOnItemClickListener()
    }
}
