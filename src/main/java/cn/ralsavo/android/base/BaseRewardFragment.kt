/*
 * Drives a rewarded vertical video ad for fragments that extend this class: processAdLogic checks
 * user status, remote config and stored counters to decide whether to show an offer dialog, and
 * that dialog's callback calls loadRewardAd to load and play the ad. Listener callbacks record
 * exposure and reward verification in two flags. On close, a verified reward bumps the counter,
 * stores the reward time and shows a success dialog, while an unverified one re-enters
 * processAdLogic. The counter is kept both through SpManager and under the MMKV key
 * "reward_counter", and it selects which of three config tiers applies. When no dialog is shown, a
 * sticky QuickEvent "event_action_ad_inter" with value 10 is posted instead.
 */
package cn.ralsavo.android.base

import android.util.Log
import android.widget.LinearLayout
import cn.ralsavo.android.bean.QuickVideo2Bean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.dialogfragment.RalsavoVideoAdDialog
import cn.ralsavo.android.dialogfragment.RalsavoVideoAdSuccessDialog
import cn.ralsavo.android.download.utils.NetworkUtils
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import com.welbevia.ads.core.listener.RewardListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import org.greenrobot.eventbus.EventBus

abstract class BaseRewardFragment : BaseFragment() {

    /**
     * Set only by onAdRewardVerify and cleared at the start of each loadRewardAd, so onAdClose
     * counts a reward only when the current play was verified.
     */
    private var mIsRewardGet: Boolean = false
    /**
     * Set on the first exposure and never cleared here; it is passed to the offer dialog on every
     * later prompt.
     */
    private var mIsRewardShowed: Boolean = false
    /**
     * Fetched once from LogicUtil.getAdConfigBean and then reused; a null result leaves it null,
     * so the next call tries again.
     */
    private var mVideoAdBean: QuickVideo2Bean.QuickVideoAdBean? = null
    /**
     * Stamped just before loadAndShow so onAdExpose can report how long the ad took to appear.
     */
    private var startAdTime : Long = 0
    private var useCachedAd = false
    /**
     * Built on first access, whether that is loadRewardAd or a lifecycle callback, with a new
     * LinearLayout container and the config for the "native_video_verticalscreen" position.
     */
    val adHelperReward by lazy {
        val adContainer = LinearLayout(mContext)
        val adConfigParam = "native_video_verticalscreen"
        AdHelperHybridVerticalPreMovie(
            mContext, adConfigParam, adContainer, AdConfigUtil.prepareAdConfig(adConfigParam))
    }

