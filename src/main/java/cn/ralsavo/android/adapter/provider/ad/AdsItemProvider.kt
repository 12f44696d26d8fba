/*
 * Renders an ad row in the home feed list. convert takes the first element of the item's content,
 * resets the container's margins and children, and shows the ad at a 16:9 height through
 * NativeTemplateIndexList, whose callback removes the row from the adapter. Each click is reported
 * to analytics. On exposure, Request, Loaded and Show are reported only if the ad object's hash
 * code is not yet in mAdList. That list lives as long as the provider and is shared by all its
 * rows.
 */
package cn.ralsavo.android.adapter.provider.ad

import android.app.Activity
import android.widget.FrameLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.UmengEvent

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.indexList.NativeTemplateIndexList
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import java.util.ArrayList

class AdsItemProvider(activity: Activity)
    : BaseItemProvider<QuickIndexMultiItemBean>() {
    private var mActivity: Activity = activity

    /**
     * Holds the hash codes of ads whose exposure was already counted. Nothing clears it, and a
     * null ad is stored under 0.
     */
    private val mAdList = ArrayList<Int>()

    override val itemViewType: Int
        get() = 10

    override val layoutId: Int
        get() = R.layout.v3_item_type_ad

    override fun convert(helper: BaseViewHolder, indexMultiItemBean: QuickIndexMultiItemBean) {
        // Only the first element is shown; an empty content list throws here.
        val adObject = indexMultiItemBean.content[0]
        val adLayout = helper.getView<FrameLayout>(R.id.ad_container)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.marginEnd = SizeUtils.dp2px(15f)
        params.topMargin = SizeUtils.dp2px(15f)
        params.marginStart = SizeUtils.dp2px(15f)
        adLayout.layoutParams = params
        // Removes views left from a recycled holder before the new ad is attached.
        adLayout.removeAllViews()
        // Divides before multiplying: 1080 / 16 * 9 = 607 px; any remainder of width / 16 is
        // dropped first.
        val adHeight = ScreenUtils.getScreenWidth() / 16 * 9
        AdHelperNativePro.show(mActivity, adObject, adLayout,
            NativeTemplateIndexList(adHeight) {
                try {
                    // Subtracts header rows so the index matches the data list; failures are
                    // caught and printed.
                    getAdapter()?.removeAt(helper.adapterPosition - (getAdapter()?.headerLayoutCount
                        ?: 0))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            object : NativeViewListener {
                override fun onAdClicked(providerType: String) {
                    UmengEvent.ad_event(context, "AD_POLY_CLICK", providerType, "信息流_首页")
                    Logger.dd("TogetherAd", "广告点击")
                    // Unlike exposure, clicks are reported each time with no dedup check.
                    AdUmengEvent.adPositionAction(
                        indexMultiItemBean.adAlias,
                        AdActionType.Click
                    )
                }

                override fun onAdExposed(providerType: String) {
                    Logger.dd("TogetherAd", "广告曝光")
                    // Exposure can fire again when the row is rebound, so this check sends the
                    // three-event sequence only once per ad hash.
                    if (!mAdList.contains(adObject?.hashCode() ?: 0)) {
                        AdUmengEvent.adPositionAction(
                            indexMultiItemBean.adAlias,
                            AdActionType.Request
                        )
                        AdUmengEvent.adPositionAction(
                            indexMultiItemBean.adAlias,
                            AdActionType.Loaded
                        )
                        AdUmengEvent.adPositionAction(
                            indexMultiItemBean.adAlias,
                            AdActionType.Show
                        )
                        mAdList.add(adObject?.hashCode() ?: 0)
                    }
                }
            })
    }
}
