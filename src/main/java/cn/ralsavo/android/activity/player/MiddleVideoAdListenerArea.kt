/*
 * Logs the in-playback native ad's events. A click sets mTiePianAdClick to 1 and is reported under
 * its slot name, and an exposure reports the delay since startAdTime.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

internal class MiddleVideoAdListenerArea(private val activity: VideoPlayerAreaOtherActivity, private val startAdTime: Long): NativeViewListener {
    override fun onAdClicked(providerType: String) {
        // The flag is set before the report and is never cleared by this listener.
        activity.mTiePianAdClick = 1
        UmengEvent.ad_event(activity.mContext, "AD_POLY_CLICK", providerType, "信息流_点播_播放中")
    }

    override fun onAdExposed(providerType: String) {
        // Reports milliseconds from startAdTime to exposure, e.g. a start at 1000 and exposure at
        // 3500 reports 2500.
        UmengEvent.statisticAdShowTime(activity.mContext, "native_pre_roll_middle", System.currentTimeMillis() - startAdTime)
    }
}
