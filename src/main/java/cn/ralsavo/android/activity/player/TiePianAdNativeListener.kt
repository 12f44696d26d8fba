/*
 * Records analytics for a native ad. On exposure it logs the time elapsed since startAdTime, with
 * an extra event when the source weight id is 90. On a click it sets mTiePianAdClick to 1 and logs
 * a click event.
 */
package cn.ralsavo.android.activity.player

import android.content.Context
import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

class TiePianAdNativeListener(private val activity: QuickVideoPlayerOtherActivity, private val startAdTime: Long) : NativeViewListener {
    override fun onAdExposed(providerType: String) {
        UmengEvent.statisticAdShowTime(activity.mContext as Context, "native_pre-roll", System.currentTimeMillis() - startAdTime)
        if (90 == activity.mCurrentSourceWeight.id) {
            UmengEvent.ppPreVideosAds("广告展示", providerType, "native_pre-roll")
        }
    }
    override fun onAdClicked(providerType: String) {
        activity.mTiePianAdClick = 1
        UmengEvent.ad_event(activity.mContext as Context, "AD_POLY_CLICK", providerType, "信息流_点播_前贴")
    }
}
