/*
 * Reports a native ad's clicks and exposures to analytics events, and on a click also sets the
 * activity's mTiePianAdClick flag to 1.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent

import com.welbevia.ads.core.listener.NativeViewListener

class TiePianNativeViewListener(private val activity: VideoPlayerAreaOtherActivity,startAdTime: Long): NativeViewListener {
    private val startAdTime = startAdTime

    override fun onAdClicked(providerType: String) {
        activity.mTiePianAdClick = 1
        UmengEvent.ad_event(activity.mContext, "AD_POLY_CLICK", providerType, "信息流_点播_前贴")
    }

    override fun onAdExposed(providerType: String) {
        // Elapsed time is measured from the startAdTime passed at construction; e.g. a start of
        // 1000 and an exposure at 3500 gives 2500.
        UmengEvent.statisticAdShowTime(
            activity.mContext,
            "native_pre-roll",
            System.currentTimeMillis() - startAdTime
        )
        // The second exposure event is sent only when the current source weight id is 90.
        if (90 == activity.mCurrentSourceWeight.id) {
            UmengEvent.ppPreVideosAds("广告展示", providerType, "native_pre-roll")
        }
    }
}
