/*
 * Logs the player's interstitial ad events. A click is reported under the "插屏" slot and flags the
 * activity, and an exposure reports the delay since startAdTime.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

/**
 * startAdTime is compared with System.currentTimeMillis, so it must come from the same clock.
 */
internal class InterstitialAdListenerArea(private val activity: VideoPlayerAreaOtherActivity, private val startAdTime: Long) : NativeViewListener {
    override fun onAdClicked(providerType: String) {
        UmengEvent.ad_event(activity.mContext, "AD_POLY_CLICK", providerType, "插屏")
        // Marks the interstitial as clicked; this listener never clears the flag.
        activity.mInterstitialAdClick = 1
    }

    override fun onAdExposed(providerType: String) {
        // Milliseconds from startAdTime until the ad was exposed.
        UmengEvent.statisticAdShowTime(activity.mContext, "interstitial", System.currentTimeMillis() - startAdTime)
    }
}
