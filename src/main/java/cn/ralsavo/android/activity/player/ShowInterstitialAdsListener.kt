/*
 * Tracks the interstitial ad for the player activity. A click is logged with its provider type and
 * sets mInterstitialAdClick to 1. Exposure logs the milliseconds elapsed since startAdTime.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

class ShowInterstitialAdsListener(
    private val activity: QuickVideoPlayerOther2Activity,
    private val startAdTime: Long
) : NativeViewListener {

    /**
     * 广告点击
     * @param providerType 广告来源
     */
    override fun onAdClicked(providerType: String) {
        UmengEvent.ad_event(
            activity.mContext,
            "AD_POLY_CLICK",
            providerType,
            "插屏"
        )
        // Set on every click and never reset in this class, so repeated clicks leave it at 1.
        activity.mInterstitialAdClick = 1
    }

    /**
     * 广告曝光
     * @param providerType 广告来源
     */
    override fun onAdExposed(providerType: String) {
        UmengEvent.statisticAdShowTime(
            activity.mContext,
            "interstitial",
            System.currentTimeMillis() - startAdTime
        )
    }
}
