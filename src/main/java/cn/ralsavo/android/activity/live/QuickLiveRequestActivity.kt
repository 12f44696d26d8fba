/*
 * Gathers everything a live channel page needs (channel details, today's playbill and the
 * web-playable sources) while an optional vertical pre-roll ad runs, and hands control to the
 * subclass through responseAllDataComplete only after all four have finished. Each request stores
 * its result, sets its own volatile flag and calls handleApiComplete, which returns early until
 * every flag is set and then checks whether the channel and the current programme are masked.
 * startRequest clears the data and the three request flags before relaunching, and the retry
 * button in the error view calls it again; the ad flag is never cleared, so a retry does not
 * replay the ad. The class also drives the favourite button, keeping a local record and, when the
 * user is logged in, a server-side follow.
 */
package cn.ralsavo.android.activity.live

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickLiveChannelFollowBean
import cn.ralsavo.android.bean.event.QuickLiveCollectionEvent
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.LinkBean
import cn.ralsavo.android.bean.live.LinkGetBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickLitePalUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.enum_.RalsavoPlayerType
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.UserManager
import com.google.gson.Gson
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import java.util.ArrayList
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * @Description  直播页面的请求Activity
 * 直播页面业务：1.频道信息 2.广告信息 3.频道的播放源 4.节目单(全部加载完毕且有资源，那么就回调交给具体的子类实现)
 *
 *
 * 子类可以获取的数据：频道信息mGetChannelBean、节目单mPlaybillList、播放源mWebSourceList
 */
abstract class QuickLiveRequestActivity : BaseAbstractActivity() {
    // CPU可见性
    @Volatile
    private var isFinishAdVerticalPreMovie = false

    /**
     * These flags, together with isFinishAdVerticalPreMovie, form the gate in handleApiComplete;
     * each is set only by a success path, so any failure keeps the gate closed until startRequest
     * runs again.
     */
    @Volatile
    private var isCompletePlaybillList = false

    @Volatile
    private var isCompleteSourceList = false

    @Volatile
    private var isCompleteChannelInfo = false

    /**
     * 直播频道源
     */
    protected var mWebSourceList: MutableList<LinkBean>? = null
        private set

    /**
     * 节目单
     */
    protected var mPlaybillList: MutableList<PlaybillBean>? = null
        private set

    /**
     * 当前直播频道id
     */
    protected lateinit var mChannelId: String

    /**
     * Null until the channel request succeeds, and set back to null at the start of every request
     * round; subclasses can read it but cannot assign it.
     */
    protected var mGetChannelBean: GetChannelBean? = null
        private set

    /**
     * 当前播放源的下标
     */
    var mCurrentSourceIndex = 0

    /**
     * 视频前贴广告
     */
    private val mAdHelperVertical by lazy {
        // Created lazily on first access, and the lifecycle overrides also access it, so the
        // helper exists by the first onResume even when no ad is ever requested.
        AdHelperHybridVerticalPreMovie(
            mContext, "native_live_verticalscreen",
            findViewById(R.id.mVerticalAdContainer), AdConfigUtil.prepareAdConfig("native_live_verticalscreen")
        )
    }


    protected var mChannelName = ""


    /**
     * mChannelId is lateinit and is read as soon as the requests start, so it must be assigned
     * before this runs or Kotlin throws UninitializedPropertyAccessException.
     */
    override fun initData(savedInstanceState: Bundle?) {
        startRequest()
    }

    /**
     * The flags are cleared before any request is launched, so a callback that completes quickly
     * cannot find a stale true flag and open the gate early; the ad is requested only while it is
     * unfinished, so a retry skips it.
     */
    private fun startRequest() {
        //重置
        mWebSourceList = null
        mPlaybillList = null
        mGetChannelBean = null
        isCompleteChannelInfo = false
        isCompletePlaybillList = false
        isCompleteSourceList = false
        if (!isFinishAdVerticalPreMovie)
            loadVerticalPreMovieAd()
        loadSourceList()
        loadPlaybillList()
        loadChannelInfo()
    }

