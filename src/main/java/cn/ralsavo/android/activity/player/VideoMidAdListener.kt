/*
 * Logs click and exposure events for the video-detail native ad. Unlike the other listeners, a
 * click sets no activity flag. An exposure reports the milliseconds since startAdTime under
 * native_video_detail.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent

import com.welbevia.ads.core.listener.NativeViewListener

class VideoMidAdListener(
    private val activity: QuickVideoPlayerOtherActivity,
    private val startAdTime: Long,
) : NativeViewListener {

    override fun onAdClicked(providerType: String) {
        UmengEvent.ad_event(activity.mContext, "AD_POLY_CLICK", providerType, "信息流_视频_详情")
    }

    override fun onAdExposed(providerType: String) {
        statisticSmallAdShowTime(System.currentTimeMillis() - startAdTime)
    }

    private fun statisticSmallAdShowTime(duration: Long) {
        UmengEvent.statisticAdShowTime(activity.mContext, "native_video_detail", duration)
    }

}
