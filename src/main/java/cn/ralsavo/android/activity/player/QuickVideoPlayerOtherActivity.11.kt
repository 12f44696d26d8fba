package cn.ralsavo.android.activity.player

import android.util.Log
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.enum_.RalsavoAdEventType
import com.welbevia.ads.core.listener.BaseListener
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import org.greenrobot.eventbus.EventBus

abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {

    companion object {
        val gFromPlayDetail: String = "fromPlayDetail"

        val gFromPlayDetailPop: String = "fromPlayDetailPop"
    }

    /**
     * Set on every interstitial request to whether the cached ad was shown.
     */
    private var useCachedAd: Boolean = false

    override fun onResume() {
        super.onResume()
        // Ads resume only after the activity itself has resumed; the vertical pre-movie helper
        // uses its own onResume rather than resumeAllAd.
        getAdHelperPreMoiveMiddle().resumeAllAd()
        getAdHelperPreMovie().resumeAllAd()
        getAdHelperPreMovieVertical().onResume()
        getAdHelperInter().resumeAllAd()
        getAdHelperDetailRecommend().resumeAllAd()
        getAdHelperDetailMid().resumeAllAd()
        // 处理缓存广告恢复
        EventBus.getDefault().post(
                QuickAdPreloadEvent(
                        "native_video_verticalscreen",
                        RalsavoAdEventType.RESUME.type, null,
                        null
                )
        )
        //计算回流统计
        UmengEvent.pullAppBackFlowStatistics()
    }

    override fun onPause() {
        super.onPause()
        // Pausing mirrors onResume, so every helper paused here is resumed there, including the
        // cached vertical ad via the event.
        getAdHelperPreMoiveMiddle().pauseAllAd()
        getAdHelperPreMovie().pauseAllAd()
        getAdHelperPreMovieVertical().onPause()
        getAdHelperInter().pauseAllAd()
        getAdHelperDetailRecommend().pauseAllAd()
        getAdHelperDetailMid().pauseAllAd()
        // 处理缓存广告暂停
        EventBus.getDefault().post(
                QuickAdPreloadEvent(
                        "native_video_verticalscreen",
                        RalsavoAdEventType.PAUSE.type, null,
                        null
                )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        getAdHelperPreMoiveMiddle().destroyAllAd()
        getAdHelperPreMovie().destroyAllAd()
        getAdHelperPreMovieVertical().onDestroy()
        getAdHelperInter().destroyAllAd()
        getAdHelperDetailRecommend().destroyAllAd()
        getAdHelperDetailMid().destroyAllAd()
        (mIvMallSlide.tag as? Runnable)?.let { mIvMallSlide.removeCallbacks(it) }
    }

    /**
     * 新插屏广告
     */
    private val adHelperNewInterstitial by lazyNone { AdHelperHybridVerticalPreMovie(mContext) }

    //加载插屏广告
    protected fun loadInterstitialAd() {
        // A finishing or destroyed activity must not post a show request, so no ad is requested
        // for a screen that is going away.
        if (mContext.isFinishing || mContext.isDestroyed) return
        EventBus.getDefault().post(
                QuickAdPreloadEvent(
                        "home_interstitial",
                        RalsavoAdEventType.SHOW.type, { isCached: Any? ->
                            if (isCached != null && isCached as Boolean) {
                                useCachedAd = true
                                Log.i("TogetherAd", "缓存广告展示成功")
                            } else {
                                // A null or false reply means no cached ad was shown, so a fresh
                                // interstitial is loaded and shown with the same listener.
                                useCachedAd = false
                                Log.i("TogetherAd", "缓存广告展示失败")
                                // The helper is built lazily, so it is only created the first time
                                // the cache misses.
                                adHelperNewInterstitial.loadAndShow(interListener as BaseListener)
                            }
                        },
                        interListener as BaseListener
                )
        )
    }

    private val interListener = object : InterListener() {}

    abstract fun playHtml(vdieoPart: QuickVideoPart?)

    protected open fun processSourceSequence() {}

    protected abstract fun switchSource(
            play: Boolean,
            sourceIndex: Int,
            weight: QuickSourceWeight?
    )
}
