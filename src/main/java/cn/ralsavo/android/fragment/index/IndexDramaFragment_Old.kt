/*
 * Hosts the home screen's drama tabs: it builds a tab list from the drama SDK's category list,
 * creates one child page per tab and shows them in a swipeable pager with a scaling title strip
 * above it. `initData` registers for EventBus, sets up views, handles any push payload and starts
 * `loadTabData`. `loadTabData` retries until the SDK is ready, then feeds `checkDpisShow` and
 * `setTabLayoutData`. Two interstitial ad flows run alongside. The home interstitial is triggered
 * by EventBus messages. The tab-switch interstitial fires after a configured number of page
 * changes. Each flow first asks for a cached ad through a preload event and falls back to loading
 * a fresh one.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.DramaPlayActivity
import cn.ralsavo.android.activity.QuickAlbumDetailActivity
import cn.ralsavo.android.activity.QuickCategoryActivity
import cn.ralsavo.android.activity.QuickFavoriteHistoryWrapActivity
import cn.ralsavo.android.activity.QuickHomeActivity
import cn.ralsavo.android.activity.QuickPasswdConfirmActivity
import cn.ralsavo.android.activity.QuickSplashActivityBase
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.activity.search.QuickSearchActivity
import cn.ralsavo.android.base.BaseRewardFragment
import cn.ralsavo.android.bean.QuickPushBean
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.bean.event.QuickChildrenModeModifyEvent
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickIndexTopTitle
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.common.boot.BootOpt
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.RecycleObserver
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.navigator.ScaleTransitionPagerTitleView
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import cn.ralsavo.android.widget.QuickEmptyView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.djxdemo.main.DramaClassifyListFragment
import com.bytedance.djxdemo.main.MyDramaListFragment
import com.bytedance.djxdemo.utils.DJXHolder
import com.bytedance.dpdemo.video.utils.DPHolder
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import kotlin.jvm.internal.Ref

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements `View.OnClickListener` only for the search box; every other view gets its own lambda
 * listener inside `initView`.
 */
class IndexDramaFragment_Old : BaseRewardFragment(), View.OnClickListener {
    /**
     * Read from MMKV in `initData` and replaced by `onChildrenModeModifyEvent`. `initView` and
     * `setTabLayoutData` read it to choose the children-mode layout and the starting tab.
     */
    var childrenMode = false
    /**
     * Counts delayed retries in `loadTabData`'s not-ready branch; once it reaches 5 the error
     * layout is shown instead of retrying again.
     */
    var repeatTimes = 0

    override fun getLayoutId(): Int {
        return R.layout.ralsavo_fragment_index
    }

    /**
     * Running total used by the `event_action_ad_inter` message. Each message adds its integer
     * payload plus 100, and the home interstitial shows only when the total lands exactly on 110,
     * 220, 310 or 400. The total is then set to -1.
     */
    private var mShowInterFlag = 0
    /**
     * Counts `loadTabData` calls made while the SDK reports a successful start; the fifth such
     * call goes to the delayed-retry branch instead of requesting categories.
     */
    var repeat = 0

    /**
     * Backs `FragmentAdapter`. It is kept index-aligned with `titleList`, because
     * `setTabLayoutData` adds exactly one fragment for every title it adds.
     */
    internal var fragmentList = ArrayList<Fragment>()
    private lateinit var mFragmentAdapter: FragmentAdapter
    /**
     * Page titles in pager order. They are read by the adapter, the title strip, analytics in
     * `onPageSelected` and the `event_drama_more` lookup.
     */
    internal var titleList: MutableList<String> = ArrayList()
    /**
     * Looked up by a tab's id (as a string) in `onPageSelected` to set the search box hint for the
     * selected page.
     */
    private val mMapRecommend = HashMap<String, String>()
    /**
     * Copy of the unsorted title list last given to `setTabLayoutData`; `onPageSelected` reads it
     * by page position to find the tab id for the search hint.
     */
    private val mIndexTitleList = ArrayList<QuickIndexTopTitle>()
    /**
     * Per page position, whether that page must refresh the next time it is selected.
     * `refreshCurrentPage` sets entries to true for pages other than the current one.
     * `onPageSelected` refreshes a flagged page and clears the flag.
     */
    private val mPositionClicked = HashMap<Int, Boolean>()

