/*
 * Shows a vertical pre-roll native video ad for subclasses and reports through an ICallBack
 * whether it ran to its close. loadRewardsAd stores the callback and checks several app-state
 * gates, answering false at once if any blocks the ad; otherwise the lazily built helper loads and
 * shows the ad with adHomeInterListener. Most listener events only log statistics for the
 * "native_video_verticalscreen" placement. onAdFailedAll reports false, and onAdClose posts a
 * reload event and then reports true. The lifecycle overrides forward to the helper, and because
 * it is lazy, the first onResume already creates it even if no ad is ever requested.
 */
package cn.ralsavo.android.activity

import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager

import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import org.greenrobot.eventbus.EventBus

abstract class AbstractRewardAdActivity : AppCompatActivity() {
    /**
     * Overwritten on every loadRewardsAd call, so only the most recent caller receives the result
     * from the listener.
     */
    private var callback: ICallBack? = null
    /**
     * Set when a request starts and read on exposure. For example, a request at 1000 ms and
     * exposure at 3500 ms report a show time of 2500 ms.
     */
    private var startAdTime: Long = 0

    private val mContext: AppCompatActivity by lazy {
        this@AbstractRewardAdActivity
    }

    /**
     * The same placement key selects both the ad config and the helper's slot. The helper gets a
     * fresh LinearLayout built on this activity.
     */
    private val adHelperPreMovieVertical: AdHelperHybridVerticalPreMovie by lazy {
        val adConfigBean = AdConfigUtil.prepareAdConfig("native_video_verticalscreen")
        AdHelperHybridVerticalPreMovie(
            mContext,
            "native_video_verticalscreen",
            LinearLayout(mContext),
            adConfigBean,
        )
    }

    /**
     * Only onAdFailedAll and onAdClose answer the callback. A per-provider onAdFailed only logs
     * and does not end the caller's wait.
     */
    private val adHomeInterListener = object : VerticalPremoveAdListener {
        override fun onAdStartRequest(providerType: String) {
            startAdTime = System.currentTimeMillis()
            UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_点播_竖屏_前贴")
            UmengEvent.adRequest(providerType, "native_video_verticalscreen", "native_video_verticalscreen")
        }

        override fun onAdLoaded(providerType: String) {
            UmengEvent.adLoaded(providerType, "native_video_verticalscreen", "native_video_verticalscreen")
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_竖屏_前贴_$failedMsg")
            UmengEvent.adFailed(providerType, "native_video_verticalscreen", "native_video_verticalscreen", failedMsg)
        }

        override fun onAdFailedAll(failedMsg: String?) {
            callback?.dataCallback(false)
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Fail, failedMsg)
        }

        override fun onAdClicked(providerType: String) {
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "信息流_点播_竖屏_前贴")
            UmengEvent.adClicks(providerType, "native_video_verticalscreen", "native_video_verticalscreen")
        }

        override fun onAdExpose(providerType: String) {
            // Persisted one-time flag: the report goes out on the first exposure only, because the
            // flag is written right after it.
            if (!MMKVManager.getInstance().getBoolean("submit_5", false)) {
                LogsEnterReportUtils.report("5")
                MMKVManager.getInstance().putBoolean(
                    "submit_5",
                    true
                )
            }
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_竖屏_前贴")
            UmengEvent.adExposed(providerType, "native_video_verticalscreen", "native_video_verticalscreen")
            UmengEvent.statisticAdShowTime(mContext, "native_video_verticalscreen", System.currentTimeMillis() - startAdTime)
        }

        override fun onAdClose(providerType: String) {
            // Announces a RELOAD for this placement on the default EventBus before telling the
            // caller that the ad finished.
            EventBus.getDefault()
                .post(
                    QuickAdPreloadEvent(
                        "native_video_verticalscreen",
                        RalsavoAdEventType.RELOAD.type,
                        null,
                        null
                    )
                )
            callback?.dataCallback(true)
        }

    }

    /**
     * Each gate answers false synchronously and returns before the helper is touched. Only when
     * every gate passes does the result come later from the listener.
     */
    fun loadRewardsAd(cbk: ICallBack) {
        this.callback = cbk
        if (LogicUtil.isGotoPlayAndPopWindow) {
            cbk.dataCallback(false)
            return
        }
        if (!SpManager.getPlayAdStop().isShowVideoPlaying() || SpManager.isChildrenModeOpen() || !SpManager.isAdInitialized()
            || SpManager.isChargedUser() || MMKVManager.getInstance().getBoolean("simple_mode")
        ) {
            cbk.dataCallback(false)
            return
        }
        adHelperPreMovieVertical.loadAndShow(adHomeInterListener)
    }

    /**
     * These forward lifecycle to the helper. Touching the lazy property here creates it if
     * loadRewardsAd has not already done so.
     */
    override fun onPause() {
        super.onPause()
        adHelperPreMovieVertical.onPause()
    }

    override fun onResume() {
        super.onResume()
        adHelperPreMovieVertical.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperPreMovieVertical.onDestroy()
    }
}
