/*
 * Shows a rewarded vertical ad and tells the calling screen whether the reward was granted.
 * initData starts a 10 second give-up timer, takes a snapshot of the current views and posts a
 * SHOW preload event. That event carries a callback and keepAdListern. If the cached ad could not
 * be shown, the callback builds a fresh AdHelperHybridVerticalPreMovie from config stored in MMKV.
 * Both paths report to keepAdListern: exposure stops the timer, reward verification sets
 * mIsRewardGot, and close or the next onResume calls gotoPpPage. Jump.action opens this screen for
 * a result.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.player.QuickBaseVideoActivity
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.download.utils.NetworkUtils
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.MMKVManager

import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.Gson
import com.welbevia.ads.core.listener.RewardListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.bean.AdConfigPositionBean
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

open class KeepAdActivity : QuickBaseVideoActivity() {

    /**
     * Set when loading starts; onAdExpose subtracts it from the exposure time, so an ad exposed
     * 2300 ms after loadAdVertical reports 2300.
     */
    private var startAdTime: Long = 0L

    /**
     * Non-null only while the give-up countdown is pending; both the timer task and stopCountDown
     * reset it to null.
     */
    protected var timer: Timer? = null

    /**
     * Holds the view snapshot taken before loading; after exposure it is replaced by only the
     * views that appeared since then.
     */
    protected var acViewList: List<View>? = null

    // Set once the reward has been verified
    private var mIsRewardGot = false

    /**
     * Created only on the fresh-load path; stays null when the cached ad was shown.
     */
    private var adHelper: AdHelperHybridVerticalPreMovie? = null

    override fun getLayoutId(): Int {
        return R.layout.ac_ad
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadAdVertical()
    }

    override fun onResume() {
        super.onResume()
        // Posts RESUME with no callback or listener, unlike the SHOW event in loadAdVertical.
        EventBus.getDefault().post(QuickAdPreloadEvent("home_activity", RalsavoAdEventType.RESUME.type, null, null))
        // Once the reward is verified, coming back to this screen returns RESULT_OK and closes it. The isFinishing check
        // skips the call when onAdClose has already finished the activity.
        if (mIsRewardGot && !isFinishing) {
            gotoPpPage()
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(QuickAdPreloadEvent("home_activity", RalsavoAdEventType.PAUSE.type, null, null))
    }

    override fun onDestroy() {
        // The countdown is cancelled before super.onDestroy so its task cannot later show a toast
        // and call finish on this destroyed screen.
        stopCountDown()
        super.onDestroy()
    }

    private fun startCountDown() {
        Log.e("TogetherAd", "开始计时")
        // A new Timer is created on each call; only loadAdVertical calls this, once per initData.
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Clearing the field first makes any later stopCountDown call do nothing.
                timer = null
                Log.e("TogetherAd", "结束广告请求展示，开始播放流程")
                // The toast depends on network state, as in onAdFailedAll; either way the screen
                // closes without setting a result.
                showToastLong(if (NetworkUtils.isNetworkAvailable(mContext)) "权益领取太火热，请稍后再试" else "网络异常！")
                finish()
            }
        }, 10000L) // Give up if no ad has been exposed within 10 seconds
    }

    /**
     * Cancels the pending countdown, if any.
     */
    protected open fun stopCountDown() {
        // The null check means calls after the timer fired or was already cancelled have no
        // effect.
        if (timer != null) {
            timer!!.cancel()
            timer = null
            Log.e("TogetherAd", "结束计时")
        }
    }

    // Tries the preloaded ad first; loads a fresh one if no cached ad could be shown
    private fun loadAdVertical() {
        // Loading and the countdown start before any request, so the 10 second limit covers both
        // the cached and the fresh path.
        showLoading()
        startCountDown()
        // onAdExpose compares against this snapshot to find the views the ad added.
        acViewList = getAllViews(this)
        // The inherited vertical ad fields are reset to their starting values before each attempt.
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        mVerticalSourceId = 13
        startAdTime = System.currentTimeMillis()
        // keepAdListern travels with the event, so a cached ad reports through the same callbacks
        // as a fresh one.
        EventBus.getDefault().post(QuickAdPreloadEvent("home_activity", RalsavoAdEventType.SHOW.type,object : ICallBack {
            override fun dataCallback(result: Any?) {
                // A null or false result means the cached ad was not shown, so a fresh ad is
                // loaded.
                if (result != null && result as Boolean) {
                    Log.i("TogetherAd", "缓存广告展示成功KeepAdActivity")
                    useCachedAd = true
                } else {
                    useCachedAd = false
                    Log.i("TogetherAd", "缓存广告展示失败KeepAdActivity")
                    // The JSON stored under "adConfigKeep" is parsed into AdConfigPositionBean and
                    // prepared for the "home_activity" position.
                    val adConfigBeanGson = MMKVManager.getInstance().getString("adConfigKeep")
                    val adConfig = Gson().fromJson(adConfigBeanGson, AdConfigPositionBean::class.java)
                    val prepareAdConfig = AdConfigUtil.prepareAdConfig("home_activity", adConfig)
                    // The fresh ad renders into mVerticalAdContainer from the ac_ad layout.
                    adHelper = AdHelperHybridVerticalPreMovie(
                        (mContext as Activity), "home_activity",
                        findViewById<LinearLayout>(R.id.mVerticalAdContainer), prepareAdConfig
                    )
                    UmengEvent.adNeeds("home_activity")
                    adHelper?.loadAndShow(keepAdListern)
                }
            }
        },keepAdListern))
    }

    /**
     * A single listener shared by the cached and fresh paths; its callbacks drive the timer,
     * loading state and result.
     */
    private val keepAdListern = object : RewardListener {
        override fun onAdClicked(providerType: String) {
            mVerticalAdClick = 1
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "权益领取_激励视频")
            UmengEvent.adClicks(providerType, "home_activity", "native")
        }

        override fun onAdLoaded(providerType: String) {
            mVerticalAdShow = 1
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "权益领取_激励视频")
            UmengEvent.adLoaded(providerType, "home_activity", "native")
        }

        override fun onAdStartRequest(providerType: String) {
            mVerticalRequest = true
            UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "权益领取_激励视频")
            UmengEvent.adRequest(providerType, "home_activity", "native")
            // Each known provider name maps to a fixed id; any other name gives -1, the same value
            // loadAdVertical resets to.
            mVerticalAdId = when (providerType) {
                "ks" -> {
                    11
                }

                "csj" -> {
                    9
                }

                "gdt" -> {
                    1
                }

                "gm" -> {
                    12
                }

                "topon" ->{
                    13
                }

                else -> {
                    -1
                }
            }
        }

        override fun onAdExpose(providerType: String) {
            // For a cached ad, the request and load bookkeeping that onAdStartRequest and
            // onAdLoaded would do is done here at exposure.
            if (useCachedAd) {
                useCacheStartAdRequest(providerType)
            }
            val showTime = System.currentTimeMillis() - startAdTime
            UmengEvent.statisticAdShowTime(mContext, "home_activity", showTime)
            // The flag stays true while the ad is on screen; onAdClose sets it back to false.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            // Stopping the timer here keeps the 10 second give-up from closing an ad that is
            // already visible.
            stopCountDown()
            hideLoading()
            // Keep only the views added by the ad since loading started
            val views: MutableList<View> = getAllViews(this@KeepAdActivity)
            if (ObjectUtils.isNotEmpty(acViewList)) {
                for (view in acViewList!!) {
                    views.remove(view)
                }
            }
            acViewList = views
            UmengEvent.adExposed(providerType, "home_activity", "native")
        }

        override fun onAdClose(providerType: String) {
            // The flag is cleared and RELOAD is posted before finishing, so another ad can be
            // prepared for the position.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false
            EventBus.getDefault().post(QuickAdPreloadEvent("home_activity", RalsavoAdEventType.RELOAD.type, null, null))
            gotoPpPage()
        }

        // This ends the same way as the timeout: toast, stop the timer, finish with no result.
        override fun onAdFailedAll(failedMsg: String?) {
            hideLoading()
            showToastLong(if (NetworkUtils.isNetworkAvailable(mContext)) "权益领取太火热，请稍后再试" else "网络异常！")
            stopCountDown()
            finish()
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "权益领取_激励视频_${failedMsg}")
            UmengEvent.adFailed(providerType, "home_activity", "native", failedMsg)
        }

        override fun onAdRewardVerify(providerType: String) {
            mIsRewardGot = true
            // The flag is set before super, so the result is delivered when onAdClose or the next
            // onResume calls gotoPpPage.
            super.onAdRewardVerify(providerType)
        }

    }

    /**
     * Written by the SHOW callback and read in onAdExpose to choose whether bookkeeping happens at
     * exposure.
     */
    private var useCachedAd = false

    /**
     * Does the same work as onAdStartRequest followed by onAdLoaded, in one step.
     */
    private fun useCacheStartAdRequest(mProviderType: String) {
        mVerticalRequest = true
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mProviderType, "权益领取_激励视频")
        UmengEvent.adRequest(mProviderType, "home_activity", "native")
        mVerticalAdId = when (mProviderType) {
            "ks" -> {
                11
            }

            "csj" -> {
                9
            }

            "gdt" -> {
                1
            }

            "gm" -> {
                12
            }

            "topon" ->{
                13
            }

            else -> {
                -1
            }
        }
        mVerticalAdShow = 1
        UmengEvent.ad_event(mContext, "AD_POLY_SHOW", mProviderType, "权益领取_激励视频")
        UmengEvent.adLoaded(mProviderType, "home_activity", "native")
    }

    // Returns RESULT_OK to the caller only when the reward was granted
    fun gotoPpPage() {
        // Without a verified reward no result is set, so the caller receives Android's default
        // RESULT_CANCELED.
        if (mIsRewardGot) {
            setResult(RESULT_OK)
        }
        finish()
    }

    object Jump {
        fun action(activity: Activity?) {
            // A null activity does nothing; callers must match request code 10001 in
            // onActivityResult, and overridePendingTransition(0, 0) turns off the open animation.
            if (activity != null) {
                val intent = Intent(activity, KeepAdActivity::class.java)
                activity.startActivityForResult(intent, 10001)
                activity.overridePendingTransition(0, 0)
            }
        }
    }
}