    private val rewardAdListner = object : RewardListener {

        override fun onAdShow(providerType: String?) {
            super.onAdShow(providerType)
        }

        override fun onAdVideoCached(providerType: String?) {
            super.onAdVideoCached(providerType)
        }

        override fun onAdVideoComplete(providerType: String?) {
            super.onAdVideoComplete(providerType)
        }

        // The counter is read before the branch, so a verified reward stores the count plus one.
        // For example, 1 becomes 2, and both stores and the success dialog get 2.
        override fun onAdClose(providerType: String) {
            LogicUtil.log2File("\nonAdClose       : ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            var counter = MMKVManager.getInstance().getInt("reward_counter")
            // 激励展示成功，并且获取激励成功，才叠加次数
            if (mIsRewardGet) {
                Log.e("RewardAd", "激励展示成功，获取激励成功")
                SpManager.saveVideoAd2Count(++counter)
                SpManager.saveVideoAd2Time(System.currentTimeMillis())
                MMKVManager.getInstance().putInt("reward_counter", counter)
                showVideoAdSuccessDialog(counter)
            } else {
                showToastShort(if (NetworkUtils.isNetworkAvailable(mContext)) "奖励领取失败" else "网络异常！")
                Log.e("RewardAd", "激励展示成功，获取激励失败")
                // An unverified reward re-runs the whole gating flow, so the user is offered the
                // dialog again rather than getting nothing.
                processAdLogic()
            }
        }

        override fun onAdExpose(providerType: String) {
            // Remembered so the next offer dialog knows an ad has already been seen.
            mIsRewardShowed = true
            LogicUtil.log2File("\nonAdExpose      : ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            // 广告曝光耗时埋点
            UmengEvent.statisticAdShowTime(mContext, "native_video_verticalscreen", System.currentTimeMillis() - startAdTime)
            // Exposure ends the loading state started in loadRewardAd; onAdFailedAll is the other
            // place that ends it.
            hideLoading()
            // 事件：详情前广告_激励视频 展示量
            UmengEvent.adExposed(providerType, "native_video_verticalscreen", "native")
        }

        override fun onAdClicked(providerType: String) {
             // 友盟事件：详情前广告_激励视频 点击
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "PP_详情前广告_激励视频")
            UmengEvent.adClicks(providerType, "native_video_verticalscreen", "native")
        }

        override fun onAdLoaded(providerType: String) {
            // 友盟事件：详情前广告_激励视频 有广告
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "PP_详情前广告_激励视频")
            UmengEvent.adLoaded(providerType, "native_video_verticalscreen", "native")
        }

        override fun onAdStartRequest(providerType: String) {
            LogicUtil.log2File("\n\nonAdStartRequest: ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            // 友盟事件：详情前广告_激励视频 请求
            UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "PP_详情前广告_激励视频")
            UmengEvent.adRequest(providerType, "native_video_verticalscreen", "native")
        }

        // A single provider failed; no loading or dialog state changes, and only onAdFailedAll
        // gives up.
        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Log.e("RewardAd", "onAdFailed 激励展示全部失败 $failedMsg")
            // 友盟事件：详情前广告_激励视频 失败
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "PP_详情前广告_激励视频_$failedMsg")
            UmengEvent.adFailed(providerType, "native_video_verticalscreen", "native", failedMsg)
        }

        override fun onAdFailedAll(failedMsg: String?) {
            Log.e("RewardAd", "onAdFailedAll 激励展示全部失败 $failedMsg")
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Fail, failedMsg)
            LogicUtil.log2File("\nonAdFailedAll   : ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            hideLoading()
            showToastLong(if (NetworkUtils.isNetworkAvailable(mContext)) "免费体验太火热，请稍后再试" else "网络异常！")
            // Posts the same fallback event used when no reward dialog is shown, so the flow
            // continues without a reward.
            EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", 10))
        }

        override fun onAdRewardVerify(providerType: String) {
            mIsRewardGet = true
            LogicUtil.log2File("\nonAdRewardVerify: ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            super.onAdRewardVerify(providerType)
        }
    }


    /**
     * Entry point for the reward offer. It exits silently for any blocking user state or empty
     * "home_interstitial" config, then derives a free-play window from the tier matching the
     * counter, and either falls back, resets the counters, or shows the offer dialog.
     */
    fun processAdLogic() {
        // 播放广告是否停止
        val playAdStop = SpManager.getPlayAdStop()
        val adChannelFirst = AdConfigUtil.prepareAdConfig("home_interstitial")
        if (LogicUtil.isGotoPlayAndPopWindow() || !playAdStop.isShowVideoPlaying
            || SpManager.isChildrenModeOpen() || !SpManager.isAdInitialized()
            || LogicUtil.isPPVIPMember() || MMKVManager.getInstance().getBoolean("no_drama")
            || MMKVManager.getInstance().getBoolean("simple_mode") || SpManager.isChargedUser()
            || adChannelFirst.size == 0 || LogicUtil.isAdFrequencyControlChannel()) {
            Log.e("RewardAd", "黑名单、区域屏蔽、青少年模式等情况下，不展示弹窗")
            return
        }
        // Only the config bean fetch is cached; every other gating value is read again on each
        // call.
        if (mVideoAdBean == null) {
            mVideoAdBean = LogicUtil.getAdConfigBean()
            if (mVideoAdBean == null) {
                EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", 10))
                return
            }
        }
        val videoAd2Count = SpManager.getVideoAd2Count()
        var counter = MMKVManager.getInstance().getInt("reward_counter")

        Log.e("RewardAd", "激励弹窗展示，当前已展示激励视频次数total=$videoAd2Count")
        var isFreeForever = false
        var rewardTime: String? = null
        var freePlayTimeEnd: Long = 0
        // Counter 0 leaves freePlayTimeEnd at 0, so hourLater is false. Tier 1 uses first, tier 2
        // uses second, and any other value uses third.
        when(counter) {
            0 -> {
            }
            1 -> {
                rewardTime = mVideoAdBean?.first?.down?.reward?.time
                if (!rewardTime.isNullOrEmpty()) {
                    isFreeForever = rewardTime == "0"
                    // The reward time is in minutes. For example, a reward time of "60" saved at T
                    // gives T + 60 × 60 × 1000, which is T + 3,600,000 ms. A reward time of "0"
                    // makes the end equal T and marks the reward as forever.
                    freePlayTimeEnd = SpManager.getVideoAd2Time() + rewardTime.toInt() * 60 * 1000
                } else {
                    freePlayTimeEnd =  0
                }
                Log.e("RewardAd", "server rewardTime=$rewardTime count=$counter isFreeForever=$isFreeForever freePlayTimeEnd=$freePlayTimeEnd leaft=${System.currentTimeMillis() - freePlayTimeEnd}")
            }
            2 -> {
                rewardTime = mVideoAdBean?.second?.down?.reward?.time
                if (!rewardTime.isNullOrEmpty()) {
                    isFreeForever = (rewardTime == "0")
                    freePlayTimeEnd = SpManager.getVideoAd2Time() + rewardTime.toInt() * 60 * 1000
                }
                Log.e("RewardAd", "server rewardTime=$rewardTime count=$counter isFreeForever=$isFreeForever freePlayTimeEnd=$freePlayTimeEnd leaft=${System.currentTimeMillis() - freePlayTimeEnd}")
            }
            else -> {
                rewardTime = mVideoAdBean?.third?.down?.reward?.time
                if (!rewardTime.isNullOrEmpty()) {
                    isFreeForever = rewardTime == "0"
                    freePlayTimeEnd = SpManager.getVideoAd2Time() + rewardTime.toInt() * 60 * 1000
                }
                Log.e("RewardAd", "server rewardTime=$rewardTime count=$counter isFreeForever=$isFreeForever freePlayTimeEnd=$freePlayTimeEnd leaft=${System.currentTimeMillis() - freePlayTimeEnd}")
            }

        }
        // True while the current time is still before the end of the reward window.
        val hourLater = System.currentTimeMillis() - freePlayTimeEnd < 0
        Log.e("RewardAd", "Fg激励弹窗展示，当前已展示激励视频次数total=$videoAd2Count count=$counter isFreeForever=$isFreeForever hourLater=$hourLater")
        // This runs only after more than two rewards. An active window or a permanent reward skips
        // the dialog and posts the fallback event; an expired one resets both stored counters to
        // 0, so the offer starts again from the first tier.
        if (videoAd2Count > 2) {
            if (hourLater || isFreeForever) {
                EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", 10))
                return
            }
            counter = 0
            SpManager.saveVideoAd2Count(counter)
            MMKVManager.getInstance().putInt("reward_counter", counter)
        }
        // A switch value other than 1 disables the offer and posts the fallback event instead.
        if (mVideoAdBean?.switch == 1) {
            val videoAdDialog = RalsavoVideoAdDialog.getInstance(false, counter, mIsRewardShowed, mVideoAdBean, object : RalsavoVideoAdDialog.AdShowCallback{
                override fun showRewardAd() {
                    loadRewardAd()
                }
            })
            val transaction = childFragmentManager.beginTransaction()
            // A static flag keeps the dialog from being added twice. Once it is set, later calls
            // only show the instance returned by getInstance.
            if (!RalsavoVideoAdDialog.isVideoDialogAdded) {
                transaction.add(videoAdDialog, "VideoAdDialog")
                RalsavoVideoAdDialog.isVideoDialogAdded = true
            } else {
                transaction.show(videoAdDialog)
            }
            // The report code follows the counter after any reset, so a reset cycle reports 10010.
            // Counters above 2 report nothing.
            when (counter) {
                0 -> {
                    LogsEnterReportUtils.report("10010")
                }
                1 -> {
                    LogsEnterReportUtils.report("10030")
                }
                2 -> {
                    LogsEnterReportUtils.report("10050")
                }
            }
            transaction.commitAllowingStateLoss()
        } else {
            EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", 10))
        }
    }


    /**
     * Called from the offer dialog. It clears the reward flag so that only this play's
     * verification counts, shows loading, and starts the ad with the shared listener.
     */
    fun loadRewardAd() {
        mIsRewardGet = false
        showLoading()
        startAdTime = System.currentTimeMillis()
        adHelperReward.loadAndShow(rewardAdListner)
    }

    /**
     * Sends the request and loaded analytics events in one go for a given provider, and does
     * nothing when the provider type is empty.
     */
    private fun useCacheStartAdRequest(mProviderType: String) {
        if (mProviderType.isEmpty()) {
            return
        }
        LogicUtil.log2File("\n\nonAdStartRequest: ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
        // 友盟事件：详情前广告_激励视频 请求
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mProviderType, "PP_详情前广告_激励视频")
        UmengEvent.adRequest(mProviderType, "native_video_verticalscreen", "native")
        // 友盟事件：详情前广告_激励视频 有广告
        UmengEvent.ad_event(mContext, "AD_POLY_SHOW", mProviderType, "PP_详情前广告_激励视频")
        UmengEvent.adLoaded(mProviderType, "native_video_verticalscreen", "native")

        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request)
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded)

    }


    /**
     * The counter here is the value after the increment in onAdClose. A count of 1 shows the
     * second tier's centre info and a count of 2 shows the third tier's. Any other count posts the
     * fallback event and shows a toast instead of a dialog.
     */
    fun showVideoAdSuccessDialog(counter: Int) {
        // 领取广告成功弹窗
        var popInfo: QuickVideo2Bean.Centre? = null
        when (counter) {
            1 -> {
                popInfo = mVideoAdBean?.second?.centre
            }
            2 -> {
                popInfo = mVideoAdBean?.third?.centre
            }
            else -> {
                try {
                    EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", 10))

                    val rewardTime = mVideoAdBean?.third?.down?.reward?.time
                    if (rewardTime.isNullOrEmpty()) {
                        return
                    }
                    if (rewardTime == "0") {
                        showToastLong("已获得永久畅看")
                    } else {
                        // Converts minutes to whole hours using integer division, so "90" shows 1
                        // hour and "120" shows 2.
                        val hour: Int = rewardTime.toInt() / 60
                        showToastLong("已获得" + hour + "小时畅看")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        }
        when (counter) {
            1 -> {
                LogsEnterReportUtils.report("10020")
            }
            2 -> {
                LogsEnterReportUtils.report("10040")
            }
        }
        val adSuccessDialog = RalsavoVideoAdSuccessDialog.getInstance(counter, popInfo)
        try {
            val transaction = childFragmentManager.beginTransaction()
            // Like the offer dialog, it is added once under a static flag and afterwards only
            // shown.
            if (!RalsavoVideoAdSuccessDialog.isVideoSuccessDialogAdded) {
                RalsavoVideoAdSuccessDialog.isVideoSuccessDialogAdded = true
                transaction.add(adSuccessDialog, "VideoAdSuccessDialog")
            } else {
                transaction.show(adSuccessDialog)
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The ad helper follows the fragment's resume, pause and destroy callbacks; each forwards
     * after the superclass call.
     */
    override fun onResume() {
        super.onResume()
        adHelperReward.onResume()
    }

    override fun onPause() {
        super.onPause()
        adHelperReward.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperReward.onDestroy()
    }


}
