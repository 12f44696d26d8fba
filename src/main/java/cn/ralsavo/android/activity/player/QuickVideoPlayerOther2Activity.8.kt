package cn.ralsavo.android.activity.player

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.cover.RalsavoVideoErrorCover
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.BarUtils
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import org.greenrobot.eventbus.EventBus

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {


    companion object {

        fun getGFromPlayDetail(): String {
            return gFromPlayDetail
        }
        fun getGFromPlayDetailPop(): String {
            return gFromPlayDetailPop
        }
    }

    /**
     * Created lazily on first use, when the activity already exists.
     */
    private val adHelperPreMovieVerticalDelegate = lazy {
        AdHelperHybridVerticalPreMovie(this, "native_video_verticalscreen")
    }

    val verticalAdListener = object : VerticalPremoveAdListener() {
        override fun onAdLoad() {
            UmengEvent.ad_event(
                mContext, "AD_POLY_REQUEST", getCachedAdInfoProvider()!!.name, "点播_竖屏_前贴"
            )
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded, "")
        }

        override fun onAdVideoPlay(info: AdInfo?) {
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW",
                info!!.name,
                "信息流_点播_竖屏_前贴"
            )
        }

        override fun onAdClose(info: AdInfo?) {
            // Close moves on to the pre-roll only when a cached provider is known. Play errors and
            // total failure below always move on, so the main video is never left waiting on them.
            if (getCachedAdInfoProvider() != null) {
                onLoadAdVerticalClose(showError)
            }
        }

        override fun onAdClick(info: AdInfo?) {
            UmengEvent.ad_event(
                mContext, "AD_POLY_CLICK", info!!.name, "信息流_点播_竖屏_前贴"
            )
        }

        override fun onVideoPlayError(info: AdInfo?) {
            onLoadAdVerticalClose(showError)
        }

        override fun onAdFailedAll(error: String?) {
            onLoadAdVerticalClose(showError)
        }
    }

    private val adHelperPreMovieVertical by adHelperPreMovieVerticalDelegate

    private var mNativeTemplate: NativeTemplatePreMovie? = null

    var showError: Boolean = false

    private var startAdTime: Long = 0

    private var useCachedAd = false

    protected var mAdId : String = ""

    protected fun loadAdVertical(showError: Boolean) {
        // Stored so the listener callbacks, which fire later, pass on the showError of the most
        // recent request.
        this.showError = showError
        startCountDown(showError)
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        // A null source id leaves mVerticalSourceId unchanged. Ids not listed map to -1.
        mCurrentSourceWeight?.id?.let {
            mVerticalSourceId =
                when (it) {
                    85 -> 2
                    39 -> 4
                    67 -> 9
                    45 -> 10
                    90 -> 11
                    else -> -1
                }
        }
        startAdTime = System.currentTimeMillis()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.SHOW.type,
                object : ICallBack {
                    override fun dataCallback(result: Any?) {
                        // Only a non-null true result means a cached ad was shown. Null or false
                        // falls back to a fresh load through the same listener, so the close and
                        // failure paths behave the same either way.
                        if (result != null && result as Boolean) {
                            Logger.dd("TogetherAd", "缓存广告展示成功Player")
                            useCachedAd = true
                        } else {
                            useCachedAd = false
                            Logger.dd("TogetherAd", "缓存广告展示失败Player")
                            adHelperPreMovieVertical.loadAndShow(verticalAdListener)
                        }
                    }
                },
                verticalAdListener
            ))
    }

    private fun useCacheStartAdRequest(mProviderType: String?) {
        // A null or empty provider returns before any flag or statistic is touched.
        if (mProviderType == null || mProviderType.isEmpty()) {
            return
        }
        mVerticalRequest = true
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mProviderType, "信息流_点播_竖屏_前貼")

        // A provider not listed is recorded as -1.
        mVerticalAdId =
            when(mProviderType) {
                "gdt"-> 1
                "csj" -> 9
                "gm" -> 12
                "topon" -> 13
                "ks"-> 11
                else -> -1
            }

        mAdId = LogicUtil.getAdId(mProviderType, "native_video_verticalscreen").toString()
        // A cached ad plays full screen, so the status bar is hidden here. onLoadAdVerticalClose
        // shows it again.
        findViewById<View>(R.id.viewStatusBar)!!.visibility = View.GONE
        BarUtils.setStatusBarVisibility(mContext, false)
        mVerticalAdShow = 1
        showLoadingCover(false)
        UmengEvent.ad_event(
            mContext, "AD_POLY_SHOW", mProviderType, "信息流_点播_竖屏_前貼"
        )
        // A cached ad is already loaded, so the request and the load are reported together.
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request, "")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded, "")
    }

    private fun onLoadAdVerticalClose(showError: Boolean) {
        // Order matters here: first restore the status bar that the full-screen ad hid, then empty
        // the ad container, and only then chain into the pre-roll request.
        report()
        isActivityPaused = false
        instance.setStatus(this::class.java.simpleName,true)
        findViewById<View>(R.id.viewStatusBar)!!.visibility = View.VISIBLE
        BarUtils.setStatusBarVisibility(mContext, true)
        //清理广告
        val fl_ad = findViewById<FrameLayout>(R.id.fl_ad_vertical_container)
        fl_ad?.removeAllViews()
        loadAdTiePian(showError)
    }

    private val adHelperPreMovieDelegate = lazy {
        AdHelperNativePro(this, "native_pre-roll")
    }

    private val adHelperPreMovie by adHelperPreMovieDelegate

    private val adHelperInter by lazy {
        AdHelperNativePro(this, "native_inter")
    }

    protected fun loadAdTiePian(showError: Boolean) {
        startCountDown(showError)
        mTiePianAdId = -1
        mTiePianAdClick = 0
        mTiePianAdSense = 1
        mTiePianAdShow = 0
        // The vertical container is hidden before the pre-roll uses its own container.
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)!!.visibility = View.GONE
        // Same mapping as the vertical ad. A null id keeps the previous mTiePianSourceId.
        mCurrentSourceWeight?.id?.let {
            mTiePianSourceId =
                when (it) {
                    85 -> 2
                    39 -> 4
                    67 -> 9
                    45 -> 10
                    90 -> 11
                    else -> -1
                }
        }
        val adRequestStartTime = System.currentTimeMillis()
        adHelperPreMovie.getList(object : NativeListener {
            // This fires once per failing provider and is only reported. The flow ends in
            // onAdFailedAll, which then goes straight to the main video or the error cover.
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                UmengEvent.ad_event(
                    mContext,
                    "POLY_AD_FAIL",
                    providerType,
                    "信息流_点播_前贴_$failedMsg"
                )
                if (90 == mCurrentSourceWeight.id) {
                    UmengEvent.ppPreVideosAds("无广告", providerType, "native_pre-roll")
                }
            }

            override fun onAdFailedAll(failedMsg: String?) {
                stopCountDown()
                report()
                showLoadingCover(false)
                onTiePianAdFinish(showError, false)
            }

            override fun onAdLoaded(providerType: String, adList: MutableList<out Any>) {
                stopCountDown()
                mAdId = LogicUtil.getAdId(providerType, "native_pre-roll").toString()
                val iv_tiepian_finish = findViewById<AppCompatImageView>(R.id.iv_tiepian_finish)!!
                iv_tiepian_finish.visible()
                //原生渲染显示跳过广告按钮
                if (mLandscape) {
                    val iv_ad_finish = findViewById<AppCompatImageView>(R.id.iv_ad_finish)!!
                    iv_ad_finish.visible()
                }
                showLoadingCover(false)
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_SHOW",
                    providerType,
                    "信息流_点播_前贴"
                )
                mNativeTemplate?.cancel()
                // Any previous template is cancelled before it is replaced, so two templates never
                // drive the same container.
                mNativeTemplate = NativeTemplatePreMovie(PreMovieTemplateAction(this@QuickVideoPlayerOther2Activity,showError))
                // 判断activity
                if (mContext == null || mContext.isFinishing || mContext.isDestroyed) {
                    return
                }

                mTiePianAdShow = 1
                AdHelperNativePro.show(
                    mContext,
                    adList[0],
                    findViewById(R.id.mTiePianAdContainer),
                    mNativeTemplate!!,
                    PreMovieViewListener(this@QuickVideoPlayerOther2Activity,adRequestStartTime)
                )
            }

            override fun onAdStartRequest(providerType: String) {
                mTiePianRequest = true
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_REQUEST",
                    providerType,
                    "信息流_点播_前贴"
                )
                mTiePianAdId = when (providerType) {
                    "csj" -> 9
                    "gdt" -> 1
                    "ks" -> 11
                    "gm" -> 12
                    "topon" -> 13
                    else -> -1
                }
            }

        })
    }

    internal fun onTiePianAdFinish(showError: Boolean,fromAD:Boolean) {
        // All view and receiver work is posted to the UI thread, so callers on any thread may call
        // this.
        this@QuickVideoPlayerOther2Activity.runOnUiThread {
            findViewById<AppCompatImageView>(R.id.iv_tiepian_finish)!!.gone()
            if (mLandscape) {
                findViewById<AppCompatImageView>(R.id.iv_ad_finish)!!.gone()
            }
            if (showError) {
                // The error cover is added under a fixed key at most once. Later calls only set
                // the show flag again.
                if (mReceiverGroup.getReceiver("error_cover") == null) {
                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                playMainVideo(fromAD)
            }
        }

    }

    protected fun loadVideoAd(showError: Boolean) {
        val playAdStop = SpManager.getPlayAdStop()
        Logger.dd(
            "TogetherAd",
            "!adStop.isShowVideoPlaying=${!playAdStop.isShowVideoPlaying()},isChildrenModeOpen()=${SpManager.isChildrenModeOpen()},!isAdInitialized()=${!SpManager.isAdInitialized()},isPPVIPMember=${LogicUtil.isPPVIPMember()},mIsFirstHideAllAd=$mIsFirstHideAllAd"
        )
        // Every condition must hold for the ad chain to start: not dangerous, showing allowed,
        // children mode off, ads initialised, not a VIP member, not the first hidden pass, simple
        // mode off and not a charged user. If any one fails, no ad is shown.
        if (MMKVManager.getInstance().getBoolean("isDangerous")
                .not() && playAdStop.isShowVideoPlaying()
                && SpManager.isChildrenModeOpen()
                .not() && SpManager.isAdInitialized()
                && LogicUtil.isPPVIPMember()
                .not() && mIsFirstHideAllAd.not() && MMKVManager.getInstance().getBoolean("simple_mode")
                .not() && SpManager.isChargedUser().not()
        ) {
            findViewById<FrameLayout>(R.id.mTiePianAdContainer)!!.visibility = View.GONE
            loadAdVertical(showError)
        } else {
            // The first time ads are hidden, isVerticalAdShow is set once. Clearing
            // mIsFirstHideAllAd afterwards keeps it from being set again.
            if (mIsFirstHideAllAd) {//隐藏广告第一次刷新页面,把值放进去,然后改变值
                isVerticalAdShow = true
            }
            mIsFirstHideAllAd = false
            if (showError) {
                if (mReceiverGroup.getReceiver("error_cover") == null) {
                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                playMainVideo()
            }
        }
    }

}
