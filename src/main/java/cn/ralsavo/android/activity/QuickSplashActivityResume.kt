/*
 * Shows a full-screen ad when the app comes back to the foreground, then finishes so the screen
 * underneath is visible again. ResumeSplash.action starts the activity, and initData runs loadAd.
 * loadAd either has the lazily built vertical pre-movie helper load and show an ad into
 * splash_layout, or records why no ad was requested and closes after one second. The ad listener
 * and the lifecycle callbacks share canJumpImmediately to decide when closing may happen, and
 * every exit goes through actionHome.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import org.greenrobot.eventbus.EventBus

/**
 * 热启动---加载app 广告
 */
class QuickSplashActivityResume : BaseAbstractActivity() {
    /**
     * 广告是否已加载并展示,展示以后才可以跳转到首页
     */
    private var canJumpImmediately = false

    private var mForceGoMain = false
    /**
     * requestWindowFeature only works before any content view is set, so it and the fullscreen
     * flag come before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }


    override fun initImmersionBar() {
        // 沉浸式--透明状态栏
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.ralsavo_ac_splash
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadAd()
    }

    /**
     * An ad is requested only when all five gates pass: splash ads are enabled, children mode is
     * off, the ad SDK is initialized, the user is not a charged user, and no hot-start ad was
     * shown today. Otherwise the else branch logs a reason and leaves.
     */
    private fun loadAd() {
        //获取是否展示广告
        val isShowAd = SpManager.playAdStop.isShowSplash
        //是否青少年模式
        if (isShowAd && !SpManager.isChildrenModeOpen
            && SpManager.isAdInitialized  //广告初始化过
            && !SpManager.isChargedUser //不是vip
            && !LogicUtil.isTodayShowedAd("hotstart_interstitial")
        ) {
            // If the activity is already finishing or destroyed, it skips the ad helper and closes
            // with no delay.
            if (mContext == null || mContext.isFinishing || mContext.isDestroyed) {
                actionHome()
                return
            }

            // This timestamp is captured once per request, and onAdExpose subtracts it to report
            // how long it took before the ad was exposed.
            val startAdTime = System.currentTimeMillis()
            adHelperPreMovieVertical.loadAndShow(object : VerticalPremoveAdListener {
                override fun onAdLoaded(providerType: String) {
                    Logger.dd(
                        "gmads",
                        "\n广告加载成功，$providerType"
                    )
                    // Setting the flag here lets a later onAdClose leave the screen.
                    canJumpImmediately = true //显示了才可以跳

                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "热启动"
                    )
                }

                override fun onAdClicked(providerType: String) {
                    Logger.dd("gmads", "\n广告点击，$providerType")
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_CLICK",
                        providerType,
                        "热启动"
                    )
                }

                // Exposure writes the current time under three keys: the provider type,
                // "all_pop_ad" and "hotstart_interstitial".
                override fun onAdExpose(providerType: String) {
                    //广告曝光
                    canJumpImmediately = true //显示了才可以跳

                    //统计广告展示的时间
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        "hotstart_interstitial",
                        System.currentTimeMillis() - startAdTime
                    )
                    MMKVManager.getInstance().putLong(providerType, System.currentTimeMillis())
                    Logger.dd(
                        "gmads",
                        "\n广告爆光，$providerType"
                    )

                    //全局插屏广告 的弹出时间
                    MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
                    //热启动广告 的弹出时间
                    MMKVManager.getInstance().putLong("hotstart_interstitial" ,System.currentTimeMillis())
                }

                override fun onAdClose(providerType: String) {
                    Logger.dd(
                        "gmads",
                        "\n广告关闭，$providerType"
                    )
                    // Closing leaves only when the flag is set. It is set by onAdLoaded or
                    // onAdExpose, or by any onResume that ran after the last onPause.
                    if (canJumpImmediately) {
                        actionHome()
                    }
                }

                // A single provider failing only logs and reports, with no navigation. The screen
                // leaves on onAdFailedAll instead.
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    Logger.dd(
                        "gmads",
                        "\n广告加载失败，$providerType"
                    )
                    UmengEvent.ad_event(
                        instance,
                        "POLY_AD_FAIL",
                        providerType,
                        "热启动_$failedMsg"
                    )
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    Logger.dd("gmads", "\n所有广告加载失败")
                    AdUmengEvent.adPositionAction(
                        "hotstart_interstitial",
                        AdActionType.Fail,
                        failedMsg
                    )
                    // Once every provider has failed, the screen closes after 1000 ms.
                    actionHome(1000)
                }


