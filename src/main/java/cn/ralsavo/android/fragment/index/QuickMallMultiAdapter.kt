/*
 * Multi-layout adapter that routes each mall item to one of three registered providers according
 * to the item type stored in the bean. MallTypeProvider and MallTypeVipProvider share the caller's
 * click callback, which receives the position and item type. The LoadMoreModule interface enables
 * the library's load-more support.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity

import androidx.fragment.app.Fragment

import cn.ralsavo.android.adapter.provider.MallDiscountsProvider
import cn.ralsavo.android.adapter.provider.MallTypeProvider
import cn.ralsavo.android.adapter.provider.MallTypeVipProvider
import cn.ralsavo.android.bean.index.QuickMallMultiItemBean

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * 基于 [BaseProviderMultiAdapter] 的多布局适配器，按条目类型分发给各 provider
 */
class QuickMallMultiAdapter(
    activity: Activity,
    fragment: Fragment,
    callBack: (position: Int, itemType: Int) -> Unit
) : BaseProviderMultiAdapter<QuickMallMultiItemBean>(), LoadMoreModule {
    // 注册条目 provider
    init {
        addItemProvider(MallTypeProvider(callBack))
        addItemProvider(MallDiscountsProvider(activity, fragment))
        // 与 MallTypeProvider 共用同一个点击回调
        addItemProvider(MallTypeVipProvider(callBack))
    }

    /**
     * Returns the bean's own itemType, which selects the provider registered for that type.
     */
    override fun getItemType(data: List<QuickMallMultiItemBean>, position: Int): Int {
        return (data[position] as QuickMallMultiItemBean).itemType
    }
}
