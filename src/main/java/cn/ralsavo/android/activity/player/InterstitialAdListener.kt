/*
 * Reports interstitial ad events for the player activity: a click logs the provider and sets the
 * activity's click flag, and an exposure reports the time elapsed since startAdTime.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent

import com.welbevia.ads.core.listener.NativeViewListener

class InterstitialAdListener(
    private val activity: QuickVideoPlayerOtherActivity,
    private val startAdTime: Long,
) : NativeViewListener {

    override fun onAdClicked(providerType: String) {
        UmengEvent.ad_event(activity.mContext, "AD_POLY_CLICK", providerType, "插屏")
        activity.mInterstitialAdClick = 1
    }

    override fun onAdExposed(providerType: String) {
        // The duration is measured from startAdTime, which is given at construction, so an ad
        // started at 10000 ms and exposed at 12500 ms reports 2500.
        statisticAdShowTime(System.currentTimeMillis() - startAdTime)
    }

    private fun statisticAdShowTime(duration: Long) {
        UmengEvent.statisticAdShowTime(activity.mContext, "interstitial", duration)
    }

}
