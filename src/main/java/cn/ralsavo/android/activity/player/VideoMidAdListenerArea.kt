/*
 * Logs the detail-page native ad's click under its slot name, and reports the delay from
 * startAdTime, a System.currentTimeMillis value, to exposure.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

internal class VideoMidAdListenerArea(private val activity: VideoPlayerAreaOtherActivity, private val startAdTime: Long) : NativeViewListener {
    override fun onAdClicked(providerType: String) {
        // The click is only reported; the activity is read for its context alone.
        UmengEvent.ad_event(activity.mContext, "AD_POLY_CLICK", providerType, "信息流_视频_详情")
    }

    override fun onAdExposed(providerType: String) {
        // Reports milliseconds from startAdTime to exposure; a click here sets no activity flag.
        UmengEvent.statisticAdShowTime(activity.mContext, "native_video_detail", System.currentTimeMillis() - startAdTime)
    }
}
