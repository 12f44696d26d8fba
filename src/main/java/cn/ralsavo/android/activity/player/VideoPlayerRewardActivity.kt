/*
 * Adds a rewarded-video ad flow for the "native_video_verticalscreen" slot to a video-player
 * activity base. A lazily built ad helper follows this activity's resume, pause and destroy. The
 * same lifecycle steps, plus ad close, are posted over EventBus as preload events for that slot.
 * One reward listener records analytics at each ad stage and sets flags for load, exposure and
 * reward. On close or total failure it either shows the success dialog for the stored reward count
 * or continues through callBack.
 */
package cn.ralsavo.android.activity.player

import android.app.Activity
import android.util.Log
import android.widget.LinearLayout

import androidx.fragment.app.FragmentTransaction

import cn.ralsavo.android.bean.QuickVideo2Bean
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.dialogfragment.RalsavoVideoAdSuccessDialog
import cn.ralsavo.android.download.utils.NetworkUtils
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager

import com.welbevia.ads.core.listener.RewardListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class VideoPlayerRewardActivity : QuickBaseVideoActivity() {
    /**
     * Set only by onAdRewardVerify; onAdClose reads it to choose between counting a reward and
     * reporting failure.
     */
    private var mIsRewardGet = false
    private var mIsRewardShowed = false
    /**
     * Read once when the activity is constructed; showVideoAdSuccessDialog takes its dialog
     * content from the second and third tiers of this bean.
     */
    var mVideoAdBean: QuickVideo2Bean.QuickVideoAdBean? = LogicUtil.getAdConfigBean()
    /**
     * When true, the expose and click handlers also send the request, loaded, show and click
     * position events themselves, through useCacheStartAdRequest.
     */
    private var useCachedAd = false
    private var startAdTime: Long = 0

    fun loadRewardAd() {
    }

    /**
     * An empty provider type sends nothing, so the request and loaded statistics are written only
     * when a provider is known.
     */
    private fun useCacheStartAdRequest(mProviderType: String) {
        if (mProviderType.isEmpty()) {
            return
        }
        LogicUtil.log2File("\n\nonAdStartRequest: " + LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"))

        UmengEvent.ad_event(
            mContext,
            "AD_POLY_REQUEST", mProviderType, "PP_详情前广告_激励视频"
        )
        UmengEvent.adRequest(mProviderType, "native_video_verticalscreen", "native")
        UmengEvent.ad_event(
            mContext,
            "AD_POLY_SHOW", mProviderType, "PP_详情前广告_激励视频"
        )
        UmengEvent.adLoaded(mProviderType, "native_video_verticalscreen", "native")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request)
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded)
    }

    /**
     * Invokes callBack at once and synchronously; every non-reward path (failed close, total
     * failure, dialog events) goes through here.
     */
    fun processAdLogic(callBack: () -> Unit) {
        callBack()
    }

    /**
     * Built on first access, at the latest in the first onResume. mContext must be an Activity, or
     * the cast throws. The new LinearLayout is handed to the helper as its container.
     */
    val adHelperReward: AdHelperHybridVerticalPreMovie by lazy {
        val map = AdConfigUtil.prepareAdConfig("native_video_verticalscreen")
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "native_video_verticalscreen",
            LinearLayout(mContext),
            map
        )
    }

    abstract fun enterPlayMode(fromAD: Boolean = false)

    abstract fun loadAdTiePian()

    /**
     * Continuation to run when the ad flow ends without a dialog being shown; subclasses replace
     * the default no-op.
     */
    var callBack: () -> Unit = {}

    /**
     * count is the stored reward total after this reward. 1 and 2 pick a dialog tier; any other
     * value, including 0 or negatives, shows a toast built from the third tier's reward time
     * instead.
     */
    fun showVideoAdSuccessDialog(count: Int) {
        var centre: QuickVideo2Bean.Centre? = null
        when (count) {
            1 -> centre = mVideoAdBean?.second?.centre
            2 -> centre = mVideoAdBean?.third?.centre
            else -> {
                try {
                    // The time is in minutes: "0" means a permanent grant, and "120" becomes 120 /
                    // 60 = 2 hours.
                    val text = mVideoAdBean?.third?.down?.reward?.time
                    // A null or empty time returns without calling callBack, unlike the
                    // parse-failure path below, which still reaches callBack.
                    if (text.isNullOrEmpty()) {
                        return
                    }
                    if (text=="0") {
                        showToastLong("已获得永久畅看")
                    }else{
                        val toInt = Integer.parseInt(text) / 60
                        showToastLong("已获得" + toInt + "小时畅看")
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                callBack()
                return
            }
        }
        // Only the two dialog tiers send an enter report, each with its own code.
        when (count) {
            1 -> LogsEnterReportUtils.report("20020")
            2 -> LogsEnterReportUtils.report("20040")
        }
        val videoSuccessDialog: RalsavoVideoAdSuccessDialog =
            RalsavoVideoAdSuccessDialog.getInstance(count, centre, true)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The static flag makes only the first call add the fragment; later calls just show it, so
        // one dialog is attached under this tag.
        if (!RalsavoVideoAdSuccessDialog.isVideoSuccessDialogAdded) {
            RalsavoVideoAdSuccessDialog.isVideoSuccessDialogAdded = true
            transaction.add(videoSuccessDialog, "VideoAdSuccessDialog")
        } else {
            transaction.show(videoSuccessDialog)
        }
        // Allows committing after state has been saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        adHelperReward.onResume()
        // Posts the same lifecycle step for this slot so preloading code subscribed on EventBus
        // can follow it.
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.RESUME.type,
                null,
                null
            )
        )
    }

    override fun onPause() {
        super.onPause()
        adHelperReward.onPause()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.PAUSE.type,
                null,
                null
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperReward.onDestroy()
    }

    /**
     * Set once any provider loads. onAdFailedAll checks it so callBack runs on total failure only
     * if nothing ever loaded.
     */
    var loaded = false
    private val rewardAdListner: RewardListener = object : RewardListener {
        override fun onAdStartRequest(providerType: String) {
            LogicUtil.log2File("\n\nonAdStartRequest: " + LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"))
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "PP_详情前广告_激励视频"
            )
            UmengEvent.adRequest(providerType, "native_video_verticalscreen", "native")
        }

        override fun onAdLoaded(providerType: String) {
            loaded = true
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW", providerType, "PP_详情前广告_激励视频"
            )
            UmengEvent.adLoaded(providerType, "native_video_verticalscreen", "native")
        }

        override fun onAdExpose(providerType: String) {
            mIsRewardShowed = true

            if (useCachedAd) {
                useCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction(
                    "native_video_verticalscreen",
                    AdActionType.Show
                )
            }

            LogicUtil.log2File("\nonAdExpose      : " + LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"))
            // startAdTime is subtracted from the current time to report how long the ad took to
            // appear.
            UmengEvent.statisticAdShowTime(
                mContext,
                "native_video_verticalscreen",
                System.currentTimeMillis() - startAdTime
            )
            hideLoading()

            UmengEvent.adExposed(
                providerType,
                "native_video_verticalscreen",
                "native"
            )
        }

        override fun onAdRewardVerify(providerType: String) {
            mIsRewardGet = true
            LogicUtil.log2File("\nonAdRewardVerify: " + LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"))
            super.onAdRewardVerify(providerType)
        }

        override fun onAdClicked(providerType: String) {
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_CLICK",
                providerType,
                "PP_详情前广告_激励视频"
            )
            UmengEvent.adClicks(providerType, "native_video_verticalscreen", "native")
            if (useCachedAd) {
                AdUmengEvent.adPositionAction(
                    "native_video_verticalscreen",
                    AdActionType.Click
                )
            }
        }

        override fun onAdClose(providerType: String) {
            LogicUtil.log2File("\nonAdClose       : " + LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"))
            // A reload event is posted on every close, before the reward outcome is handled.
            EventBus.getDefault().post(
                QuickAdPreloadEvent(
                    "native_video_verticalscreen",
                    RalsavoAdEventType.RELOAD.type,
                    null,
                    null
                )
            )
            // Pre-increment: a stored 1 becomes 2, and that same value is saved, timestamped and
            // used to pick the dialog tier.
            var count = MMKVManager.getInstance().getInt("reward_counter")
            if (mIsRewardGet) {
                SpManager.saveVideoAd2Count(++count)
                SpManager.saveVideoAd2Time(System.currentTimeMillis())
                MMKVManager.getInstance().putInt("reward_counter", count)
                showVideoAdSuccessDialog(count)
            } else {
                // The toast text depends on whether the network is available, separating a lost
                // connection from a withheld reward.
                showToastShort(if (NetworkUtils.isNetworkAvailable(mContext)) "奖励领取失败" else "网络异常！")

                Log.e("RewardAd", "激励展示成功，获取激励失败")
                processAdLogic(callBack)
            }
        }

        override fun onAdFailedAll(failedMsg: String?) {
            Log.e("RewardAd", "激励展示全部失败")
            showToastShort("激励展示全部失败")
            AdUmengEvent.adPositionAction(
                "native_video_verticalscreen",
                AdActionType.Fail,
                failedMsg
            )
            LogicUtil.log2File("\nonAdFailedAll   : " + LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"))
            hideLoading()

            showToastLong(if (NetworkUtils.isNetworkAvailable(mContext))
                "免费体验太火热，请稍后再试" else "网络异常！")
            if (!loaded) {
                Log.e("RewardAd", "失败  $failedMsg  ")
                processAdLogic(callBack)
            }
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Log.e("RewardAd", "激励展示全部失败 $failedMsg")
            UmengEvent.ad_event(
                mContext,
                "POLY_AD_FAIL",
                providerType,
                "PP_详情前广告_激励视频_" + failedMsg
            )
            UmengEvent.adFailed(
                providerType,
                "native_video_verticalscreen",
                "native",
                failedMsg
            )
        }
    }


    /**
     * Sticky, so an event posted before this subscriber registered is still delivered; handled on
     * the main thread because it can touch UI.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(quickEvent: QuickEvent) {
        // Both dialog actions only continue through callBack; "show_reward_player" calls
        // loadRewardAd.
        when (quickEvent.action) {
            "show_reward_player" -> loadRewardAd()
            "show_ad_dialog_player" -> {
                processAdLogic(callBack)
            }
            "dismiss_ad_dialog_player" -> {
                processAdLogic(callBack)
            }
        }
    }
}
