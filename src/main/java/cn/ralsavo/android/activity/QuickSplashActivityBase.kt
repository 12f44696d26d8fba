/*
 * Runs the splash screen that decides whether to show a splash ad and then moves on to
 * QuickHomeActivity. loadAd checks the region, children-mode, init and charged flags, then asks
 * AdHelperSplashHybrid to show an ad into splash_layout with a 7 second fetch limit. When that ad
 * is dismissed, fails on every provider or throws, splashAd2 shows a progress bar driven by
 * mWeakHandler and requests a second ad with a 5 second limit. Both flows lead to actionHome,
 * which also refreshes the live config. onPause, onResume and the second ad's dismiss callback
 * share canJumpImmediately, so the jump home waits until the activity is in front.
 */
package cn.ralsavo.android.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.boot.BootOpt
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.invisible
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickWeakHandler

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.GsonBuilder
import com.welbevia.ads.core.TogetherAd
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.splash.AdHelperSplashHybrid
import com.welbevia.extend.ad.splash.SplashHybridListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import kotlinx.android.synthetic.main.quicktv_ac_splash.*

abstract class QuickSplashActivityBase : BaseAbstractActivity() {
    // Cleared in onPause and set at the end of onResume and of the second ad's dismiss. Whichever
    // of those two runs while the flag is already true calls actionHome. If the ad is dismissed
    // while paused, the flag only becomes true and the next onResume makes the jump.
    private var canJumpImmediately = false
    // Each message carries an Int percent in obj and reposts itself with percent + 1 after 60 ms.
    // Starting from 1, 100 is shown after 99 steps, about 6 seconds; the message carrying 101 then
    // calls actionHome. The isFinishing/isDestroyed check keeps a late tick from touching views of
    // a closed activity.
    private val mWeakHandler : QuickWeakHandler by lazy { QuickWeakHandler(Handler.Callback {
        msg: Message ->
        if (!isFinishing && !isDestroyed){
            val progress = msg.obj as Int
            if (progress <= 100){
                pbSplash.progress = progress
                @SuppressLint("SetTextI18n")
                tvProgress.text = "资源正在加载中，请耐心等待（$progress%）"
                mWeakHandler.sendMessageDelayed(Message.obtain(mWeakHandler.mExec as Handler, 2001, progress + 1), 60)
            }else{
                actionHome()
            }
        }
        // Returning false means the callback does not claim the message, so the Handler may still
        // pass it to its own handleMessage.
        false
    }) }
    // Called to start the splash flow. It ends in actionHome when ads are off or impossible;
    // otherwise it shows the first ad on the UI thread and hands over to splashAd2 afterwards.
    fun loadAd() {
        UmengEvent.bootStatistics("agreePrivacy_adRequest")
        UmengEvent.bootStatistics("launchIng_adRequest")
        val playAdStop = SpManager.getPlayAdStop()
        // The user counts as charged if either stored flag is true.
        val isChared = MMKVManager.getInstance().getBoolean("charged") || MMKVManager.getInstance().getBoolean("one_cent_charged")
        if (!playAdStop.isShowSplash() || SpManager.isChildrenModeOpen() || !SpManager.isAdInitialized() || isChared){
            // The reason follows the same order as the check above, so only the first match is
            // reported. For example, with children mode on and ads not initialized, the
            // children-mode label is sent. The last label covers the charged case.
            var cause = if (!playAdStop.isShowSplash()){
                "区域屏蔽"
            }else if (SpManager.isChildrenModeOpen()){
                "青少年模式"
            }else if (!SpManager.isAdInitialized()){
                "初始化失败"
            }else{
                "其它原因"
            }
            val hashMap = LinkedHashMap<String, String>()
            hashMap["Splash"] = cause
            UmengEvent.commonStatistics("NONE_AD_REQUEST", hashMap)
            // Still reports the two boot steps that the ad path would have logged, so the step
            // counts line up when no ad is requested.
            addRequestZero()
            actionHome()
            return
        }

        // splashAd2's callbacks measure their times from this value, so its cost time spans both
        // ads, not just the second.
        startAdTime = System.currentTimeMillis()

        if (splash_layout == null){
            actionHome()
            return
        }
        runOnUiThread {
            try {
                // The map's values are per-provider settings; a value of 0 for every key, or an
                // empty map, means no provider may serve. For example, with one provider at 0 and
                // another at 3, showAd becomes true.
                val map = AdConfigUtil.prepareAdConfig("splash")
                // 配置为0预示着所有渠道都不可用,
                var showAd = false
                for (key in map.keys) {
                    if (map[key]!! > 0) {
                        showAd = true
                        break
                    }
                }
                if (!showAd) {
                    addRequestZero()
                    actionHome()
                    Logger.dd("TogetherAd", "不用展示开屏广告")
                    return@runOnUiThread
                }
                // The fetch limit is set on TogetherAd itself, so it also applies to later
                // requests until splashAd2 lowers it to 5000.
                TogetherAd.maxFetchDelay = 7000L
                var adStartTime = System.currentTimeMillis()
                AdHelperSplashHybrid.show(this,"splash", map, splash_layout, object : SplashHybridListener {
                    override fun onAdExposure(providerType: String) {
                        UmengEvent.statisticAdShowTime(mContext, "splash", System.currentTimeMillis() - adStartTime)
                    }

                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        UmengEvent.ad_event(instance, "POLY_AD_FAIL", providerType, "开屏_"+failedMsg)
                    }

                    override fun onAdClicked(providerType: String) {
                        UmengEvent.ad_event(instance, "AD_POLY_CLICK", providerType, "开屏")
                    }

                    // Dismissing the first ad goes to splashAd2 rather than straight home, so a
                    // second ad is tried.
                    override fun onAdDismissed(providerType: String, isSkip: Boolean) {
                        UmengEvent.bootStatistics("adRequestFinish_adCompleteFinish")
                        endAdTime = System.currentTimeMillis()
                        MMKVManager.getInstance().putLong("splash_ad_coast_time", endAdTime -adStartTime)
                        splashAd2()
                    }

                    // All providers failed: the three stored times get the same elapsed value,
                    // both boot steps are logged as finished, and the flow still goes on to
                    // splashAd2.
                    override fun onAdFailedAll(failedMsg: String?) {
                        AdUmengEvent.adPositionAction("splash", AdActionType.Fail, failedMsg)
                        endAdTime = System.currentTimeMillis()
                        MMKVManager.getInstance().putLong("splash_ad_fail_time", endAdTime -adStartTime)
                        MMKVManager.getInstance().putLong("splash_ad_coast_time", endAdTime -adStartTime)
                        MMKVManager.getInstance().putLong("splash_ad_request_time", endAdTime -adStartTime)
                        Logger.dd("Boot_Time", "请求广告耗时：${endAdTime - adStartTime}")
                        var totalTime = System.currentTimeMillis() - QuickGlobApplication.getInstance().boot_start_time
                        BootOpt.addLog("adF", endAdTime - adStartTime)
                        BootOpt.addLog("Total", totalTime)
                        BootOpt.logTheTime()
                        UmengEvent.bootStatistics("adRequest_adRequestFinish")
                        UmengEvent.bootStatistics("adRequestFinish_adCompleteFinish")
                        splashAd2()
                    }

                    // Only records timings; the flow moves on when the ad is dismissed or every
                    // provider fails.
                    override fun onAdLoaded(providerType: String) {
                        endAdTime = System.currentTimeMillis()
                        MMKVManager.getInstance().putLong("splash_ad_request_time", endAdTime -adStartTime)
                        Logger.ii("Boot_Time", "请求广告耗时：${endAdTime - adStartTime}")
                        var totalTime = System.currentTimeMillis() - QuickGlobApplication.getInstance().boot_start_time
                        UmengEvent.ad_event(instance, "AD_POLY_SHOW", providerType, "开屏")
                        BootOpt.addLog("adS", endAdTime - adStartTime)
                        BootOpt.addLog("Total", totalTime)
                        BootOpt.logTheTime()
                        UmengEvent.bootStatistics("adRequest_adRequestFinish")
                    }

                    override fun onAdStartRequest(providerType: String) {
                        UmengEvent.ad_event(instance, "AD_POLY_REQUEST", providerType, "开屏")
                    }
                })

            } catch (throwable: Throwable) {
                // Any error while preparing or showing the first ad falls back to splashAd2.
                throwable.printStackTrace()
                splashAd2()
            }
        }
    }

    // Reports both ad boot steps as finished when no request is made.
    private fun addRequestZero() {
        UmengEvent.bootStatistics("adRequest_adRequestFinish")
        UmengEvent.bootStatistics("adRequestFinish_adCompleteFinish")
    }

    companion object {

        /**
         * Runs on every actionHome call. The JSON is cached only when APPID is present, so a reply
         * without it leaves the earlier cached value in place, and an error is only logged.
         */
        fun getLiveConfigBean() {
            val startLiveConfig = System.currentTimeMillis()
            ApiLive.getConfigByFieldList(object :ApiLive.CommonCallback<LiveConfigBean?>{
                override fun onSuccess(t: LiveConfigBean?) {
                    if (t?.APPID != null){
                        MMKVManager.getInstance().putString("live_config_bean", GsonBuilder().create().toJson(t))
                    }
                    Logger.dd("Boot_Time", "getLiveConfig Success: " + (System.currentTimeMillis() - startLiveConfig))
                }

                override fun onError(errMsg: String) {
                    Logger.ee("Boot_Time", "getLiveConfig Error: $errMsg")
                }
            })
        }

    }
    // Pausing the ad and clearing the flag makes the next onResume responsible for moving on.
    override fun onPause() {
        super.onPause()
        AdHelperSplashHybrid.pauseAd()
        canJumpImmediately = false
        mForceGoMain = true
    }

    // The flag is already true here only if the second ad was dismissed while paused, or an
    // earlier resume has passed. In either case this resume goes home.
    override fun onResume() {
        super.onResume()
        AdHelperSplashHybrid.resumeAd()
        if (canJumpImmediately) {
            actionHome()
        }
        canJumpImmediately = true
    }
    // Dropping every pending message stops the 60 ms progress loop, which would otherwise keep
    // reposting.
    override fun onDestroy() {
        super.onDestroy()
        AdHelperSplashHybrid.destroyAd()
        mWeakHandler.removeCallbacksAndMessages(null)
    }
    // Posts to splash_layout, or to the window's decor view when the layout is null, so the start
    // runs on the UI thread after delay ms, which defaults to 0. The home screen is started before
    // this activity is finished.
    fun actionHome(delay:Long = 0) {
        getLiveConfigBean()
        (splash_layout ?: window.decorView).postDelayed({
            ActivityUtils.startActivity(QuickHomeActivity::class.java)
            finish()
        }, delay)
    }
    private var mForceGoMain = false

    // Set once in loadAd just before the first ad request.
    private var startAdTime :Long = 0
    // Overwritten by whichever ad callback fires last. It is internal, so other code in the module
    // can read it.
    internal var endAdTime :Long = 0

    // Second stage: it turns the splash into a progress screen and requests another ad. The
    // progress loop ends in actionHome unless an ad loads first.
    fun splashAd2(){
        // When this compliance check is true, the second ad is skipped and the flow goes home.
        if (LogicUtil.checkAdCompliance()) {
            actionHome()
            return
        }
        // The tag is never cleared in this class, so the body below runs at most once per activity
        // instance, even when several callbacks or the catch block call this.
        if (ObjectUtils.isNotEmpty(app_logo.tag)){// 防止重复进入
            return
        }else{
            app_logo.tag = "has enter"
        }
        Logger.ii("Boot_Time", "splashAd2")
        try {
            // Clears the first ad's views before the next ad is placed into the same container.
            splash_layout.removeAllViews()
            app_logo.invisible()
            pbSplash.visible()
            tvProgress.visible()
            // Starts the progress at 1%. See mWeakHandler for the timing.
            mWeakHandler.sendMessage(Message.obtain(mWeakHandler.mExec as Handler, 2001, 1))
            val map = AdConfigUtil.prepareAdConfig("splash")
            TogetherAd.maxFetchDelay = 5000L
            AdHelperSplashHybrid.show(this,"splash", map, splash_layout, object : SplashHybridListener {
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(instance, "POLY_AD_FAIL", providerType, "开屏_"+failedMsg)
                }

                override fun onAdClicked(providerType: String) {
                    UmengEvent.ad_event(instance, "AD_POLY_CLICK", providerType, "开屏")
                }
                // On dismissal the flow goes home only if the activity is in front; otherwise the
                // flag lets the next onResume do it.
                override fun onAdDismissed(providerType: String, isSkip: Boolean) {
                    endAdTime = System.currentTimeMillis()
                    MMKVManager.getInstance().putLong("splash_ad_coast_time", endAdTime - startAdTime)
                    if (canJumpImmediately) {
                        actionHome()
                    }
                    canJumpImmediately = true
                }

                // All providers failed, so the flow goes home at once without waiting for the
                // progress loop.
                override fun onAdFailedAll(failedMsg: String?) {
                    AdUmengEvent.adPositionAction("splash", AdActionType.Fail, failedMsg)
                    endAdTime = System.currentTimeMillis()
                    MMKVManager.getInstance().putLong("splash_ad_fail_time", endAdTime -startAdTime)
                    MMKVManager.getInstance().putLong("splash_ad_coast_time", endAdTime -startAdTime)
                    MMKVManager.getInstance().putLong("splash_ad_request_time", endAdTime -startAdTime)
                    Logger.dd("Boot_Time", "onSplashAdFailedAll2-请求广告耗时：${endAdTime - startAdTime}")
                    var totalTime = System.currentTimeMillis() - QuickGlobApplication.getInstance().boot_start_time
                    BootOpt.addLog("adF", endAdTime - startAdTime)
                    BootOpt.addLog("Total", totalTime)
                    BootOpt.logTheTime()
                    actionHome()
                }

                override fun onAdLoaded(providerType: String) {
                    endAdTime = System.currentTimeMillis()
                    MMKVManager.getInstance().putLong("splash_ad_request_time", endAdTime -startAdTime)
                    Logger.ii("Boot_Time", "onSplashAdLoaded2-请求广告耗时：${endAdTime - startAdTime}")
                    var totalTime = System.currentTimeMillis() - QuickGlobApplication.getInstance().boot_start_time
                    UmengEvent.ad_event(instance, "AD_POLY_SHOW", providerType, "开屏")
                    BootOpt.addLog("adS", endAdTime - startAdTime)
                    BootOpt.addLog("Total",totalTime)
                    BootOpt.logTheTime()
                    // Stops the progress loop, so the tick that reaches 101 cannot send the user
                    // home while the ad is showing. The logo and progress views are hidden to make
                    // room for the ad.
                    mWeakHandler.removeCallbacksAndMessages(null)
                    app_logo.gone()
                    pbSplash.gone()
                    tvProgress.gone()
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(instance, "AD_POLY_REQUEST", providerType, "开屏")
                }
            })
        } catch (throwable: Throwable) {
            // A failure while setting up the second ad goes straight home.
            throwable.printStackTrace()
            actionHome()

        }
    }

    // Layout inflated by BaseAbstractActivity for this screen.
    override fun getLayoutId(): Int {
        return R.layout.ralsavo_ac_splash
    }
}
