/*
 * Tracks the pre-roll native ad. A click sets owner.mTiePianAdClick to 1 and sends a click event
 * with the provider. An exposure reports the milliseconds since startAdTime under
 * "native_pre-roll".
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.common.UmengEvent
import com.welbevia.ads.core.listener.NativeViewListener

class TiePianAdListener(
    private val owner: QuickVideoPlayerOther2Activity,
    private val startAdTime: Long,
) : NativeViewListener {

    override fun onAdClicked(providerType: String) {
        owner.mTiePianAdClick = 1
        UmengEvent.ad_event(
            owner.mContext,
            "AD_POLY_CLICK",
            providerType,
            "\u4fe1\u606f\u6d41_\u70b9\u64ad_\u524d\u8d34"
        )

    }

    override fun onAdExposed(providerType: String) {
        UmengEvent.statisticAdShowTime(
            owner.mContext,
            "native_pre-roll",
            System.currentTimeMillis() - startAdTime
        )
        // The extra display event is sent only when the current source weight id is 90.
        if (90 == owner.mCurrentSourceWeight.id) {
            UmengEvent.ppPreVideosAds(
                "\u5e7f\u544a\u5c55\u793a",
                providerType,
                "native_pre-roll"
            )
        }
    }
}