    /**
     * 初始化竖屏视频前贴
     */
    private fun loadVerticalPreMovieAd() {
        // The ad is requested only when all five conditions pass; otherwise the else branch
        // records a single reason, checked in its own order, so a paying user in children mode is
        // reported as "青少年模式" rather than "付费会员".
        if (!SpManager.isChargedUser() && SpManager.getPlayAdStop().isShowVideoPlaying() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !LogicUtil.isTodayShowedAd(
                "native_video_verticalscreen"
            )
        ) {
            // Captured before loading so onAdExpose can report how long it took from request to
            // exposure.
            val startAdTime = System.currentTimeMillis()
            //1.竖屏视频前贴
            mAdHelperVertical.loadAndShow(object : VerticalPremoveAdListener {
                override fun onAdLoaded(providerType: String) {
                    // The status bar view is hidden while the ad is visible and shown again in
                    // onAdClose.
                    findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "信息流_直播_竖屏_前贴"
                    )
                }

                override fun onAdClicked(providerType: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_CLICK",
                        providerType,
                        "信息流_直播_竖屏_前贴"
                    )
                }

                // Closing the ad is one of only two ways the ad step can finish; the other is
                // onAdFailedAll.
                override fun onAdClose(providerType: String) {
                    findViewById<View>(R.id.viewStatusBar).visibility = View.VISIBLE
                    isFinishAdVerticalPreMovie = true
                    handleApiComplete()
                }

                // A failure from a single provider is only logged and does not end the ad step;
                // only onAdFailedAll or onAdClose does that.
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "信息流_直播_竖屏_前贴_$failedMsg"
                    )
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    isFinishAdVerticalPreMovie = true
                    handleApiComplete()
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "信息流_直播_竖屏_前贴"
                    )
                }

                // The exposure time is stored under the vertical-screen key, and the elapsed time
                // since startAdTime is reported; with a start at 1000 ms and exposure at 3500 ms,
                // 2500 ms is sent.
                override fun onAdExpose(providerType: String) {
                    //开始播放广告的时间(用于限制单个广告的播放间隔)
                    MMKVManager.getInstance().putLong(
                        "native_video_verticalscreen",
                        System.currentTimeMillis()
                    )

                    //统计广告播放的时间
                    UmengEvent.statisticAdShowTime(
                        mContext, "native_live_verticalscreen",
                        System.currentTimeMillis() - startAdTime
                    )
                }
            })
        } else {
            //不请求广告的原因：1：区域屏蔽 2：青少年模式 3：广告初始化失败 4：付费会员 5：已展示_竖屏
            val reason = if (!SpManager.getPlayAdStop().isShowVideoPlaying()) "区域屏蔽"
            else if (SpManager.isChildrenModeOpen()) "青少年模式"
            else if (!SpManager.isAdInitialized()) "初始化失败"
            else if (SpManager.isChargedUser()) "付费会员"
            else if (LogicUtil.isTodayShowedAd("native_video_verticalscreen")) "已展示_竖屏"
            else "其它原因"
            // The reason is logged, and the ad step is then marked finished right away so the gate
            // does not wait on an ad that was never requested.
            val map = mutableMapOf<String, String>()
            map["native_video_verticalscreen"] = reason
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
            isFinishAdVerticalPreMovie = true
            handleApiComplete()
        }

    }

    /**
     * 加载频道信息
     */
    private fun loadChannelInfo() {
        ApiLive.channelGetChannel(
            mChannelId,
            object : ApiLive.CommonCallback<GetChannelBean> {
                // Viewing history and the favourite button are set up as soon as the channel
                // arrives, before the gate is checked, so they happen even if the page later shows
                // the masked-channel error.
                override fun onSuccess(t: GetChannelBean) {
                    mGetChannelBean = t
                    addPlayerHistory(t)
                    initCollection(t)
                    isCompleteChannelInfo = true
                    handleApiComplete()
                }

                // All three requests handle errors the same way: they show a retryable error and
                // leave their flag false, so responseAllDataComplete is not called in this round.
                override fun onError(errMsg: String) {
                    showErrorInfo("网络错误，请稍后再试", canRetry = true)
                }
            })
    }

    /**
     * 加载节目单
     */
    private fun loadPlaybillList() {
        ApiLive.playbillGetPageList(
            mChannelId,
            Kits.Date.getYmd(Date(System.currentTimeMillis()).time),
            object : ApiLive.CommonCallback<List<PlaybillBean>> {
                // The result is copied into a new mutable list; an empty result still counts as
                // complete, and getCurrentPlaybill then returns null.
                override fun onSuccess(t: List<PlaybillBean>) {
                    mPlaybillList = ArrayList<PlaybillBean>()
                    mPlaybillList?.addAll(t)
                    isCompletePlaybillList = true
                    handleApiComplete()
                }

                override fun onError(errMsg: String) {
                    showErrorInfo("网络错误，请稍后再试", canRetry = true)
                }
            })
    }

    /**
     * 加载频道播放源
     */
    private fun loadSourceList() {
        ApiLive.linkGetPageList(
            mChannelId,
            object : ApiLive.CommonCallback<LinkGetBean> {
                override fun onSuccess(t: LinkGetBean) {
                    // Only sources whose player type is WEB or OUTWEB are kept; if live is null,
                    // newPlayList is null as well.
                    val newPlayList = t.live?.let {
                        ArrayList<LinkBean>().apply {
                            for (bean in it) {
                                //只要网页和外部链接
                                if (bean.getPlayer() == RalsavoPlayerType.WEB.playerType || bean.getPlayer() == RalsavoPlayerType.OUTWEB.playerType) {
                                    add(bean)
                                }
                            }
                        }
                    }

                    // When no source is left, for example three links of other player types, the
                    // error is shown without a retry button and isCompleteSourceList stays false,
                    // so the page stops here.
                    if (newPlayList.isNullOrEmpty()) {
                        showErrorInfo("当前没有直播源，请稍后再试", R.drawable.v3_icon_net_error)
                    } else {
                        mWebSourceList = ArrayList<LinkBean>()
                        mWebSourceList?.addAll(newPlayList)
                        isCompleteSourceList = true
                        handleApiComplete()
                    }
                }

                override fun onError(errMsg: String) {
                    showErrorInfo("网络错误，请稍后再试", canRetry = true)
                }
            })
    }


    /**
     * 错误提示
     *
     * @param failedMsg 提示信息
     * @param imageRes 图片
     * @param retryBtnTxt 重试按钮文本
     * @param canRetry 是否需要显示重试按钮
     */
    protected fun showErrorInfo(
        failedMsg: String,
        imageRes: Int = R.drawable.v3_icon_net_error,
        retryBtnTxt: String = "刷新",
        canRetry: Boolean = false
    ) {
        // A new error view is inflated on each call and replaces whatever the container held, so
        // repeated errors never stack.
        val inflate = View.inflate(mContext, R.layout.ralsavo_view_empty, null)
        val tvError = inflate.findViewById<TextView>(com.welbevia.extend.ad.R.id.tv_error)
        val tvRetry = inflate.findViewById<TextView>(com.welbevia.extend.ad.R.id.tv_retry)
        val ivThumb = inflate.findViewById<ImageView>(com.welbevia.extend.ad.R.id.iv_thumb)
        tvError.text = failedMsg
        tvRetry.text = retryBtnTxt
        ivThumb.setImageResource(imageRes)
        if (canRetry) {
            tvRetry.visibility = View.VISIBLE
        } else {
            tvRetry.visibility = View.GONE
        }
        // The listener is attached even when the button is hidden; when the button is visible,
        // tapping it restarts every request and leaves the error view in place until a subclass
        // hides it.
        tvRetry.setOnClickListener { startRequest() }
        findViewById<FrameLayout>(R.id.mErrorContainer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.mErrorContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.mErrorContainer).addView(inflate)
    }

    /**
     * 隐藏错误提示
     */
    protected fun hideErrorInfo() {
        findViewById<FrameLayout>(R.id.mErrorContainer).visibility = View.GONE
        findViewById<FrameLayout>(R.id.mErrorContainer).removeAllViews()
    }


    /**
     * This is called from every success callback and from the ad callbacks, in any order, and
     * returns until all four flags are true, so the checks below run only once the last piece
     * arrives.
     */
    private fun handleApiComplete() {
        if (!isFinishAdVerticalPreMovie || !isCompleteSourceList || !isCompletePlaybillList || !isCompleteChannelInfo) return
        // A masked channel ends the flow with an error that has no retry button, and
        // responseAllDataComplete is skipped.
        if (mGetChannelBean == null || mGetChannelBean?.channelIsMask() == true) {
            showErrorInfo("此频道已下架", R.drawable.v3_icon_net_error)
            return
        }
        // If no programme covers the current time, the flow continues; only a programme that is
        // found and masked blocks playback.
        val currentPlaybill = getCurrentPlaybill()
        if (currentPlaybill != null) {
            if (currentPlaybill.programIsMask()) {
                showErrorInfo("该节目暂时没有授权", R.drawable.v3_icon_net_error)
                return
            }
        }
        responseAllDataComplete()
    }

    /**
     * 所有的数据请求成功回调(频道信息、广告信息、播放源、节目单请求成功)
     */
    abstract fun responseAllDataComplete()


    /**
     * 获取当前正在播放的节目单
     */
    protected fun getCurrentPlaybill(): PlaybillBean? {
        // The list is scanned in order and the first programme whose window contains the current
        // time is returned, so when windows overlap the earlier entry wins.
        val list = mPlaybillList
        if (list == null || list.isEmpty()) return null
        for (playbillBean in list) {
            var startDate = Kits.Date.getDateFromString(playbillBean.playStartTime)
            var endDate = Kits.Date.getDateFromString(playbillBean.playEndTime)
            // This handles programmes that cross midnight: if both times parse to the same day, a
            // start of 23:00 and an end of 00:30 becomes an end 24 hours later, giving a 90-minute
            // window.
            if (endDate.before(startDate)) {
                endDate = Date(endDate.time + (24 * 60 * 60 * 1000))
            }
            //判断是否在这个事件内
            val now = Date(System.currentTimeMillis())
            //当前比开始时间大且比结束时间小
            if (now.time >= startDate.time && now.time < endDate.time) {
                return playbillBean
            }
        }
        return null
    }

    /**
     * 保存观看历史
     */
    fun addPlayerHistory(getChannelBean: GetChannelBean) {
        // This runs on every successful channel load, including each retry.
        QuickLitePalUtils.saveHistory(getChannelBean)
    }

    /**
     * The initial selected state comes from the local favourites lookup; the click handler looks
     * up local storage again rather than using this value, so the toggle follows what is stored.
     */
    fun initCollection(channelBean: GetChannelBean) {

        val floors = arrayListOf<String>().apply {
            add(channelBean.image ?: "")
        }
        //是否收藏
        val isCollected = QuickLitePalUtils.findAllCollectionFromId(channelBean.channelId)?.isNotEmpty() == true
        findViewById<ImageView>(R.id.mIvCollect).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mIvCollect).isSelected = isCollected
        //点击收藏
        findViewById<ImageView>(R.id.mIvCollect).setOnClickListener {
            if (TextUtils.isEmpty(channelBean.channelId.toString())) {
                return@setOnClickListener
            }
            val allCollectionFromId =
                QuickLitePalUtils.findAllCollectionFromId(channelBean.channelId)
            // No local record means the click adds a favourite; otherwise it removes it. Both
            // branches set the shared changed flag and post QuickLiveCollectionEvent with the
            // channel id.
            if (allCollectionFromId.isNullOrEmpty()) {
                QuickLitePalUtils.saveCollection(channelBean)
                addFollow(channelBean)
                MMKVManager.getInstance().putBoolean("CHANNEL_GROUP_MINE_CHANAGED", true)
                findViewById<ImageView>(R.id.mIvCollect).isSelected = true
                startAnimatorCollectionBtn()
                UmengEvent.live_collection_add(mContext, channelBean.name)
            } else {
                QuickLitePalUtils.deleteCollectionFromId(channelBean.channelId)
                delFollow(channelBean)
                MMKVManager.getInstance().putBoolean("CHANNEL_GROUP_MINE_CHANAGED", true)
                findViewById<ImageView>(R.id.mIvCollect).isSelected = false
                UmengEvent.live_collection_cancel(instance, channelBean.name)
            }
            EventBus.getDefault().post(QuickLiveCollectionEvent(channelBean.channelId))
        }
    }

    /**收藏按钮的放大缩小动画*/
    private fun startAnimatorCollectionBtn() {
        // The button's scale goes 1 → 1.3 → 1 on both axes at once over 300 ms; the animation
        // plays only when a favourite is added.
        val ofFloatY = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.mIvCollect),
            "scaleY",
            1f,
            1.3f,
            1f
        )
        val ofFloatX = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.mIvCollect),
            "scaleX",
            1f,
            1.3f,
            1f
        )
        val set = AnimatorSet()
        set.play(ofFloatX).with(ofFloatY)
        set.duration = 300
        set.interpolator = AccelerateDecelerateInterpolator()
        set.start()
    }

    /**
     * Without a login only the local record exists and success is reported right away; with a
     * login a server follow is also sent, and the toast depends on that call's result.
     */
    private fun addFollow(channelBean: GetChannelBean) {
        if (!UserManager.isLogin()) {
            showToastShort("收藏成功")
            return
        }
        // The stored string is parsed as an integer, and 0 is used when it is missing or not
        // numeric.
        val lvTemp = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val jeLiveChannelEntity = QuickLiveChannelFollowBean(
            lvTemp,
            channelBean.channelId,
            1,
            Gson().toJson(channelBean),
            Kits.Date.getYmdhms(System.currentTimeMillis())
        )
        val list = ArrayList<QuickLiveChannelFollowBean>().apply {
            add(jeLiveChannelEntity)
        }
        ApiLive.addFollow(list, object : ApiLive.CommonCallback<String> {
            override fun onSuccess(t: String) {
                showToastShort("收藏成功")
            }

            override fun onError(errMsg: String) {
                showToastShort(errMsg)
            }
        })
    }

    /**
     * Mirrors addFollow, but the server entry carries only the id fields, without the channel JSON
     * or a timestamp.
     */
    private fun delFollow(channelBean: GetChannelBean) {
        if (!UserManager.isLogin()) {
            showToastShort("取消收藏成功")
            return
        }
        val lvTemp = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val jeLiveChannelEntity = QuickLiveChannelFollowBean(
            lvTemp,
            channelBean.channelId,
            1
        )

        val list = ArrayList<QuickLiveChannelFollowBean>().apply {
            add(jeLiveChannelEntity)
        }
        ApiLive.delFollow(list, object : ApiLive.CommonCallback<String> {
            override fun onSuccess(t: String) {
                showToastShort("取消收藏成功")
            }

            override fun onError(errMsg: String) {
                showToastShort(errMsg)
            }
        })
    }

    /**
     * The lifecycle is forwarded to the ad helper after super, and the helper is created on first
     * access if it does not exist yet.
     */
    override fun onResume() {
        super.onResume()
        mAdHelperVertical.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAdHelperVertical.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdHelperVertical.onDestroy()
    }

    /**
     * The layout must contain mVerticalAdContainer, viewStatusBar, mErrorContainer and mIvCollect,
     * because this class looks up each of those ids.
     */
    override fun getLayoutId(): Int = R.layout.ralsavo_activity_live_web
}
