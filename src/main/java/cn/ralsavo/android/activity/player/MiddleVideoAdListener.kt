/*
 * Tracks the mid-playback native ad. A click sets owner.mTiePianAdClick to 1 and sends a click
 * event with the provider. An exposure reports the milliseconds since startAdTime under
 * "native_pre_roll_middle".
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

class MiddleVideoAdListener(
    private val owner: QuickVideoPlayerOther2Activity,
    private val startAdTime: Long
) : NativeViewListener {
    override fun onAdClicked(providerType: String) {
        owner.mTiePianAdClick = 1
        UmengEvent.ad_event(
            owner.mContext,
            "AD_POLY_CLICK",
            providerType,
            "\u4fe1\u606f\u6d41_\u70b9\u64ad_\u64ad\u653e\u4e2d"
        )
    }

    override fun onAdExposed(providerType: String) {
        UmengEvent.statisticAdShowTime(
            owner.mContext,
            "native_pre_roll_middle",
            System.currentTimeMillis() - startAdTime
        )
    }


}