    /**
     * With `BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT` only the visible page reaches RESUMED, and the
     * other pages stop at STARTED. Items and titles come straight from the outer lists, so those
     * lists must not change while the pager is bound without a new adapter being set.
     */
    inner class FragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }
    }

    /*************************************混合插屏广告************************************ */
    var isShowingTabAd = false //正在显示广告

    /**
     * Created lazily on first use, which happens in `onResume`. It is given a fresh `LinearLayout`
     * container and the ad config prepared for the `home_interstitial` slot.
     */
    private val adHelperPreMovieVertical by lazy {
        AdHelperHybridVerticalPreMovie(
                mContext,
                "home_interstitial",
                LinearLayout(mContext),
                AdConfigUtil.prepareAdConfig("home_interstitial")
        )
    }

    /**
     * Callbacks for the home interstitial. Every event is logged and reported. `useInterCachedAd`,
     * set in `showInstAd`, decides whether position-level Request/Loaded/Show/Click actions are
     * reported here.
     */
    val adInterHomeListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {
        override fun onAdStartRequest(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏开始请求了，" + providerType)
            UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "首页_插屏")
        }

        override fun onAdLoaded(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏加载成功，" + providerType)
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Logger.ii("TogetherAd", "\n首页_插屏加载失败，" + providerType)
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "首页_插屏_$failedMsg")
        }

        // Fires once every provider has failed; it reports the failure for the slot and then
        // continues with `processAdLogic` in the same way a closed ad does.
        override fun onAdFailedAll(failedMsg: String?) {
            Logger.ii("TogetherAd", "\n首页_插屏所有广告商加载失败")
            AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Fail, failedMsg)
            //并关闭对话框
            processAdLogic()
        }

        override fun onAdClicked(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏点击，" + providerType)
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "首页_插屏")
            // Position-level clicks are reported here only for cached ads.
            if (useInterCachedAd) {
                AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Click)
            }
        }

        // On exposure it stamps both `all_pop_ad` and `home_interstitial` in MMKV with the current
        // time. It also reports how long the ad took, measured from `adStartTimeInterHome`, which
        // `showInstAd` sets just before requesting.
        override fun onAdExpose(providerType: String) {
            //总览
            if (useInterCachedAd) {
                //缓存类
                useInterCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Show)
            }
            Logger.ii("TogetherAd", "\n首页_插屏爆光，" + providerType)
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "首页_插屏")
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance().putLong("home_interstitial", System.currentTimeMillis())
            UmengEvent.statisticAdShowTime(mContext, "home_interstitial", System.currentTimeMillis() - adStartTimeInterHome)
        }

        // After a close, a RELOAD preload event asks for the slot's cache to be refilled, and then
        // `processAdLogic` runs.
        override fun onAdClose(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏关闭，" + providerType)
            //关闭后重载广告
            EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial", RalsavoAdEventType.RELOAD.type, null, null))
            //并关闭对话框
            processAdLogic()
        }
    }

    /**
     * Set in `showInstAd` right before the show request; `onAdExpose` subtracts it from the
     * current time to report the show latency.
     */
    var adStartTimeInterHome: Long = 0 //开始展示的时间

    /*************************************切换插屏广告************************************ */
    private val adHelperPreMovieVerticalTabSwitch by lazy {
        // Second lazily built helper, used only for the tab-switch slot so its lifecycle and
        // listener stay separate from the home interstitial.
        AdHelperHybridVerticalPreMovie(
                mContext,
                "Tab_Trans_new_Interstitial",
                LinearLayout(mContext),
                AdConfigUtil.prepareAdConfig("Tab_Trans_new_Interstitial")
        )
    }
    /**
     * Page changes counted since the last tab-switch ad request; it is compared with
     * `tabSwitchCount` in `onPageSelected`.
     */
    var counter = 0
    /**
     * Overwritten in `initData` from the MMKV key `tab_ad_condition`. A value of 0 or less turns
     * the page-change counting off entirely.
     */
    var tabSwitchCount = 5
    /**
     * Set when a tab-switch ad is requested; `onAdExpose` uses it to report the show latency.
     */
    var startAdTimeTabSwitch: Long = 0 //开始展示的时间
    /**
     * Callbacks for the tab-switch interstitial. `isShowingTabAd` is cleared on exposure or total
     * failure, so the next page-change threshold can request another ad.
     */
    val tabSwitchAdListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {
        override fun onAdStartRequest(providerType: String) {
            Logger.ii("TogetherAd", "\n开始请求了，" + providerType)
            UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "首页_Tab_插屏")
        }

        override fun onAdLoaded(providerType: String) {
            Logger.ii("TogetherAd", "\n广告加载成功，" + providerType)
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Logger.ii("TogetherAd", "\n广告加载失败，" + providerType)
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "首页_Tab_插屏_$failedMsg")
        }

        // Clearing the flag here lets a later threshold in `onPageSelected` try again after a
        // failed round.
        override fun onAdFailedAll(failedMsg: String?) {
            Logger.ii("TogetherAd", "\n所有广告加载失败")
            isShowingTabAd = false
        }

        override fun onAdClicked(providerType: String) {
            Logger.ii("TogetherAd", "\n广告点击，" + providerType)
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "首页_Tab_插屏")
        }

        // For cached ads, only the request event is reported here, because no live request was
        // made.
        override fun onAdExpose(providerType: String) {
            if (useSwitchCachedAd) {
                //缓存类
                useSwitchCacheStartAdRequest(providerType)
            }
            Logger.ii("TogetherAd", "\n广告爆光，" + providerType)
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "首页_Tab_插屏")
            UmengEvent.statisticAdShowTime(mContext, "Tab_Trans_new_Interstitial", System.currentTimeMillis() - startAdTimeTabSwitch)
            // The flag is cleared on exposure, not on close.
            isShowingTabAd = false
        }

        override fun onAdClose(providerType: String) {
            Logger.ii("TogetherAd", "\n广告关闭，" + providerType)
            EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial", RalsavoAdEventType.RELOAD.type, null, null))
        }
    }
    /***************************************************************/
    override fun onResume() {
        super.onResume()
        // Both helpers receive the fragment's lifecycle calls directly, and the cache holders are
        // told through RESUME preload events.
        adHelperPreMovieVertical.onResume()
        adHelperPreMovieVerticalTabSwitch.onResume()
        //缓存广告
        EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial", RalsavoAdEventType.RESUME.type, null, null))
        EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial", RalsavoAdEventType.RESUME.type, null, null))
        //商城引导
        if (2 == MMKVManager.getInstance().getInt("mall_click_count", 0)) {
            // Writing 3 before showing the bubble means the guide appears only once: a count of 2
            // is needed, and after this it is never 2 again here.
            MMKVManager.getInstance().putInt("mall_click_count", 3)
            // The bubble stays hidden when `AREA_PREVENT` is set or `isGotoPlayAndPopWindow`
            // holds, but the count is still moved to 3.
            if (!MMKVManager.getInstance().getBoolean("AREA_PREVENT", false) && !LogicUtil.isGotoPlayAndPopWindow()) {
                requireView().findViewById<ImageView>(R.id.ivFindLook)?.let {
                    setVisible(it, true)
                }
                // Hides the bubble 3000 ms later. It uses the nullable `view` so that nothing
                // fails if the view has been torn down by then.
                requireView().findViewById<ImageView>(R.id.ivFindLook)?.postDelayed({
                    view?.findViewById<ImageView>(R.id.ivFindLook)?.let {
                        setVisible(it, false)
                    }
                }, 3000)
            }
            // This statistic is sent whenever the count was 2, even when the bubble was kept
            // hidden.
            UmengEvent.commonStatistics("shop_first_bubble_show", "show", "show")
        }
        // Reverses `onPause`, which appends two spaces. The module name has trailing spaces only
        // while the fragment is paused.
        UmengEvent.gCurrentHomeModule = UmengEvent.gCurrentHomeModule.trim()
    }

    override fun onPause() {
        super.onPause()
        adHelperPreMovieVertical.onPause()
        adHelperPreMovieVerticalTabSwitch.onPause()
        //缓存广告
        EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial", RalsavoAdEventType.PAUSE.type, null, null))
        EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial", RalsavoAdEventType.PAUSE.type, null, null))
        // Two trailing spaces mark the module as paused; `onResume` trims them off again.
        UmengEvent.gCurrentHomeModule = UmengEvent.gCurrentHomeModule + "  "
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperPreMovieVertical.onDestroy()
        adHelperPreMovieVerticalTabSwitch.onDestroy()
        //缓存广告
        EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial", RalsavoAdEventType.DESTROY.type, null, null))
        EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial", RalsavoAdEventType.DESTROY.type, null, null))
        // Pairs with the registration in `initData`.
        EventBus.getDefault().unregister(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        LogsEnterReportUtils.report("10000")
        // `getInt` without a default; `onPageSelected` skips the page-change counting when the
        // result is 0 or less.
        tabSwitchCount = MMKVManager.getInstance().getInt("tab_ad_condition")
        childrenMode = MMKVManager.getInstance().getBoolean("key_children_mode_switcher")
        // Must happen before the rest of setup. Sticky `QuickEvent`s are delivered on
        // registration, and their handlers touch the views.
        EventBus.getDefault().register(this) //注册event
        initView()
        handlePushData()
        loadTabData()
        // Casts the host activity to `QuickHomeActivity`. The guide bubble is shifted left by a
        // third of the screen when the drama tab is gone, otherwise by half the screen minus 25dp.
        // On a 1080px screen that gives 360px, or 540px minus `dp2px(25)`.
        val width: Int = if ((activity as QuickHomeActivity?)!!.isDramaGone) {
            ScreenUtils.getScreenWidth() / 3
        } else {
            ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(25f)
        }
        (requireView().findViewById<ImageView>(R.id.ivFindLook).layoutParams as? FrameLayout.LayoutParams)?.leftMargin = width
    }

    private fun floatWindow() {
        // Does nothing in children mode or unless is_show_red_packet is set.
        if (childrenMode || !MMKVManager.getInstance().getBoolean("is_show_red_packet", false))
            return
        // Shows the red-packet window only outside children mode and when `is_show_red_packet` is
        // true.
        requireView().findViewById<ConstraintLayout?>(R.id.clImageWindow)?.let {
            setVisible(it, true)
        }
        // Tapping the window switches the home activity to page 1 and sets `mall_click_count` to
        // 1. `onResume` shows the mall bubble only when that count is exactly 2.
        requireView().findViewById<ConstraintLayout>(R.id.clImageWindow)?.setOnClickListener {
            (requireActivity() as? QuickHomeActivity)?.setCurrentPage(1, 0)
            MMKVManager.getInstance().putInt("mall_click_count", 1)
            UmengEvent.commonStatistics("shop_first_fload_entrance_click", "click", "click")

        }
        // The close button only hides the window; the show flag in MMKV is left unchanged.
        requireView().findViewById<ImageView>(R.id.ivCloseWindow).setOnClickListener {
            gone(requireView().findViewById<ConstraintLayout>(R.id.clImageWindow))
        }
        UmengEvent.commonStatistics("shop_first_fload_entrance_show", "show", "show")
    }

    /**
     * Rebuilds the header for the new mode, then moves to each tab whose title contains 少儿 or 推荐
     * and refreshes it. When several tabs match, the last one stays selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChildrenModeModifyEvent(event: QuickChildrenModeModifyEvent) {
        childrenMode = event.childrenMode
        //刷新
        initView()
        // `index` follows the position in `titleList`, which equals the pager position because
        // fragments and titles are added in step.
        var index = 0
        for (title in titleList) {
            if (title.contains("少儿") || title.contains("推荐")) {
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).setCurrentItem(index, false)
                (fragmentList[index] as QuickIndexListFragment).refresh()
            }
            index++
        }
    }

    /**
     * 初始化view
     */
    private fun initView() {
        //区别是否开启青少年
        if (childrenMode) { //开启
            // In children mode, swiping is disabled and the children title bar replaces the tab
            // strip. The exit button opens password confirmation with code 1, the host is switched
            // home and the red-packet window is hidden.
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).isScrollable = false
            requireView().findViewById<ConstraintLayout>(R.id.constraint_children_title_bar).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.mRelativeTabTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_button_exit).setOnClickListener { QuickPasswdConfirmActivity.PasswdConfirmObj.passwdConfirm(requireActivity(), 1) }
            (activity as QuickHomeActivity?)!!.switchHome()
            requireView().findViewById<ConstraintLayout?>(R.id.clImageWindow)?.let {
                setVisible(it, false)
            }
        } else {
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).isScrollable = true
            requireView().findViewById<RelativeLayout>(R.id.mRelativeTabTitle).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.constraint_children_title_bar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_index_search)?.setOnClickListener(this)
        }
        requireView().findViewById<ImageView>(R.id.iv_index_tab_type)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.ll_index_search)?.visibility = View.GONE


        floatWindow()

        // The host activity's bottom navigation is hidden in children mode and shown otherwise.
        val navigation = (activity as QuickHomeActivity?)!!.findViewById<LinearLayout>(R.id.constraint_navigation)
        navigation.visibility = if (childrenMode) View.GONE else View.VISIBLE
        // Retry hides the error layout and refreshes location and config. Its callback then calls
        // `loadTabData` again.
        requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView).tvRetry.setOnClickListener {
            requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView).showErrorLayout(false)
            updateLocationAndPlayStop()
        }

        requireView().findViewById<ImageView>(R.id.iv_index_tab_type)?.setOnClickListener { startActivity(Intent(requireActivity(), QuickCategoryActivity::class.java)) }
        requireView().findViewById<ImageView>(R.id.iv_index_history)?.setOnClickListener {
            val intent = Intent(requireActivity(), QuickFavoriteHistoryWrapActivity::class.java)
            intent.putExtra("type", "history")
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.iv_index_favorite)?.setOnClickListener {
            val intent = Intent(requireActivity(), QuickFavoriteHistoryWrapActivity::class.java)
            intent.putExtra("type", "favorite")
            startActivity(intent)
        }
        // Each page selection does four things. It advances the tab-switch ad counter, reports the
        // click, sets the search hint from `mMapRecommend`, refreshes the page if
        // `refreshCurrentPage` flagged it, and records the page as the current home module.
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // 切换指定次数后展示Tab插屏
                if (tabSwitchCount > 0) {
                    // Example: with `tabSwitchCount` set to 3, the third selection resets the
                    // counter, raises `isShowingTabAd` and requests an ad. The flag stays raised
                    // until the listener clears it or the gating in `loadAdInterTabSwitch` refuses
                    // the request.
                    counter++
                    if (counter == tabSwitchCount) {
                        if (!isShowingTabAd) {
                            counter = 0
                            isShowingTabAd = true
                            loadAdInterTabSwitch()
                        }
                    }
                }
                //埋点
                if (!Kits.Empty.check(titleList)) {
                    UmengEvent.onHomePageClick(mContext, titleList[position])
                }
                // Guarded because `mIndexTitleList` can be shorter than the pager or empty before
                // any data has loaded.
                if (position < mIndexTitleList.size) {
                    LogicUtil.setSearchText(requireView().findViewById<TextView?>(R.id.tv_index_search), mMapRecommend[mIndexTitleList[position].id.toString()])
                }
                // A page flagged true is refreshed once and the flag is cleared. A page seen for
                // the first time gets a false entry, so `refreshCurrentPage` can flag it later.
                if (mPositionClicked.containsKey(position) && mPositionClicked[position]!!) {
                    (fragmentList[position] as? QuickIndexListFragment)?.refresh()
                    mPositionClicked[position] = false
                }
                if (!mPositionClicked.containsKey(position)) {
                    mPositionClicked[position] = false
                }
                //埋点
                UmengEvent.gCurrentHomeModule = titleList[position]
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        //样式修改
        requireView().findViewById<ImageView>(R.id.iv_index_history).setImageResource(R.drawable.v3_index_history_bc)
        requireView().findViewById<ImageView>(R.id.iv_index_favorite).setImageResource(R.drawable.v3_index_favorite_bc)
        requireView().findViewById<ImageView>(R.id.iv_index_tab_type).setImageResource(R.drawable.v3_index_tab_type_bc)
        requireView().findViewById<RelativeLayout>(R.id.mRelativeTabTitle).setBackgroundResource(R.color.index_tab_bg_c)
        requireView().findViewById<ConstraintLayout>(R.id.constraint_children_title_bar).setBackgroundResource(R.color.index_tab_bg_c)
        requireView().findViewById<TextView>(R.id.tv_index_search)?.setBackgroundResource(R.drawable.v3_shape_white15_15_bc)
        requireView().findViewById<TextView>(R.id.tvTeenager).setTextColor(resources.getColor(R.color.index_tab_bg))
        requireView().findViewById<ImageView>(R.id.iv_index_tab_type).setPadding(0, ConvertUtils.dp2px(7.5f), 0, ConvertUtils.dp2px(12.5f))
        // Registers page 0 in the refresh map. The first page is never selected through
        // `onPageSelected`, so it would otherwise have no entry.
        mPositionClicked[0] = false
    }


    /**
     * 获取tab相关数据
     */
    fun loadTabData() {
        // Called from delayed handlers and SDK callbacks, so the first step is to return when the
        // fragment no longer has a view.
        if (view == null) return
        // `++repeat` is evaluated only when the SDK reports a successful start. Calls made while
        // the SDK is not ready therefore do not use up this budget. Calls 1 to 4 made after a
        // successful start request categories, and the fifth falls through to the delayed branch.
        if (DJXSdk.isStartSuccess() && ++repeat < 5) {
            Log.e("Drama", "loadTabData repeat=" + repeat + "}")
            requireView().findViewById<View>(R.id.mLoadingProgressBar).visibility = View.VISIBLE
            // On success, the tab list is built in this order: 426 first, then 427 if
            // `CONFIG_DRAMA_PP` is set, then the matching SDK categories.
            DJXSdk.service().requestDramaCategoryList(object : IDJXService.IDJXCallback<List<String>> {
                override fun onSuccess(data: List<String>?, others: DJXOthers?) {
                    if (view == null) return
                    // The categories from the SDK are not used directly; a fresh list is built.
                    val newData = mutableListOf<QuickIndexTopTitle>()
                    val title = QuickIndexTopTitle()
                    title.id = 426
                    title.name = "精选"
                    title.color = "#3d4956"
                    title.onColor = "#3c7deb"
                    newData.add(title)
                    // The 427 tab is added only when the `CONFIG_DRAMA_PP` flag is true in MMKV.
                    if (MMKVManager.getInstance().getBoolean(Constant.CONFIG_DRAMA_PP)) {
                        val title1 = QuickIndexTopTitle()
                        title1.id = 427
                        title1.name = "PP专区"
                        title1.color = "#3d4956"
                        title1.onColor = "#3c7deb"
                        newData.add(title1)
                    }
                    // Matching categories get ids counting up from 1031 in the SDK's order. For
                    // example, two kept categories become 1031 and 1032.
                    var count = 1030
                    data?.let {
                        for (datum in data) {
                            // This is a substring test against one fixed string, so a category is
                            // kept if its name appears anywhere inside that string.
                            if ("都市、现言、玄幻、热血".contains(datum)) {
                                val title = QuickIndexTopTitle()
                                title.id = ++count
                                title.name = datum
                                title.color = "#3d4956"
                                title.onColor = "#3c7deb"
                                newData.add(title)
                            }
                        }
                    }

                    // Hides the spinner before the pager is built. It then refreshes the cached
                    // region list after the pager is built.
                    requireView().findViewById<View>(R.id.mLoadingProgressBar).visibility = View.GONE
                    checkDpisShow(newData)
                    refreshRegionList()
                }

                // An SDK error goes straight to the error layout and is not retried here; the
                // user's retry button is the way back into this method.
                override fun onError(djxError: DJXError) {
                    if (view == null) return
                    Log.e("Drama", "loadTabData repeatTimes=" + repeatTimes + "} " + djxError.msg)
                    processError()
                }
            })
        } else {
            // When the SDK is not started, or `repeat` has reached 5, the call waits 500 ms. It
            // then restarts the SDK and calls this method again through the callback, up to four
            // times counted by `repeatTimes`. On the fifth wait it shows the error layout instead.
            Handler(Looper.getMainLooper()).postDelayed({
                if (view == null) return@postDelayed
                Log.e("Drama", "loadTabData repeatTimes=" + repeatTimes + "}")
                if (++repeatTimes < 5) {
                    DJXHolder.start { loadTabData() }
                } else {
                    processError()
                }
            }, 500L)
        }
    }

    /**
     * Entries with id 458 are kept only when the DP SDK has started, `isGotoPlayAndPopWindow` is
     * false and `AREA_PREVENT` is not set. Otherwise they are filtered out. Lists without 458 are
     * passed on unchanged.
     */
    fun checkDpisShow(data: List<QuickIndexTopTitle>?) {
        var isShow = false
        data?.forEach {
            if (it.id == 458) {
                isShow = true
            }
        }
        if (isShow) {
            //判断有没有初始化成功dp 有成功就显示 没有就不显示
            if (DPHolder.isDPStarted() && !LogicUtil.isGotoPlayAndPopWindow() && !MMKVManager.getInstance().getBoolean("AREA_PREVENT")) {
                setTabLayoutData(data)
            } else {
                // Both the normal path and the catch path build the same list without 458, so
                // `setTabLayoutData` always runs on this branch.
                try {
                    val newData = mutableListOf<QuickIndexTopTitle>()
                    data?.forEach {
                        if (it.id != 458) {
                            newData.add(it)
                        }
                    }
                    setTabLayoutData(newData)
                } catch (e: Exception) {
                    Log.e("DPHolder", "dp start error === " + e.message)
                    val newData = mutableListOf<QuickIndexTopTitle>()
                    data?.forEach {
                        if (it.id != 458) {
                            newData.add(it)
                        }
                    }
                    setTabLayoutData(newData)
                }
            }
        } else {
            setTabLayoutData(data)
        }
    }

    /**
     * Shows the error layout in place of the pager. It still refreshes the region list, so that
     * cache updates even when tab loading fails.
     */
    fun processError() {
        requireView().findViewById<View>(R.id.mLoadingProgressBar).visibility = View.GONE
        requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView).showErrorLayout(true)
        refreshRegionList()
    }

    /**
     * 更新定位及引流站配置
     */
    private fun updateLocationAndPlayStop() {
        // The error layout is hidden and tab loading restarts only after `startRequestAndLocation`
        // calls back. That callback is posted to the UI thread because it touches views.
        BootOpt.startRequestAndLocation {
            mContext.runOnUiThread { //引流站
                QuickGlobApplication.getInstance().sourceWeightMap
                requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView).showErrorLayout(false)
                loadTabData()
            }
        }
        // Called immediately, without waiting for the location request to finish.
        QuickSplashActivityBase.getLiveConfigBean()
    }


    /**
     * 加载数据
     */
    private fun setTabLayoutData(data: List<QuickIndexTopTitle>?) {
        // Both lists are cleared before the data check, so null or empty data leaves the pager
        // with no pages and no new adapter.
        fragmentList.clear()
        titleList.clear()
        var index: Int = 0
        // `mIndexTitleList` keeps the incoming order. The pages are built from a copy sorted by
        // the title type's natural ordering.
        if (null != data && !data.isEmpty()) {
            mIndexTitleList.clear()
            mIndexTitleList.addAll(data)
            val sortedData = data.toMutableList()
            Collections.sort(sortedData)
            val normalColors = IntArray(sortedData.size)
            val selectedColors = IntArray(sortedData.size)
            var count = sortedData.size
            while (count-- > 0) {
                normalColors[sortedData.size - count - 1] = Color.parseColor("#3A4149") //选中颜色
                selectedColors[sortedData.size - count - 1] = Color.parseColor("#B0B3B6")
            }


            // `i` advances for every sorted entry, including entries `checkOpenState` rejects.
            // `modelIndex` and the children-mode `index` are therefore positions in the sorted
            // list.
            var i = 0
            for (indexTitle in sortedData) {
                //开播限制
                if (checkOpenState(indexTitle)) {
                    // In children mode, the last title containing 少儿 becomes the tab to open.
                    if (childrenMode && indexTitle.name.contains("少儿")) {
                        index = i
                    }
                    val bundle = Bundle()
                    bundle.putInt("modelId", indexTitle.id)
                    // Each page receives its tab id, sorted position and name; `setViewPagerById`
                    // later matches pages by `modelId`.
                    bundle.putInt("modelIndex", i)
                    bundle.putString("modelName", indexTitle.name)
                    titleList.add(indexTitle.name)
                    // Page type is chosen by id. 426 gets `IndexCullingFragment`, 458 gets the DP
                    // widget's fragment and 427 gets `QuickIndexListFragment`. Any other id gets
                    // an SDK drama list for that category, filtered by the configured prevented
                    // ids.
                    if (indexTitle.id == 426) {
                        // 精选界面
                        val cullingFragment = IndexCullingFragment()
                        cullingFragment.arguments = bundle
                        fragmentList.add(cullingFragment)
                    } else if (indexTitle.id == 458) {
                        // dp界面
                        val dpFragment = DPHolder.mIDPWidget?.fragment
                        dpFragment?.arguments = bundle
                        // A blank `Fragment` fills the slot when the DP widget has no fragment,
                        // which keeps `fragmentList` aligned with `titleList`.
                        fragmentList.add(dpFragment ?: Fragment())
                        Log.e("DPHolder", "\$1=>{DPHolder.mIDPWidget} 2=>" + DPHolder.mIDPWidget?.fragment + " 3=>" + dpFragment)
                    } else if (indexTitle.id == 427) {
                        val dramaFragment = QuickIndexListFragment()
                        dramaFragment.arguments = bundle
                        fragmentList.add(dramaFragment)
                    } else {
                        // Per-page click guard. The first tap opens `DramaPlayActivity` with the
                        // drama's id and title, and any further taps within 1000 ms are ignored.
                        val isClick = Ref.BooleanRef()
                        // 其他分类的短剧列表
                        val dramaFragment = DramaClassifyListFragment.DramaList.getInstance(
                            indexTitle.name,
                            MMKVManager.getInstance().getString(Constant.CFG_DRAMA_PREVENT_IDS)
                        )

                        dramaFragment.setCallback(
                            MyDramaListFragment.ICallBack {
                                if (!isClick.element) {
                                    isClick.element = true
                                    val bean = it as DJXDrama
                                    DramaPlayActivity.actionDrama(bean.id, 1, activity as Activity, bean.title)
                                    // 1秒内防止重复点击
                                    val handler = Handler(Looper.getMainLooper())
                                    // Clears the guard after one second on the main looper, so
                                    // only double taps inside that window are dropped.
                                    handler.postDelayed(Runnable {
                                        isClick.element = false
                                    }, 1000)

                                }

                            }
                        )

                        fragmentList.add(dramaFragment)
                    }
                }
                ++i
            }

            // A new adapter is created on every rebuild over the freshly filled lists.
            mFragmentAdapter = FragmentAdapter(childFragmentManager)
            // The offscreen limit equals the page count, so every tab's fragment stays attached
            // instead of being destroyed when it scrolls out of view.
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).offscreenPageLimit = titleList.size
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).adapter = mFragmentAdapter
            //青少年处理
            if (childrenMode) {
                // The switch to the children tab is posted until after the new adapter has laid
                // out. It is repeated directly at the end of this method.
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).post { requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem = index }
                UmengEvent.gCurrentHomeModule = titleList[index]
            }

            //设置颜色
            requireView().findViewById<MagicIndicator>(R.id.magicIndicator).setBackgroundColor(0x0)

            // The title strip uses its own adapter over `titleList`. `ViewPagerHelper.bind` below
            // keeps strip and pager in sync in both directions.
            val commonNavigator = CommonNavigator(context)
            commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titleList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                    simplePagerTitleView.text = titleList[index]
                    simplePagerTitleView.textSize = 20f
                    // `show_index_custom` picks the colour pair for the special tab at position 1.
                    // It only has an effect when `LogicUtil.getCustomData()` is non-empty.
                    val isShowCustom = MMKVManager.getInstance().getInt("show_index_custom")

                    if (!ObjectUtils.isEmpty(LogicUtil.getCustomData()) && index == 1) {
                        // A multiple of 10 selects the first pair, any other value the second. For
                        // example, 20 picks the first pair and 13 the second.
                        if (isShowCustom % 10 == 0) {
                            simplePagerTitleView.normalColor = Color.parseColor("#FFFF7D91")
                            simplePagerTitleView.selectedColor = Color.parseColor("#FFFF667E")
                        } else {
                            simplePagerTitleView.normalColor = Color.parseColor("#FFFBA232")
                            simplePagerTitleView.selectedColor = Color.parseColor("#FFFB8C00")
                        }
                    } else {
                        simplePagerTitleView.normalColor = Color.parseColor("#B0B3B6")
                        simplePagerTitleView.selectedColor = Color.parseColor("#3A4149")
                    }
                    simplePagerTitleView.minScale = 0.8f
                    simplePagerTitleView.typeface = Typeface.DEFAULT_BOLD
                    // Tapping a title jumps to its page without animation.
                    simplePagerTitleView.setOnClickListener { requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).setCurrentItem(index, false) }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    // `MODE_EXACTLY` draws a fixed 6dp by 3dp line with 1.5dp rounded ends,
                    // whatever the title's width.
                    val indicator = LinePagerIndicator(context)
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.setColors(Color.parseColor("#FB8C00"))
                    indicator.lineWidth = ConvertUtils.dp2px(6f).toFloat()
                    indicator.lineHeight = ConvertUtils.dp2px(3f).toFloat()
                    indicator.roundRadius = ConvertUtils.dp2px(1.5f).toFloat()
                    return indicator
                }
            })
            requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
            ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magicIndicator), requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager))
            //青少年处理
            if (childrenMode) {
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).setCurrentItem(index, false)
            }
        }
    }

    /**
     * 检查频道开播状态
     *
     * @param indexTitle
     */
    private fun checkOpenState(indexTitle: QuickIndexTopTitle): Boolean {
        // Only ids 188 and 170 can be closed, each by its own `VideoPlayStop` switch; every other
        // id is always open. A closed id gets no page and no title.
        val id = indexTitle.id
        var isOpen = true
        if (listOf(188).contains(id)) { //短视频
            isOpen = !VideoPlayStop.playStop(QuickPlayStopType.SHORT_VIDEO.type)
        } else if (listOf(170).contains(id)) { //直播
            isOpen = !VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)
        }
        return isOpen
    }

    /**
     * Only the search box is handled. The view's tag is passed as the search hint, or empty when
     * there is no tag, and then the transition animation is applied.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_index_search -> {
                UmengEvent.onHomePageClick(mContext, "搜索_首页")
                QuickSearchActivity.SearchObj.actionSearch(requireActivity(), "", requireView().findViewById<TextView?>(R.id.tv_index_search)?.tag?.toString() ?: "", "封面")
                Util.animotionStyle(activity, 2)
            }
        }
    }

    /**
     * 处理推送数据
     *
     */
    private fun handlePushData() {
        // Reads the push payload from the host activity's intent as JSON. Without a `msg` extra
        // nothing happens.
        val msg = requireActivity().intent.getStringExtra("msg")
        val values = HashMap<String, String>()
        if (!TextUtils.isEmpty(msg)) {
            // `name` falls back to `title`, then to empty. `content` is empty when it is missing.
            val pushBean = Gson().fromJson(msg, QuickPushBean::class.java)
            values["name"] = pushBean.name ?: pushBean.title ?: ""
            values["content"] = if (pushBean.content == null) "" else pushBean.content
            // Any type other than 1 needs a non-empty `id`; otherwise the method returns before
            // routing and before logging.
            if (1 != pushBean.msg_type && TextUtils.isEmpty(pushBean.id)) {
                return
            }
            // Type 1 opens live detail, type 2 opens the video player and type 4 opens album
            // detail. Other types open nothing but are still logged.
            when (pushBean.msg_type) {
                1 -> {
                    values["type"] = "直播"
                    QuickQuickLiveDetailActivity.intentLive(mContext, pushBean.id, pushBean.name ?: pushBean.title ?: "", "推送")
                }
                2 -> {
                    // Known `cateId` values set the `type` label. An unknown or empty `cateId`
                    // leaves `type` out, and the player still opens.
                    if (!TextUtils.isEmpty(pushBean.cateId))
                        when (pushBean.cateId) {
                            "2" -> values["type"] = "电视剧"
                            "3" -> values["type"] = "电影"
                            "6" -> values["type"] = "动漫"
                            "7" -> values["type"] = "综艺"
                            "25" -> values["type"] = "少儿"
                            "26" -> values["type"] = "纪录片"
                        }
                    QuickVideoPlayerActivity.actionVideoPlayer(activity, pushBean.id, "新版首页")
                }
                4 -> {
                    values["type"] = "专辑"
                    QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(requireActivity(), pushBean.id)
                }
            }
            // The `Push_Scan` event is sent with whatever name, content and type were collected
            // above.
            MobclickAgent.onEvent(mContext, "Push_Scan", values)
        }
    }

    /**
     * 刷新地区列表
     */
    private fun refreshRegionList() {
        // Fetches regions on the io scheduler and stores them as JSON in `SpManager` on the main
        // thread. Errors are only printed, and the stored regions are left as they were.
        Api.getApiService().getRegionList(ProtocolAddress.REGION_LIST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { regions ->
                    SpManager.saveRegions(Gson().toJson(regions))
                }
                .doOnError { obj: Throwable -> obj.printStackTrace() }
                .subscribe(RecycleObserver())
    }

    /*************************************混合插屏广告************************************ */
    private var useInterCachedAd = false ///是否使用缓存广告，插屏

    /**
     * Used when a cached home ad is exposed: the Request and Loaded position actions are reported
     * together, because no live request produced them.
     */
    private fun useInterCacheStartAdRequest(mInterProviderType: String) {
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mInterProviderType, "首页_插屏")
        //结构化点位需要
        AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Request)
        AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Loaded)
    }

    /**
     * Loads and shows a fresh home ad only while the host activity is neither finishing nor
     * destroyed.
     */
    private fun loadAdInterHome() {
        val isClear = !mContext.isFinishing && !mContext.isDestroyed //Activity销毁 和 Activity 是否正在销毁中
        if (isClear) {
            //插屏广告
            adHelperPreMovieVertical.loadAndShow(adInterHomeListener)
        }
    }

    /**
     * Sticky subscriber, so a `QuickEvent` posted before registration is still delivered once
     * `initData` registers the fragment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(quickEvent: QuickEvent) {
        when (quickEvent.action) {
            "event_action_ad_inter" -> {
                // Removing the sticky event stops it from being delivered again on the next
                // registration.
                EventBus.getDefault().removeStickyEvent(quickEvent)
                val any1 = quickEvent.data
                if (any1 !is Int) {
                    return
                }
                // Example: a first payload of 10 brings the total to 110 and shows the ad. A
                // payload of 20 gives 120, and a later payload of 0 adds 100 to reach 220, which
                // shows it. After the reset to -1, a payload of 11 lands on 110 again. A payload
                // that is not an `Int` is ignored.
                mShowInterFlag += any1 + 100
                Logger.ee("RewardAd", "mShowInterFlag = $mShowInterFlag")
                when (mShowInterFlag) {
                    110, 220, 310, 400 -> {
                        Log.e("RewardAd", "onMessageEvent Action.EA_AD_INTER")

                        showInstAd()
                        mShowInterFlag = -1
                    }

                }
            }
            "show_inst" -> {
                // Shows the home interstitial directly, without the counting that
                // `event_action_ad_inter` uses.
                showInstAd()
            }
            "event_action_red_packet" -> {
                floatWindow()
            }
            "show_reward" -> {
                loadRewardAd()
            }

            "show_ad_dialog" -> {
                processAdLogic()
            }

            "event_drama_more" -> {
                // Selects the tab whose title equals the event's data as a string. When no title
                // matches it falls back to page 2. Both switches are posted so they run after any
                // pending layout.
                var isShow = false
                for ((index, s) in titleList.withIndex()) {
                    // 找到目标
                    if (s == quickEvent.data.toString()) {
                        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).post {
                            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem = index
                        }
                        isShow = true
                        break
                    }
                }
                if (!isShow) {
                    requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).post {
                        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem = 2
                    }
                }
            }
        }
    }

    /*************************************切换插屏广告************************************ */
    private var useSwitchCachedAd = false ///是否使用缓存广告
    /**
     * Cached tab-switch ads report only the request event on exposure.
     */
    private fun useSwitchCacheStartAdRequest(mSwitchProviderType: String) {
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mSwitchProviderType, "首页_Tab_插屏")
    }

    private fun loadAdInterTabSwitch() {
        // The tab-switch ad needs all four conditions: home interstitials allowed, children mode
        // off, the ad SDK initialised and the user not charged. The home interstitial in
        // `showInstAd` also checks whether one was already shown today.
        if (SpManager.getPlayAdStop().isAdHomeInter() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
            //插屏广告
            startAdTimeTabSwitch = System.currentTimeMillis()
            // Asks the cache to show an ad through a SHOW preload event. A true result means the
            // cached ad is used. Any other result, including null, loads and shows a fresh ad with
            // the same listener.
            EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial", RalsavoAdEventType.SHOW.type, ICallBack { result: Any? ->
                if (result != null && result as Boolean) {
                    //展示缓存广告
                    useSwitchCachedAd = true
                } else {
                    useSwitchCachedAd = false
                    Logger.ii("TogetherAd", "缓存广告展示失败")
                    adHelperPreMovieVerticalTabSwitch.loadAndShow(tabSwitchAdListener)
                }
            }, tabSwitchAdListener))
        } else {
            // Reports the first failing condition in check order. For example, a charged user who
            // passes the first three checks is reported as 付费会员.
            val reason = if (!SpManager.getPlayAdStop().isAdHomeInter()) "区域屏蔽" else if (SpManager.isChildrenModeOpen()) "青少年模式" else if (!SpManager.isAdInitialized()) "初始化失败" else if (SpManager.isChargedUser()) "付费会员" else "其它原因"
            UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf(Pair("Tab_Trans_new_Interstitial", reason)))
            // The flag is cleared so the next page-change threshold can try again.
            isShowingTabAd = false
        }
    }

    /**
     * Starts the home interstitial. It records the start time, asks the cache first and loads a
     * fresh ad through `loadAdInterHome` only when the cache reports false or null.
     */
    fun showInstAd() {
        Log.e("RewardAd", "展示首页插屏")
        //展示混合插屏，首页Tab插屏独立两个
        if (SpManager.getPlayAdStop().isAdHomeInter() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser() && !LogicUtil.isTodayShowedAd("home_interstitial")) {
            //插屏广告
            adStartTimeInterHome = System.currentTimeMillis()
            EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial", RalsavoAdEventType.SHOW.type, ICallBack { result: Any? ->
                if (result != null && result as Boolean) {
                    //展示缓存广告
                    useInterCachedAd = true
                    Logger.ii("TogetherAd", "首页_插屏缓存广告展示成功")
                } else {
                    useInterCachedAd = false
                    Logger.ii("TogetherAd", "首页_插屏缓存广告展示失败")
                    loadAdInterHome()
                }
            }, adInterHomeListener))
        } else {
            // Same ordered reasons as the tab-switch flow, plus the once-per-day check for this
            // slot.
            val reason = if (!SpManager.getPlayAdStop().isAdHomeInter()) "区域屏蔽" else if (SpManager.isChildrenModeOpen()) "青少年模式" else if (!SpManager.isAdInitialized()) "初始化失败" else if (SpManager.isChargedUser()) "付费会员" else if (LogicUtil.isTodayShowedAd("home_interstitial")) "当天已展示" else "其它原因"
            UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf(Pair("home_interstitial", reason)))
            Logger.ee("TogetherAd", "不展示首页新插屏的原因是：$reason")
        }
    }

    /**
     * Moves to the page whose `modelId` argument equals `pageId`. Pages without arguments are
     * skipped but still counted, so `index` stays equal to the pager position. If several pages
     * match, the last one stays selected.
     */
    fun setViewPagerById(pageId: Int) {
        var index = 0
        fragmentList.forEach {
            it.arguments?.run {
                if (getInt("modelId") == pageId) {
                    requireView().findViewById<QuickCustomScrollViewPager?>(R.id.mIndexViewPager)?.setCurrentItem(index, false)
                }
            }
            index++
        }
    }

    /**
     * 刷新最新数据用
     *
     */
    fun refreshCurrentPage() {
        // Any exception during the refresh is caught and printed, so a failed refresh never
        // reaches the caller.
        try {
            // When there are no pages, tab loading restarts and the method returns. It does the
            // same when the current page is not an added `QuickIndexListFragment`.
            if (CollectionUtils.isListEmpty(fragmentList)
                    || !(fragmentList[requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem] as? QuickIndexListFragment)!!.isAdded) { //未获取到tab相关数据时，刷新首页数据
                loadTabData()
                return
            }
            (fragmentList[requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem] as? QuickIndexListFragment)?.refresh()

            // Every other known position is flagged so it refreshes when next selected. Only keys
            // below the map's size are flagged. For example, with keys 0, 1 and 3, key 3 is not
            // flagged.
            for (key in mPositionClicked.keys) {
                //刷新过的位置不在刷
                if (key != requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem) {
                    if (key < mPositionClicked.size) mPositionClicked[key] = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        var mTopSearchData = ArrayList<LinkedTreeMap<String, Any>>()
    }
}