                /**
                 * 开始请求广告
                 */
                override fun onAdStartRequest(providerType: String) {
                    Logger.dd("gmads", "\n开始请求了，$providerType")
                    UmengEvent.ad_event(
                        instance,
                        "AD_POLY_REQUEST",
                        providerType,
                        "热启动"
                    )
                }
            })
        } else {
            // The reason is the first failing gate, checked in the same order as the if above. For
            // example, ads enabled with children mode on gives "青少年模式", even if the user is also a
            // charged user.
            val reason = if (!isShowAd) {
                "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen) {
                "青少年模式"
            } else if (!SpManager.isAdInitialized){
                "初始化失败"
            } else if (SpManager.isChargedUser){
                "付费会员"
            } else if (LogicUtil.isTodayShowedAd("hotstart_interstitial")){
                "已展示_热启动"
            } else {
                "其它原因"
            }
            // The single entry is keyed by the ad position name.
            val params: MutableMap<String, String> = LinkedHashMap()
            params["hotstart_interstitial"] = reason
            UmengEvent.commonStatistics(
                "NONE_AD_REQUEST",
                params
            )
            actionHome(1000)
        }
    }

    // 垂直类广告帮助类
    private val adHelperPreMovieVertical by lazy {
        // The helper is built on first use, including from onPause, onResume or onDestroy when no
        // ad was requested. It binds to splash_layout, so it can only be created after the layout
        // is set.
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "hotstart_interstitial",
            findViewById(R.id.splash_layout), // 广告容器
            AdConfigUtil.prepareAdConfig("hotstart_interstitial")
        )
    }
    /**
     * Clearing the flag means a close that arrives right after pausing, for example after an ad
     * click opens another screen, does not leave straight away.
     */
    override fun onPause() {
        super.onPause()
        adHelperPreMovieVertical.onPause();
        canJumpImmediately = false
        mForceGoMain = true //准备走
    }

    /**
     * Example: the ad loads while the activity is paused, which sets the flag after onPause
     * cleared it. This resume then sees true and leaves. Otherwise it only re-arms the flag so
     * that a later onAdClose can leave.
     */
    override fun onResume() {
        super.onResume()
        adHelperPreMovieVertical.onResume();
        //如果可以跳转主页，那么直接跳转
        if (canJumpImmediately) {
            actionHome()
        }

        canJumpImmediately = true
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperPreMovieVertical.onDestroy();
    }

    /**
     * Static entry point used to start the hot-start ad screen from any Context.
     */
    object ResumeSplash {
        /**
         * 热启动 广告
         */
        fun action(context: Context) {
            val intent = Intent(context, QuickSplashActivityResume::class.java)
            // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP removes any
            // activities above an existing instance of it in the task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

            context.startActivity(intent)
        }
    }

    /**
     * The finish is posted on the ad container with the given delay in milliseconds, so it runs on
     * the main thread. needShowInst is reset before the "show_inst" event is posted, so the event
     * goes out only once even if actionHome runs more than once.
     */
    private fun actionHome(delay: Long = 0) {
        val mAdContainer = findViewById<FrameLayout>(R.id.splash_layout)
        mAdContainer.postDelayed({
            //热启动广告当主页面显示的情况下下弹出 插屏广告
            if(QuickGlobApplication.getInstance().needShowInst){
                QuickGlobApplication.getInstance().needShowInst = false
                EventBus.getDefault().post(QuickEvent("show_inst"))
            }
            finish()
        }, delay)
    }
}
