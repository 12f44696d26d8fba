/*
 * Hosts the bottom-tab home screen: five tab buttons swap fragments inside one container, and the
 * activity also keeps a map of preloaded vertical ads that other screens drive through EventBus
 * events. initData runs the start-up sequence: it logs statistics, wires the tab buttons, sets the
 * download folder, starts the version check, forces the recommend tab, registers for events and
 * preloads ads. The version check and the recommend-ad popup are chained, so the popup request is
 * made only when no update dialog is shown. Every tab change in this class ends in switchContent,
 * which keeps mCurrentFragment, tab icons, text colours and status-bar style in step. onDestroy
 * undoes the EventBus registration and resets boot-related flags.
 */
package cn.ralsavo.android.activity

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickValueEntity
import cn.ralsavo.android.bean.QuickVersionUpdateEntity
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.bean.event.QuickChildrenModeModifyEvent
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.common.boot.BootOpt
import cn.ralsavo.android.dialogfragment.RalsavoExitFragment
import cn.ralsavo.android.dialogfragment.RalsavoIndexAdDialogFragment
import cn.ralsavo.android.dialogfragment.RalsavoUpdateTipFragment
import cn.ralsavo.android.download.utils.RalsavoStorageList
import cn.ralsavo.android.download.utils.RalsavoStorageUtils
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.fragment.GuessDramaFragment
import cn.ralsavo.android.fragment.QuickFilmStarFragment
import cn.ralsavo.android.fragment.QuickPlayerFragment
import cn.ralsavo.android.fragment.QuickRankingFragment
import cn.ralsavo.android.fragment.index.QuickIndexFragment
import cn.ralsavo.android.fragment.mine.QuickMineFragment
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.setVisible
import com.app.hubert.guide.core.Controller
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.bytedance.djxdemo.main.MyDramaDrawFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.welbevia.ads.core.listener.BaseListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreload
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.ResponseBody
import org.apache.commons.text.StringEscapeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class QuickHomeActivity : BaseAbstractActivity(), View.OnClickListener {

    /**
     * Starts as a bare Fragment that is never added, so the first switchContent call always sees a
     * different page and goes ahead.
     */
    private var mCurrentFragment: Fragment = Fragment()

    private val mHomeFragment by lazy {
        QuickIndexFragment()
    }

    private val mRankingFragment by lazy {
        QuickRankingFragment()
    }

    private val mDramaFg by lazy {
        MyDramaDrawFragment()
    }

    private val mFilmStarFg by lazy {
        QuickFilmStarFragment()
    }

    private val mPlayerFg by lazy {
        QuickPlayerFragment()
    }

    private val mMineFragment by lazy {
        QuickMineFragment()
    }

    /**
     * Created on first use by the guess tab and then reused; while it is null the guess branch in
     * switchContent's when cannot match.
     */
    private var mGuessDramaFg: Fragment? = null

    private var guideController: Controller? = null

    var isDramaGone = false

    override fun getLayoutId(): Int = R.layout.ac_home

    /**
     * Leaves outState untouched and does not call the superclass, so this method writes nothing
     * into the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Stays null until adPreload stores its first helper, keyed by ad slot; onEventAdPreload
     * answers every request with false while it is null.
     */
    private var cachedAdMap: MutableMap<String, AdHelperHybridVerticalPreload>? = null

    /**
     * Guards initApplicationData so it runs at most once per activity instance.
     */
    private var isInitialized = false

    /**
     * Order matters here: initView must register the tab listeners before the recommend button's
     * performClick, because that click is what shows the first fragment through onClick.
     */
    override fun initData(savedInstanceState: Bundle?) {
        UmengEvent.commonStatistics(
            "home_user_show",
            "show"
        )
        //广告加载完毕，进入首页
        UmengEvent.bootStatistics("adCompleteFinish_homePageShow")

        UmengEvent.bootStatistics(
            "total",
            QuickGlobApplication.getInstance().mBootStartTime
        )

        UmengEvent.pullAppBackFlowStatistics()

        initView()
        QuickGlobApplication.getInstance().initThirdSDK()
        instance.sourceWeightMap
        // Storage setup runs before the version check and the first tab switch, so
        // RalsavoStorageUtils has a file path before any tab is shown.
        if (!isInitialized) {
            isInitialized = true
            initApplicationData()
        }

        // Exceptions thrown while building or starting the version request are caught, so a
        // failure here does not stop the rest of start-up.
        try {
            versionCheck()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 强制激活“推荐”按钮
        findViewById<LinearLayout>(R.id.home_button_recommend).performClick()

        LogicUtil.uploadFileImpl()
        // Registration has to come before any QuickAdPreloadEvent or QuickChildrenModeModifyEvent
        // is expected; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // A null position makes adPreload go through every slot enabled in the "ad_cached" setting
        // instead of just one.
        adPreload(null)
        // 获取阿里token
        LogicUtil.startRequestAliToken()
        // 监听应用前后台切换
        LogicUtil.registerAppStatusChanged()

    }

    private var mLastStopTime: Long = 0

    /**
     * Refreshes the home page only after a long absence: onStop stamps the time, and if the gap is
     * strictly over 3,600,000 ms the stamp is cleared and refreshCurrentPage runs. For example,
     * stopping at 10:00 and resuming at 10:30 does nothing, while resuming at 11:00:01 refreshes.
     */
    override fun onResume() {
        // 1. 检查停留是否超过 1 小时
        if (mLastStopTime > 0 && (System.currentTimeMillis() - mLastStopTime) > 3600000) { // 1h
            // Clearing the stamp stops a second refresh on a later resume unless onStop runs again
            // first.
            mLastStopTime = 0 // 重置状态

            // 2. 仅当 mHomeFragment 存在且是 QuickIndexFragment 类型时，刷新首页
            if (mHomeFragment is QuickIndexFragment && mHomeFragment != null) {
                mHomeFragment.refreshCurrentPage()
            }
        }
        // Runs on every resume, so the colour bar follows any change in the application's
        // ipColorList.
        refreshIpColorBar()
        super.onResume()
    }

    override fun onStop() {
        // Read by onResume to measure how long the activity was in the background.
        mLastStopTime = System.currentTimeMillis()
        super.onStop()
    }

    /**
     * Handles ad commands posted by other screens on the main thread, matching the event type to
     * SHOW, RELOAD, PAUSE, RESUME or DESTROY for the helper stored under event.position.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onEventAdPreload(event: QuickAdPreloadEvent) {
        Log.i("TogetherAd", event.toString())
        // No slot has been preloaded yet, so the caller is told nothing was shown.
        if (cachedAdMap == null) {
            event.iCallBack?.dataCallback(false)
            return
        }
        if (event.eventType == RalsavoAdEventType.SHOW.type) { // 展示缓存广告
            // A slot is shown only if it exists and reports isPreloadSuccess; the caller's
            // listener, when given, replaces the one set at load time before show() runs.
            if (cachedAdMap!!.containsKey(event.position) && cachedAdMap!![event.position] != null && cachedAdMap!![event.position]!!.isPreloadSuccess) {
                if (event.listener != null) {
                    cachedAdMap!![event.position]!!.setListener(event.listener!!)
                }
                cachedAdMap!![event.position]!!.show()
                Logger.ii("TogetherAd", "展示缓存广告成功" + event.position + "")
                if (event.iCallBack != null) {
                    event.iCallBack?.dataCallback(true)
                }
            } else {
                Logger.ii("TogetherAd", "展示缓存广告失败" + event.position + "")
                event.iCallBack?.dataCallback(false)
            }
        } else if (event.eventType == RalsavoAdEventType.RELOAD.type) { // 重新加载广告
            // RELOAD pauses and destroys the old helper and removes it, then adPreload(position)
            // builds a new one only if that slot is still set to 1 in "ad_cached"; otherwise the
            // slot stays empty.
            Logger.ii("TogetherAd", "重新加载缓存广告位 = " + event.position)
            if (cachedAdMap!!.containsKey(event.position) && cachedAdMap!![event.position] != null) {
                cachedAdMap!![event.position]!!.onPause()
                cachedAdMap!![event.position]!!.onDestroy()
                cachedAdMap!!.remove(event.position)
                Logger.ii("TogetherAd", "移除缓存广告位 = " + event.position)
            }
            adPreload(event.position)
        } else if (event.eventType == RalsavoAdEventType.PAUSE.type) { // 暂停
            // PAUSE, RESUME and DESTROY act on an existing helper and keep its entry in the map;
            // only RELOAD removes entries.
            if (cachedAdMap!!.containsKey(event.position) && cachedAdMap!![event.position] != null) {
                cachedAdMap!![event.position]!!.onPause()
            }
        } else if (event.eventType == RalsavoAdEventType.RESUME.type) { // 激活
            if (cachedAdMap!!.containsKey(event.position) && cachedAdMap!![event.position] != null) {
                cachedAdMap!![event.position]!!.onResume()
            }
        } else if (event.eventType == RalsavoAdEventType.DESTROY.type) { // 销毁
            if (cachedAdMap!!.containsKey(event.position) && cachedAdMap!![event.position] != null) {
                cachedAdMap!![event.position]!!.onDestroy()
            }
        }
    }

    /**
     * Reads the "ad_cached" JSON object of slot key to flag and, for each key whose flag is 1,
     * creates an AdHelperHybridVerticalPreload, starts loading with adListener and stores it under
     * that key, replacing any older entry.
     */
    private fun adPreload(position: String?) {
        // 广告位值为 1：开启预缓存
        val adCached = mmkvManager.getString("ad_cached")
        if (!CollectionUtils.isEmpty(adCached)) {
            // For example, {"p1":1,"p2":0} preloads only p1; called with position "p2", the loop
            // skips p1 and then finds p2 disabled, so nothing loads.
            val map: Map<String, Int> = Gson().fromJson<Map<String, Int>>(
                adCached,
                object : TypeToken<Map<String?, Int?>?>() {}.type
            )
            for (key in map.keys) {
                // With a position, every other key is skipped, so only that slot can be rebuilt.
                if (position != null && position != key) continue
                // 只预加载开启事件的广告位
                if (map[key] != null && map[key] == 1) {
                    Log.i("TogetherAd", "\${position}缓存广告位=" + key)
                    val adConfigs = AdConfigUtil.prepareAdConfig(key)
                    val adHelperHybridVerticalPreload = AdHelperHybridVerticalPreload(
                        mContext, key, adConfigs
                    )
                    adHelperHybridVerticalPreload.load(adListener)
                    // The map is created only when the first enabled slot is found, so an empty or
                    // all-zero setting leaves cachedAdMap null.
                    if (cachedAdMap == null) {
                        cachedAdMap = LinkedHashMap<String, AdHelperHybridVerticalPreload>()
                    }
                    cachedAdMap!![key] = adHelperHybridVerticalPreload
                }
            }
        }
    }

    /**
     * Only logs the request start and failures; whether a slot is usable is checked later through
     * isPreloadSuccess when SHOW arrives.
     */
    private val adListener: BaseListener = object : BaseListener {
        override fun onAdStartRequest(providerType: String) {
            Logger.ii("TogetherAd", "开始请求预缓存广告")
        }

        override fun onAdFailedAll(failedMsg: String?) {
            Logger.ii("TogetherAd", "所有失败预缓存广告")
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Logger.ii("TogetherAd", "失败预缓存广告")
        }
    }

    /**
     * When children mode is switched on, any guide currently held in guideController is removed;
     * switching it off does nothing here.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onChildrenModeModifyEvent(event: QuickChildrenModeModifyEvent) {
        if (event.childrenMode) {
            guideController?.remove()
        }
    }

    /**
     * Tab labels depend on the channel flags in LogicUtil: one channel relabels three tabs and
     * forces the ranking button visible, another relabels only the ranking tab.
     */
    private fun initView() {
        if (LogicUtil.isHonorChannel) {
            // 荣耀：首页、短剧、猜剧
            findViewById<AppCompatTextView>(R.id.tv_recommend).text = "首页"
            findViewById<LinearLayout>(R.id.home_button_ranking).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_ranking).text = "短剧"
            findViewById<AppCompatTextView>(R.id.tv_mini_video).text = "猜剧"
        } else if (LogicUtil.isVivoChannel) {
            // vivo：排行 tab 显示为短剧
            findViewById<AppCompatTextView>(R.id.tv_ranking).text = "短剧"
        }

        // All five buttons share this activity's onClick, which tells them apart by view id.
        findViewById<LinearLayout>(R.id.home_button_recommend).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.home_button_ranking).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.home_button_mini_video).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.home_button_play_video).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.home_button_mine).setOnClickListener(this)
        refreshIpColorBar()
    }

    /**
     * Rebuilds the colour strip from the application's ipColorList, one plain View per colour; the
     * first and last views get a fixed 100dp width and the middle ones share the rest equally by
     * weight.
     */
    fun refreshIpColorBar() {
        val ipColorList = QuickGlobApplication.getInstance().ipColorList
        // A null or empty list returns before clearing, so whatever the strip already shows stays.
        if (ipColorList.isNullOrEmpty()) {
            return
        }

        // 彻底清空
        findViewById<LinearLayout>(R.id.ll_ip_color_bar).removeAllViews() // 确保先清空

        // Fixed width for the two end segments, converted from dp to pixels for this screen.
        val colorBarWidth = ConvertUtils.dp2px(100f)
        // 动态创建并添加颜色视图
        val totalColors = ipColorList.size
        ipColorList.forEachIndexed { index, color ->
            val colorView = View(this).apply {
                // With four colours, indexes 0 and 3 are 100dp each and indexes 1 and 2 each take
                // half of what is left; with one colour, index 0 is both first and last and is
                // 100dp wide.
                layoutParams = if (index == 0 || index == totalColors - 1) {
                    LinearLayout.LayoutParams(colorBarWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                } else {
                    LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1f
                    )
                }
                setBackgroundColor(color)
            }
            // 向容器中添加动态创建的颜色视图
            findViewById<LinearLayout>(R.id.ll_ip_color_bar).addView(colorView)
        }
    }

    /**
     * Called both for real taps and for performClick from initData and setCurrentPage, so any tab
     * switch made in code also resets the nav background and status-bar view.
     */
    override fun onClick(v: View) {
        val constraintNavigation =
            findViewById<LinearLayout>(R.id.constraint_navigation)
        constraintNavigation.setBackgroundColor(Color.WHITE)
        when (v.id) {
            R.id.home_button_recommend -> {
                switchHome()
            }
            R.id.home_button_ranking -> {
                // On the channels checked by isDramaTabAtRanking the second tab shows the drama
                // fragment instead of the ranking fragment.
                if (isDramaTabAtRanking()) {
                    switchContent(mDramaFg)
                } else {
                    switchContent(mRankingFragment)
                }
            }
            R.id.home_button_mini_video -> {
                // 猜剧
                if (isHonorGuessTab()) {
                    // Built lazily and kept, so returning to the tab reuses the same instance and
                    // switchContent can find it already added.
                    if (mGuessDramaFg == null) mGuessDramaFg = GuessDramaFragment()
                    switchContent(mGuessDramaFg)
                } else {
                    switchContent(mFilmStarFg)
                }
            }
            R.id.home_button_play_video -> {
                switchContent(mPlayerFg)
            }
            R.id.home_button_mine -> {
                switchContent(mMineFragment)
                // Runs right after switchContent, which executes its transaction at once, so the
                // mine fragment is already attached when loadHaveBuy is called.
                mMineFragment.loadHaveBuy()
                // 我的 点击量
                UmengEvent.vipEntryStatistics("我的")
            }
        }
        val viewStatusBar = findViewById<View>(R.id.viewStatusBar)
        // The status-bar placeholder view is shown only while the recommend tab is selected.
        viewStatusBar.setVisible(v.id == R.id.home_button_recommend)
    }

    fun switchHome() {
        switchContent(mHomeFragment)
    }

    /**
     * Hides the current fragment, adds the target on first use or shows it if hidden, then resets
     * all five tab icons and labels to inactive before marking the selected one and setting the
     * status bar.
     */
    fun switchContent(toPage: Fragment?) {
        // A null target or the current page again returns early, so repeated taps send no
        // statistics and do not restyle the bar.
        if (toPage == null || mCurrentFragment == toPage) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment!!)
        }
        // Before adding, the manager is searched for a fragment with the same "TAG_" tag, built
        // from the target's toString, so an existing match is not added again.
        if (!toPage.isAdded) {
            val supportFragment =
                supportFragmentManager.findFragmentByTag("TAG_$toPage")
            supportFragment ?: transaction.add(
                R.id.fl_home_container, toPage, "TAG_$toPage"
            )
        }
        if (toPage.isHidden) {
            transaction.show(toPage)
        }
        // Updated before the styling code, because the status-bar call and the tab statistics
        // below read mCurrentFragment.
        mCurrentFragment = toPage

        // 板块
        findViewById<AppCompatImageView>(R.id.iv_recommend)
            .setImageResource(LogicUtil.getTabHomeImgResId(false))
        // All icons and labels are first set to their inactive look, so only the branch chosen
        // below shows an active tab.
        findViewById<AppCompatImageView>(R.id.iv_ranking)
            .setImageResource(LogicUtil.getTabRankingImgResId(false))
        findViewById<AppCompatImageView>(R.id.iv_mini_video)
            .setImageResource(LogicUtil.getTabMiniVideoImgResId(false))
        findViewById<AppCompatImageView>(R.id.iv_play_video)
            .setImageResource(LogicUtil.getTabPlayVideoImgResId(false))
        findViewById<AppCompatImageView>(R.id.iv_mine)
            .setImageResource(LogicUtil.getTabMineImgResId(false))
        findViewById<AppCompatTextView>(R.id.tv_recommend)
            .setTextColor(resources.getColor(R.color.menuDisableColor_bc))
        findViewById<AppCompatTextView>(R.id.tv_ranking)
            .setTextColor(resources.getColor(R.color.menuDisableColor_bc))
        findViewById<AppCompatTextView>(R.id.tv_mini_video)
            .setTextColor(resources.getColor(R.color.menuDisableColor_bc))
        findViewById<AppCompatTextView>(R.id.tv_mine)
            .setTextColor(resources.getColor(R.color.menuDisableColor_bc))
        findViewById<AppCompatTextView>(R.id.tv_play_video)
            .setTextColor(resources.getColor(R.color.menuDisableColor_bc))

        // Defaults for the status bar; only the drama tab and the else branch turn on
        // fitsSystemWindows.
        var isFitsSystemWindows = false
        var systemBarContentInDarkFont = true
        when (toPage) {
            mHomeFragment -> {
                findViewById<AppCompatImageView>(R.id.iv_recommend)
                    .setImageResource(LogicUtil.getTabHomeImgResId(true))
                findViewById<AppCompatTextView>(R.id.tv_recommend)
                    .setTextColor(resources.getColor(R.color.menuEnableColor))
            }
            mRankingFragment, mDramaFg -> {
                isFitsSystemWindows = toPage === mDramaFg  // 短剧 tab 时适配系统窗口
                findViewById<AppCompatImageView>(R.id.iv_ranking)
                    .setImageResource(LogicUtil.getTabRankingImgResId(true))
                findViewById<AppCompatTextView>(R.id.tv_ranking)
                    .setTextColor(resources.getColor(R.color.menuEnableColor))
            }
            mGuessDramaFg, mFilmStarFg -> {
                findViewById<AppCompatImageView>(R.id.iv_mini_video)
                    .setImageResource(LogicUtil.getTabMiniVideoImgResId(true))
                findViewById<AppCompatTextView>(R.id.tv_mini_video)
                    .setTextColor(resources.getColor(R.color.menuEnableColor))
            }
            mPlayerFg -> {
                findViewById<AppCompatImageView>(R.id.iv_play_video)
                    .setImageResource(LogicUtil.getTabPlayVideoImgResId(true))
                findViewById<AppCompatTextView>(R.id.tv_play_video)
                    .setTextColor(resources.getColor(R.color.menuEnableColor))
            }
            mMineFragment -> {
                findViewById<AppCompatImageView>(R.id.iv_mine)
                    .setImageResource(LogicUtil.getTabMineImgResId(true))
                findViewById<AppCompatTextView>(R.id.tv_mine)
                    .setTextColor(resources.getColor(R.color.menuEnableColor))
            }
            else -> {
                // Any page not matched above is styled as the mini-video tab and fits system
                // windows.
                findViewById<AppCompatImageView>(R.id.iv_mini_video)
                    .setImageResource(LogicUtil.getTabMiniVideoImgResId(true))
                findViewById<AppCompatTextView>(R.id.tv_mini_video)
                    .setTextColor(resources.getColor(R.color.menuEnableColor))
                isFitsSystemWindows = true
            }
        }

        // The transaction is skipped while the activity is finishing; when it runs,
        // executePendingTransactions applies it at once, so isAdded and isHidden are current on
        // the next switch.
        if (!isFinishing) {
            transaction.commitAllowingStateLoss()
            // 立即执行提交的事务
            supportFragmentManager.executePendingTransactions()
        }

        // Dark status-bar text is used on every page except the mine and guess pages.
        ImmersionBar.with(this)
            .fitsSystemWindows(isFitsSystemWindows)
            .statusBarDarkFont(systemBarContentInDarkFont && mCurrentFragment != mMineFragment && mCurrentFragment != mGuessDramaFg).init()
        // 底部 tab 点击统计
        UmengEvent.homeBottomTabClick(mCurrentFragment)
    }

    /**
     * Maps a page index to a tab button by clicking it, so the switch goes through onClick.
     * isRankingTabEnabled always returns true here, so 1 to 4 map to ranking, mini video, play
     * video and mine; the other branches shift each index down one slot, and page 4 then does
     * nothing.
     */
    fun setCurrentPage(page: Int, pageId: Int) {
        when (page) {
            0 -> {
                findViewById<LinearLayout>(R.id.home_button_recommend).performClick()
                // Only a positive pageId picks an inner page of the home fragment; 0 or below
                // leaves its current inner page alone.
                if (pageId > 0) {
                    (mHomeFragment as? QuickIndexFragment)?.setViewPagerById(pageId)
                }
            }
            1 -> {
                if (isRankingTabEnabled()) {
                    findViewById<LinearLayout>(R.id.home_button_ranking).performClick()
                } else {
                    findViewById<LinearLayout>(R.id.home_button_mini_video).performClick()
                }
            }
            2 -> {
                if (isRankingTabEnabled()) {
                    findViewById<LinearLayout>(R.id.home_button_mini_video).performClick()
                } else {
                    findViewById<LinearLayout>(R.id.home_button_play_video).performClick()
                }
            }
            3 -> {
                if (isRankingTabEnabled()) {
                    findViewById<LinearLayout>(R.id.home_button_play_video).performClick()
                } else {
                    findViewById<LinearLayout>(R.id.home_button_mine).performClick()
                }
            }
            4 -> {
                if (isRankingTabEnabled()) {
                    findViewById<LinearLayout>(R.id.home_button_mine).performClick()
                }
            }
        }
    }

    /**
     * Requests the update config for this build's channel; the result is either the update dialog
     * or, on empty data, a parse error or a failed request, the recommend-ad request.
     */
    private fun versionCheck() {
        val channel =
            Kits.ManifestMetaData.getString(mContext, "UMENG_CHANNEL")
        // The channel from manifest meta-data is filled into the update URL template, so each
        // channel gets its own config.
        val versionCheckUrl = String.format(ProtocolAddress.VERSION_UPDATE_URL, channel)
        Api.getApiService().getResponseBody(versionCheckUrl)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody?>() {
                override fun onSuccess(response: ResponseBody?) {
                    val data = response?.string()
                    if (!data.isNullOrEmpty()) {
                        try {
                            // The JSON field read is "<app_config>_update_<channel>", so one
                            // response can hold entries for several apps and channels.
                            val key = "${getString(R.string.app_config)}_update_$channel"
                            val jsonStr = JSONObject(data).optString(key)
                            val versionCheck = GsonUtils.fromJson(
                                jsonStr,
                                QuickVersionUpdateEntity::class.java
                            )
                            // The return skips the recommend-ad call below; showVersionCheckDialog
                            // decides whether that call still happens.
                            runOnUiThread { showVersionCheckDialog(versionCheck) }
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Reached on empty data or after a parse exception, so the recommend popup is
                    // still tried.
                    runOnUiThread { loadRecommendAd() }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // A failed check, network or otherwise, still goes on to the recommend popup.
                    runOnUiThread { loadRecommendAd() }
                }
            })
    }

    /**
     * A null entity, or a server version that is not newer, goes on to loadRecommendAd; a newer
     * version opens the update dialog and no recommend request is made.
     */
    private fun showVersionCheckDialog(updateEntity: QuickVersionUpdateEntity?) {
        if (updateEntity == null) {
            loadRecommendAd()
            return
        }
        val version = Util.getVersion(QuickGlobApplication.getInstance())
        // Versions are compared part by part as integers, e.g. "2.1.0" against "2.0.9" compares
        // 1 > 0 at the second part, so the update dialog is shown. Missing parts count as 0.
        if (BootOpt.compareVersion(updateEntity.version, version) > 0) {
            val fragment = RalsavoUpdateTipFragment.getInstance()
            val parameter = Bundle()
            parameter.putSerializable("versionCheck", updateEntity)
            fragment.arguments = parameter
            // The entity travels to the dialog as a Serializable argument under "versionCheck".
            fragment.show(supportFragmentManager, "ft")
        } else {
            loadRecommendAd()
        }
    }

    /**
     * Fetches the recommend-popup config and keeps a show counter in MMKV: a new popup id resets
     * the stored id and count, and each time the popup is shown the count goes down by one, so a
     * count of 3 allows three showings until the id changes.
     */
    private fun loadRecommendAd() {
        Api.getApiService().getResponseBody(ProtocolAddress.HOME_RECOMMEND_START)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody?>() {
                override fun onSuccess(response: ResponseBody?) {
                    // The channel here comes from the app meta-data and must be contained in the
                    // popup's channel field for it to show.
                    val channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
                    val data = response?.string()
                    if (!CollectionUtils.isEmpty(data)) {
                        try {
                            val key = "${getString(R.string.app_config)}_recommend_start"
                            val jsonStr = JSONObject(data).optString(key)
                            // The value is a JSON string inside JSON, so it is unescaped before
                            // Gson parses it.
                            val dataJson = StringEscapeUtils.unescapeJson(jsonStr)
                            val recommendStart =
                                Gson().fromJson(dataJson, QuickValueEntity::class.java)
                            val recommendAdIdStore = mmkvManager.getString("home_recommend_ad_id")
                            // With no stored id, the server id and count are saved; with a stored
                            // id that differs, both are overwritten; a matching id keeps the
                            // remaining count.
                            if (recommendStart != null && TextUtils.isEmpty(recommendAdIdStore)) {
                                mmkvManager.putString("home_recommend_ad_id", recommendStart.id)
                                mmkvManager.putInt(
                                    "home_recommend_ad_count",
                                    recommendStart.count
                                )
                            } else if (!TextUtils.isEmpty(recommendAdIdStore) && recommendAdIdStore != recommendStart!!.id) {
                                mmkvManager.putString("home_recommend_ad_id", recommendStart.id)
                                mmkvManager.putInt(
                                    "home_recommend_ad_count",
                                    recommendStart.count
                                )
                            }
                            val recommendAdCount = mmkvManager.getInt("home_recommend_ad_count")
                            // The popup needs state "1", a matching channel and a remaining count
                            // above zero; the count is lowered before the dialog is shown.
                            if (recommendStart != null && "1" == recommendStart.state && recommendStart.channel.contains(
                                    channel
                                ) && recommendAdCount > 0
                            ) {
                                mmkvManager.putInt("home_recommend_ad_count", recommendAdCount - 1)
                                // 首页填充弹窗
                                runOnUiThread {
                                    RalsavoIndexAdDialogFragment.getInstance(recommendStart)
                                        .show(supportFragmentManager, "ft_recommend")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // A failed request does nothing, so no popup is shown.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * The first run builds "<primary storage>/video/", creates it if missing, saves the path and
     * marks storage as set up; later runs load the saved path, falling back to
     * getDownloadVideoPath("video") when none is stored.
     */
    protected fun initApplicationData() {
        if (!mmkvManager.getBoolean(RalsavoStorageUtils.IS_INITIALIZE_STORAGE)) {
            val list = RalsavoStorageList(
                mContext
            )
            val videoPath = "${list.primaryStoragePath}/video/"
            val file = File(videoPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            mmkvManager.putString(RalsavoStorageUtils.USER_FILE_PATH, videoPath)
            mmkvManager.putBoolean(
                RalsavoStorageUtils.IS_INITIALIZE_STORAGE,
                true
            )
            // Both branches end by handing a path to RalsavoStorageUtils, so a path is set on
            // every run of this method.
            RalsavoStorageUtils.setFilePath(videoPath)
        } else {
            RalsavoStorageUtils.setFilePath(
                mmkvManager.getString(
                    RalsavoStorageUtils.USER_FILE_PATH,
                    RalsavoStorageUtils.getDownloadVideoPath("video")
                )
            )
        }
    }

    /**
     * Back shows the exit dialog tagged "fg_exit"; pressing back again while that dialog is added
     * leaves the app through instance.finishActivityExit.
     */
    override fun onBackPressed() {
        val exitFragment = supportFragmentManager.findFragmentByTag("fg_exit")
        if (exitFragment != null && exitFragment.isAdded) {
            // If the application's isPauseMusic flag is set, audio focus is abandoned before
            // exiting.
            if (QuickGlobApplication.getInstance().isPauseMusic) {
                val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.abandonAudioFocus(null)
            }
            instance.finishActivityExit()
        } else {
            RalsavoExitFragment().show(supportFragmentManager, "fg_exit")
        }
    }

    /**
     * Clears the cold-boot and boot-time markers, the "wifisp" flag, the boot status and the
     * file-change flag, so the next home screen starts from reset values.
     */
    override fun onDestroy() {
        QuickGlobApplication.getInstance().mIsColdBoot = false
        super.onDestroy()
        MMKVManager.getInstance().putBoolean("wifisp", false)
        BootOpt.resetStatus()
        LogicUtil.setGFlagFileChanged(-1)
        // Pairs with the register call in initData so the bus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this)
        QuickGlobApplication.getInstance().mBootFlagTime = -1L
        LogicUtil.unregisterAppStatusChanged()
    }

    // 荣耀、vivo 渠道的排行 tab 切换为短剧
    private fun isDramaTabAtRanking(): Boolean = LogicUtil.isVivoChannel || LogicUtil.isHonorChannel

    // 猜剧
    private fun isHonorGuessTab(): Boolean = LogicUtil.isHonorChannel

    // 开启排行tab
    private fun isRankingTabEnabled(): Boolean = true
}
