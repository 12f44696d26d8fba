/*
 * Reports analytics for the native ad on the video detail screen. A click is logged with the ad's
 * provider type, and exposure logs the milliseconds from startAdTime to the ad being shown.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

class LoadVideoMidAdListener(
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
            "信息流_视频_详情"
        )
    }

    /**
     * 广告曝光
     * @param providerType 广告来源
     */
    override fun onAdExposed(providerType: String) {
        UmengEvent.statisticAdShowTime(
            activity.mContext,
            "native_video_detail",
            System.currentTimeMillis() - startAdTime
        )
    }
}
