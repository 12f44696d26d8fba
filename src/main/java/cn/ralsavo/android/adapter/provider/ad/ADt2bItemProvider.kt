/*
 * Shows a native ad in a list cell of QuickIndexDetailMultiBean items, sizing the cell by the list
 * style given in layoutType. convert picks a height from layoutType and the row position, writes
 * it into the container's layout params, then passes item.content, the container and a
 * height-aware template to AdHelperNativePro.show. The template's callback deletes the row from
 * the adapter, and clicks are reported as an ad event tagged with both mode names.
 */
package cn.ralsavo.android.adapter.provider.ad

import android.app.Activity
import android.view.ViewGroup

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.happy.ResourceUtils

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.category.NativeTemplateCategory_Jrys_And_RalsaVo

open class ADt2bItemProvider(activity: Activity, protected val layoutType: Int, private val firstModeName: String, private val secondModeName: String)
    : BaseItemProvider<QuickIndexDetailMultiBean>() {
    /**
     * Read once at construction, so every height formula below uses the same screen width.
     */
    private val mScreenWidth: Int = ScreenUtils.getScreenWidth()

    private var mActivity: Activity = activity

    init {
        // Lets the adapter's child-click listener receive taps on the ad container.
        addChildClickViewIds(R.id.ad_container)
    }

    override val itemViewType: Int
        get() {
            return 5588002
        }

    override val layoutId: Int
        get() {
            return R.layout.v3_item_type_ad
        }

    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        val adContainer = helper.getView<ViewGroup>(R.id.ad_container)
        // Stays 0 for any layoutType not listed below, which gives the container zero height.
        var adHeight = 0
        val layoutParams = adContainer.layoutParams
        // 广告高度随列表样式变化
        when (layoutType) {
            // Integer arithmetic: a 1080 px wide screen gives 1080 * 9 / 32 = 303 px.
            0, 1, 2, 3, 11, 20 -> adHeight = mScreenWidth * 9 / 32
            // With 1080 px and 30dp = 90 px at 3x density, (1080 - 90) * 4 / 9 = 440 px.
            4, 5, 8 -> adHeight = (mScreenWidth - ResourceUtils.dip2px(context, 30)) * 4 / 9
            // Only the row at adapter position 0 gets the taller 9:16 height (607 px on 1080),
            // later ad rows use 9:32.
            6 -> adHeight = if (helper.adapterPosition == 0) {
                mScreenWidth * 9 / 16
            } else {
                mScreenWidth * 9 / 32
            }
        }
        layoutParams.height = adHeight

        AdHelperNativePro.show(mActivity, item.content, adContainer,
            NativeTemplateCategory_Jrys_And_RalsaVo(adHeight) {
                try {
                    // adapterPosition counts header rows but removeAt indexes the data list, so
                    // the header count is subtracted; exceptions from a stale position are caught
                    // and printed.
                    getAdapter()?.removeAt(helper.adapterPosition - (getAdapter()?.headerLayoutCount ?: 0))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            },
            object : NativeViewListener {
                override fun onAdClicked(providerType: String) {
                    // The label joins both mode names with an underscore, e.g. "first_second".
                    UmengEvent.ad_event(context, "AD_POLY_CLICK", providerType, "${firstModeName}_$secondModeName")
                }
            })
    }
}
