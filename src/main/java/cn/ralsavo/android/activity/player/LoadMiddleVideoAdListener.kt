/*
 * Handles the mid-playback native ad. A click sets mTiePianAdClick to 1 and logs the provider. An
 * exposure reports the milliseconds since startAdTime under the native_pre_roll_middle key.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent

import com.welbevia.ads.core.listener.NativeViewListener

class LoadMiddleVideoAdListener(
    private val activity: QuickVideoPlayerOtherActivity,
    private val startAdTime: Long,
) : NativeViewListener {

    override fun onAdClicked(providerType: String) {
        activity.mTiePianAdClick = 1
        UmengEvent.ad_event(activity.mContext, "AD_POLY_CLICK", providerType, "信息流_点播_播放中")
    }

    override fun onAdExposed(providerType: String) {
        // The elapsed time is taken from construction, not from when the ad was requested again.
        statisticMiddleAdShowTime(System.currentTimeMillis() - startAdTime)
    }

    private fun statisticMiddleAdShowTime(duration: Long) {
        UmengEvent.statisticAdShowTime(activity.mContext, "native_pre_roll_middle", duration)
    }
}
