/*
 * Builds a multi-section list from item providers, where each provider draws one kind of section.
 * Each row's `itemType` chooses the provider that binds it. Most providers share the model name
 * and the two listener interfaces. Category providers also get the category id, the banner and ad
 * providers get the activity, and the top-search provider gets the optional fragment. Banner ad
 * data arrives after construction through `updateBannerAdList`, which targets the provider
 * registered for one type.
 */
package cn.ralsavo.android.adapter

import android.app.Activity
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.provider.ad.AdsItemProvider
import cn.ralsavo.android.adapter.provider.list.BannerListProvider
import cn.ralsavo.android.adapter.provider.list.CategoryTListProvider
import cn.ralsavo.android.adapter.provider.list.DramaTListProvider
import cn.ralsavo.android.adapter.provider.list.LiveCategoryTListProvider
import cn.ralsavo.android.adapter.provider.list.RecommendCategoryTIListProvider
import cn.ralsavo.android.adapter.provider.list.content.DesList2x2Provider
import cn.ralsavo.android.adapter.provider.list.content.DesList2x3Provider
import cn.ralsavo.android.adapter.provider.list.content.IndexAlbumListProvider
import cn.ralsavo.android.adapter.provider.list.content.IndexList15Provider
import cn.ralsavo.android.adapter.provider.list.content.IndexLiveHotListProvider
import cn.ralsavo.android.adapter.provider.list.content.List1And2x2Provider
import cn.ralsavo.android.adapter.provider.list.content.List1xnProvider
import cn.ralsavo.android.adapter.provider.list.content.List2x2Provider
import cn.ralsavo.android.adapter.provider.list.content.List2x3Provider
import cn.ralsavo.android.adapter.provider.list.content.List2x4Provider
import cn.ralsavo.android.adapter.provider.list.content.List3x2Provider
import cn.ralsavo.android.adapter.provider.list.content.List3x3Provider
import cn.ralsavo.android.adapter.provider.list.content.List3xnProvider
import cn.ralsavo.android.adapter.provider.list.content.List4x2Provider
import cn.ralsavo.android.adapter.provider.list.content.ListHorizontalDramaProvider
import cn.ralsavo.android.adapter.provider.list.content.ListVerticalDramaProvider
import cn.ralsavo.android.adapter.provider.list.content.TopSearchProvider
import cn.ralsavo.android.adapter.provider.list.content.WeekHotListProvider
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * `fragment` is optional and reaches only the top-search provider. The other constructor values
 * are passed straight to the providers and are not kept as adapter fields.
 */
class QuickIndexListProviderMultiAdapter(
    mActivity: Activity,
    mModelName: String,
    mCategoryId: String,
    switchListener: ISwitchListener,
    locationListener: ILocationListener,
    fragment: BaseFragment? = null

) :
    BaseProviderMultiAdapter<QuickIndexMultiItemBean>(), LoadMoreModule {

    /**
     * Registers every provider once, during construction. The base adapter matches each provider
     * against the value `getItemType` returns, so a row whose type has no provider here has
     * nothing to bind it.
     */
    init {
        addItemProvider(
            IndexAlbumListProvider(
                mModelName,
                switchListener,
                locationListener
            )
        )
        addItemProvider(List2x2Provider(mModelName, switchListener, locationListener))
        addItemProvider(List2x4Provider(mModelName, switchListener, locationListener))
        addItemProvider(List4x2Provider(mModelName, switchListener, locationListener))
        addItemProvider(List2x3Provider(mModelName, switchListener, locationListener))
        addItemProvider(IndexLiveHotListProvider(mModelName, switchListener, locationListener))
        addItemProvider(DesList2x2Provider(mModelName, switchListener, locationListener))
        addItemProvider(DesList2x3Provider(mModelName, switchListener, locationListener))
        addItemProvider(List3x2Provider(mModelName, switchListener, locationListener))
        addItemProvider(List3x3Provider(mModelName, switchListener, locationListener))
        addItemProvider(
            List1And2x2Provider(
                mModelName,
                switchListener,
                locationListener
            )
        )
        // The banner provider starts with an empty ad list. Until `updateBannerAdList` supplies
        // data, it has no banner ads to show.
        addItemProvider(WeekHotListProvider())
        addItemProvider(BannerListProvider(mActivity, emptyList(), mModelName))
        addItemProvider(
            AdsItemProvider(
                mActivity
            )
        )
        addItemProvider(
            IndexList15Provider(
                mModelName,
                switchListener,
                locationListener
            )
        )
        // The category and drama providers are the ones that get the category id, along with the
        // model name.
        addItemProvider(CategoryTListProvider(mCategoryId, mModelName))
        addItemProvider(DramaTListProvider(mCategoryId, mModelName))
        addItemProvider(LiveCategoryTListProvider())
        addItemProvider(RecommendCategoryTIListProvider(mModelName))
        addItemProvider(
            List3xnProvider(
                mModelName,
                switchListener,
                locationListener
            )
        )
        addItemProvider(
            List1xnProvider(
                mModelName,
                switchListener,
                locationListener
            )
        )
        // This provider is the only one that receives the fragment, which may be null when the
        // adapter is built without one.
        addItemProvider(TopSearchProvider(mModelName, fragment))
        addItemProvider(
            ListHorizontalDramaProvider(
                mModelName,
                switchListener,
                locationListener
            )
        )
        addItemProvider(
            ListVerticalDramaProvider(
                mModelName,
                switchListener,
                locationListener
            )
        )
        // These view ids are registered for child clicks, so taps on them in any provider's row
        // reach the adapter's child-click listener instead of only the row's own handlers.
        addChildClickViewIds(R.id.mTvIndexMore)
        addChildClickViewIds(R.id.tvFooterMore)
        addChildClickViewIds(R.id.mDramaMore)
    }

    /**
     * Every row takes its view type straight from its own `itemType`, so the data source decides
     * which provider binds each row.
     */
    override fun getItemType(data: List<QuickIndexMultiItemBean>, position: Int): Int {
        return data[position].itemType
    }

    //更新轮播广告数据
    fun updateBannerAdList(bannerAdList: List<Any>) {
        // Looks up the provider registered for type 7 and replaces its ad list. If that provider
        // is not a `BannerListProvider`, the safe cast yields null and the call does nothing. The
        // new list is only stored here and is not pushed to views.
        val provider = getItemProvider(7) as? BannerListProvider
        provider?.mBannerAdList = bannerAdList
    }


}
