/*
 * Hosts the home screen's tab pager: builds the tab list, shows one child page per tab, and runs
 * the interstitial ads tied to this screen. initData reads stored settings, registers for
 * EventBus, sets up the views and then calls loadTabData. loadTabData builds QuickIndexTopTitle
 * entries, either from the drama SDK's category list or from a fixed set of three.
 * setTabLayoutData turns those entries into the parallel fragmentList and titleList, which feed
 * both the ViewPager adapter and the MagicIndicator navigator. Two AdHelperHybridVerticalPreMovie
 * slots, "home_interstitial" and "Tab_Trans_new_Interstitial", follow the fragment's resume, pause
 * and destroy through QuickAdPreloadEvent posts. Each slot first asks for a cached ad over
 * EventBus and loads a new one only when no cached ad was shown.
 */
package cn.ralsavo.android.fragment.index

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
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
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
import cn.ralsavo.android.base.BaseFragment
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
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.navigator.ScaleTransitionPagerTitleView
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import cn.ralsavo.android.widget.QuickEmptyView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.djxdemo.main.DramaClassifyListFragment
import com.bytedance.djxdemo.utils.DJXHolder
import com.bytedance.dpdemo.video.utils.DPHolder
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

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
 * Needs its host activity to be a QuickHomeActivity, because initData, initView and the
 * children-mode path cast activity to it without a check.
 */
class IndexDramaFragment : BaseFragment(), View.OnClickListener {
    /**
     * Number of page selections between tab-switch interstitials. The default of 5 is replaced in
     * initData by the stored "tab_ad_condition" value, and a value of 0 or below turns the
     * counting off.
     */
    var tabSwitchCount = 5
    /**
     * Page selections counted since the last tab-switch ad was triggered. onPageSelected sets it
     * back to 0 when it reaches tabSwitchCount.
     */
    var counter = 0

    //正在加载展示tab聚合广告
    var isShowingTabAd = false
    /**
     * Read from storage in initData and updated by onChildrenModeModifyEvent. It decides which
     * title bar is shown, whether swiping between pages works, and whether the floating entry may
     * appear.
     */
    var childrenMode = false
    /**
     * Search hints keyed by a tab's id as a string. onPageSelected looks up the selected tab here
     * to set the search box text, and a missing key yields null.
     */
    private val mMapRecommend = HashMap<String, String>()

    /**
     * Holds the titles exactly as last passed to setTabLayoutData, before sorting. onPageSelected
     * indexes it by page position to find a tab id.
     */
    private val mIndexTitleList = ArrayList<QuickIndexTopTitle>()
    override fun getLayoutId(): Int {
        return R.layout.ralsavo_fragment_index
    }

    /**
     * Assigned only in setTabLayoutData, so it stays uninitialized until a non-empty tab list has
     * arrived.
     */
    private lateinit var mFragmentAdapter: FragmentAdapter
    /**
     * Kept index-aligned with titleList: setTabLayoutData adds one fragment for each title it
     * adds, and FragmentAdapter reads both lists by the same position.
     */
    internal var fragmentList = ArrayList<Fragment>()
    internal var titleList: MutableList<String> = ArrayList()

    /**
     * Per page position, true means the page should refresh the next time it is selected.
     * refreshCurrentPage sets the flags and onPageSelected consumes them.
     */
    private val mPositionClicked = HashMap<Int, Boolean>()

    /**
     * repeat counts category requests made while the drama SDK reports a successful start.
     * repeatTimes counts delayed retries that restart the SDK. Each is capped below 5 in
     * loadTabData.
     */
    var repeat = 0
    var repeatTimes = 0

    /**
     * Set when a tab-switch ad is requested. onAdExpose subtracts it from the current time to
     * report how long the ad took to appear.
     */
    var startAdTimeTabSwitch: Long = 0
    //缓存过offset时间后的广告展示了，取消请求广告
    private var useSwitchCachedAd = false
    //Tab切换插屏广告
    private val adHelperPreMovieVerticalTabSwitch: AdHelperHybridVerticalPreMovie by lazy{
        // Built on first access, which is the first onResume. The ad config for the slot is
        // prepared once and a throwaway LinearLayout is passed as the container.
        val map = AdConfigUtil.prepareAdConfig(
            "Tab_Trans_new_Interstitial"
        )
        AdHelperHybridVerticalPreMovie(mContext,
            "Tab_Trans_new_Interstitial", LinearLayout(mContext), map)
    }

    /**
     * Resumes both ad helpers and posts RESUME for both slots so that whatever handles
     * QuickAdPreloadEvent can resume its cached ads too.
     */
    override fun onResume() {
        super.onResume()
        adHelperPreMovieVertical.onResume()
        adHelperPreMovieVerticalTabSwitch.onResume()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "Tab_Trans_new_Interstitial",
                RalsavoAdEventType.RESUME.type,
                null,
                null
            )
        )
        val preload_home_interstitial = QuickAdPreloadEvent(
            "home_interstitial",
            RalsavoAdEventType.RESUME.type,
            null,
            null
        )
        EventBus.getDefault().post(preload_home_interstitial)
        // The shop bubble appears only while "mall_click_count" equals 2, and the count moves to 3
        // straight away, so the bubble shows once per stored state. It stays hidden when
        // AREA_PREVENT is set or LogicUtil.isGotoPlayAndPopWindow is true, but the statistic is
        // still sent.
        if (2 == MMKVManager.getInstance().getInt("mall_click_count", 0)) {
            MMKVManager.getInstance().putInt("mall_click_count", 3)
            if (
                !MMKVManager.getInstance().getBoolean("AREA_PREVENT", false) &&
                !LogicUtil.isGotoPlayAndPopWindow
            ) {
                val findLook: ImageView? = requireView().findViewById(R.id.ivFindLook)
                if (findLook != null) {
                    setVisible(findLook, true)
                }
                // The bubble hides after 3000 ms. The view is looked up again inside the delayed
                // block, and the block returns early if the fragment's view is gone by then.
                requireView().findViewById<ImageView>(R.id.ivFindLook)?.postDelayed({
                    val findLookDelayed: ImageView =
                        view?.findViewById<ImageView>(R.id.ivFindLook) ?: return@postDelayed
                    setVisible(findLookDelayed, false)
                }, 3000)
            }

            UmengEvent.commonStatistics("shop_first_bubble_show", "show", "show")
        }

        // Removes the two spaces that onPause appends. For example, "推荐" becomes "推荐  " on pause
        // and "推荐" again on resume.
        UmengEvent.gCurrentHomeModule = (UmengEvent.gCurrentHomeModule.trim())
    }

    /**
     * Mirrors onResume: both helpers pause and PAUSE events go out for both slots.
     */
    override fun onPause() {
        super.onPause()
        adHelperPreMovieVertical.onPause()
        adHelperPreMovieVerticalTabSwitch.onPause()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "Tab_Trans_new_Interstitial",
                RalsavoAdEventType.PAUSE.type,
                null,
                null
            )
        )
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "home_interstitial",
                RalsavoAdEventType.PAUSE.type,
                null,
                null
            )
        )
        // Appends two spaces to mark the module as paused. onResume strips them with trim.
        UmengEvent.gCurrentHomeModule += "  "
    }

    /**
     * Destroys both ad helpers, posts DESTROY for both slots, then unregisters from the EventBus
     * registration made in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelperPreMovieVertical.onDestroy()
        adHelperPreMovieVerticalTabSwitch.onDestroy()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "Tab_Trans_new_Interstitial",
                RalsavoAdEventType.DESTROY.type,
                null,
                null
            )
        )
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "home_interstitial",
                RalsavoAdEventType.DESTROY.type,
                null,
                null
            )
        )
        EventBus.getDefault().unregister(this)
    }
    /**
     * Set in showInstAd. adInterHomeListener.onAdExpose subtracts it from the current time to
     * report how long the home interstitial took to show.
     */
    var adStartTimeInterHome: Long = 0
    /**
     * Registers for EventBus before initView and loadTabData. Sticky QuickEvent posts are
     * therefore delivered at registration time, while the view already exists.
     */
    override fun initData(savedInstanceState: Bundle?) {
        LogsEnterReportUtils.report("10000")
        tabSwitchCount = MMKVManager.getInstance().getInt("tab_ad_condition")
        childrenMode = MMKVManager.getInstance()
            .getBoolean("key_children_mode_switcher")
        EventBus.getDefault().register(this)
        initView()


        handlePushData()

        loadTabData()
        // Positions the shop bubble horizontally. On a 1080 px wide screen it sits at 360 px when
        // the drama tab is gone, otherwise at 540 px minus 25 dp.
        val i = if ((activity as QuickHomeActivity).isDramaGone)
            ScreenUtils.getScreenWidth() / 3
        else
            ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(25f)
        (requireView().findViewById<ImageView>(R.id.ivFindLook).layoutParams
                as? FrameLayout.LayoutParams)?.leftMargin = i
    }

    // 浮窗1
    private fun floatWindow() {

        // The floating entry appears only outside children mode and when is_show_red_packet is set. Its click switches the
        // home activity to page 1.
        if (childrenMode || !MMKVManager.getInstance().getBoolean("is_show_red_packet", false)) {
            return
        }
        // A click on the entry switches the home activity to page 1 and sets "mall_click_count" to
        // 1.
        requireView().findViewById<ConstraintLayout>(R.id.clImageWindow)?.let { setVisible(it, true) }
        requireView().findViewById<ConstraintLayout>(R.id.clImageWindow).setOnClickListener {
            (requireActivity() as? QuickHomeActivity)?.setCurrentPage(1, 0)
            MMKVManager.getInstance().putInt("mall_click_count", 1)
            UmengEvent.commonStatistics("shop_first_fload_entrance_click", "click", "click")
        }

        // The close button only hides the entry. Nothing is stored, so the next floatWindow call
        // can show it again.
        requireView().findViewById<ImageView>(R.id.ivCloseWindow).setOnClickListener {
            gone(requireView().findViewById<ConstraintLayout>(R.id.clImageWindow))
        }
        UmengEvent.commonStatistics("shop_first_fload_entrance_show", "show", "show")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChildrenModeModifyEvent(event: QuickChildrenModeModifyEvent) {
        // Rebuilds the view state for the new mode. It then selects every tab whose title contains
        // "少儿" or "推荐" and refreshes it, so the last matching tab ends up selected. Those pages
        // are cast to QuickIndexListFragment.
        childrenMode = event.childrenMode
        initView()
        titleList.forEachIndexed { titleIndex, title ->
            if (title.contains("少儿") || title.contains("推荐")) {
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager)
                    .setCurrentItem(titleIndex, false)
                (fragmentList[titleIndex] as QuickIndexListFragment).refresh()
            }
        }
    }

    private fun initView() {
        // Children mode turns off swiping, swaps the regular title bar for the children bar, and
        // makes the exit button go through the password confirmation. It also switches the home
        // activity and hides the floating entry.
        if (childrenMode) {
            // 少儿模式下禁止滑动切换，只显示少儿标题栏
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager)
                .isScrollable = false
            requireView().findViewById<ConstraintLayout>(R.id.constraint_children_title_bar)
                .visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.mRelativeTabTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_button_exit).setOnClickListener {
                QuickPasswdConfirmActivity.PasswdConfirmObj.passwdConfirm(requireActivity(), 1)
            }
            (activity as QuickHomeActivity).switchHome()
            requireView().findViewById<ConstraintLayout>(R.id.clImageWindow)?.let { setVisible(it, false) }
        } else {
            // Outside children mode the regular tab bar and swiping come back, and only this
            // branch attaches the search click handler.
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager)
                .isScrollable = true
            requireView().findViewById<RelativeLayout>(R.id.mRelativeTabTitle).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.constraint_children_title_bar)
                .visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_index_search).setOnClickListener(this)
        }
        requireView().findViewById<ImageView>(R.id.iv_index_tab_type).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.ll_index_search).visibility = View.GONE
        floatWindow()
        (activity as QuickHomeActivity).findViewById<LinearLayout>(R.id.constraint_navigation)
            .visibility = if (!childrenMode) View.VISIBLE else View.GONE
        // Retry hides the error layout and reruns the location request, which reloads the tabs
        // when it completes.
        requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView).tvRetry.setOnClickListener {
            requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView).showErrorLayout(false)
            updateLocationAndPlayStop()
        }
        requireView().findViewById<ImageView>(R.id.iv_index_tab_type).setOnClickListener {
            startActivity(Intent(requireActivity(), QuickCategoryActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.iv_index_history).setOnClickListener {
            val intent = Intent(requireActivity(), QuickFavoriteHistoryWrapActivity::class.java)
            intent.putExtra("type", "history")
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.iv_index_favorite).setOnClickListener {
            val intent = Intent(requireActivity(), QuickFavoriteHistoryWrapActivity::class.java)
            intent.putExtra("type", "favorite")
            startActivity(intent)
        }
        // Each call to initView attaches this listener to the pager.
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Counts selections toward the tab-switch ad. With tabSwitchCount 5, the fifth
                    // selection resets counter to 0, marks an ad as in progress and requests one.
                    // The trigger needs counter to equal tabSwitchCount exactly, and it waits
                    // while isShowingTabAd is true.
                    if (tabSwitchCount > 0) {
                        counter++
                        if (counter == tabSwitchCount && !isShowingTabAd) {
                            counter = 0
                            isShowingTabAd = true
                            loadAdInterTabSwitch()
                        }
                    }
                    if (!Kits.Empty.check(titleList)) {
                        UmengEvent.onHomePageClick(mContext, titleList[position])
                    }
                    // The bounds check keeps positions outside mIndexTitleList from throwing. The
                    // hint comes from mMapRecommend under the tab id.
                    if (position < mIndexTitleList.size) {
                        LogicUtil.setSearchText(
                            requireView().findViewById<TextView>(R.id.tv_index_search),
                            mMapRecommend[mIndexTitleList[position].id.toString()]
                        )
                    }
                    // A page flagged by refreshCurrentPage is refreshed once, and only when it is
                    // a QuickIndexListFragment. The flag is then cleared.
                    if (mPositionClicked.containsKey(position) && mPositionClicked[position] == true) {
                        (fragmentList[position] as? QuickIndexListFragment)?.refresh()
                        mPositionClicked[position] = false
                    }
                    // A position seen for the first time is recorded as false, so
                    // refreshCurrentPage can later flag it.
                    if (!mPositionClicked.containsKey(position)) {
                        mPositionClicked[position] = false
                    }
                    UmengEvent.gCurrentHomeModule = titleList[position]
                }

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            })
        requireView().findViewById<ImageView>(R.id.iv_index_history)
            .setImageResource(R.drawable.v3_index_history_bc)
        requireView().findViewById<ImageView>(R.id.iv_index_favorite)
            .setImageResource(R.drawable.v3_index_favorite_bc)
        requireView().findViewById<ImageView>(R.id.iv_index_tab_type)
            .setImageResource(R.drawable.v3_index_tab_type_bc)
        requireView().findViewById<RelativeLayout>(R.id.mRelativeTabTitle)
            .setBackgroundResource(R.color.index_tab_bg_c)
        requireView().findViewById<ConstraintLayout>(R.id.constraint_children_title_bar)
            .setBackgroundResource(R.color.index_tab_bg_c)
        requireView().findViewById<TextView>(R.id.tv_index_search)
            .setBackgroundResource(R.drawable.v3_shape_white15_15_bc)
        requireView().findViewById<TextView>(R.id.tvTeenager)
            .setTextColor(resources.getColor(R.color.index_tab_bg))
        requireView().findViewById<ImageView>(R.id.iv_index_tab_type)
            .setPadding(0, ConvertUtils.dp2px(7.5f), 0, ConvertUtils.dp2px(12.5f))
        // Position 0 is pre-registered because it is shown without an onPageSelected call.
        mPositionClicked[0] = false
    }

    /**
     * Callbacks for the tab-switch interstitial. onAdFailedAll and onAdExpose clear
     * isShowingTabAd, which lets a later tab switch trigger another ad.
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

        override fun onAdFailedAll(failedMsg: String?) {
            Logger.ii("TogetherAd", "\n所有广告加载失败")
            isShowingTabAd = false
        }

        override fun onAdClicked(providerType: String) {
            Logger.ii("TogetherAd", "\n广告点击，$providerType")
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "首页_Tab_插屏")
        }

        // When a cached ad was shown, no request callback ran, so the request statistic is
        // reported here before the show statistic.
        override fun onAdExpose(providerType: String) {
            //缓存过offset时间后的广告展示了，取消请求广告
            if (useSwitchCachedAd) {
                useSwitchCacheStartAdRequest(providerType)
            }
            Logger.ii("TogetherAd", "\n广告爆光，$providerType")
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "首页_Tab_插屏")
            UmengEvent.statisticAdShowTime(mContext,"Tab_Trans_new_Interstitial", System.currentTimeMillis() - startAdTimeTabSwitch)
            isShowingTabAd = false
        }

        // Posts RELOAD for the slot once the ad closes, so a fresh ad is preloaded for the next
        // switch.
        override fun onAdClose(providerType: String) {
            Logger.ii("TogetherAd", "\n广告关闭，$providerType")
            var event = QuickAdPreloadEvent("Tab_Trans_new_Interstitial", RalsavoAdEventType.RELOAD.type, null, null)
            // 重新预加载
            EventBus.getDefault().post(event)
        }
    }

    /**
     * In the Honor channel, tabs come from the drama SDK's category list. In other channels there
     * are three fixed tabs.
     */
    private fun loadTabData() {
        if (LogicUtil.isHonorChannel) {
            // repeat is incremented only when the SDK reports a successful start, because && stops
            // early. Calls 1 to 4 request the categories, and from the fifth call on control falls
            // to the retry branch.
            if (DJXSdk.isStartSuccess() && ++repeat < 5) {
                Log.e("Drama", "loadTabData repeat=$repeat}")
                requireView().findViewById<View>(R.id.mLoadingProgressBar).isVisible = true

                DJXSdk.service().requestDramaCategoryList(object : IDJXService.IDJXCallback<List<String>> {
                    override fun onSuccess(categories: List<String>?, p1: DJXOthers?) {
                        // The tab list always starts with id 426, "精选". Id 427, "PP专区", is added
                        // when CONFIG_DRAMA_PP is set.
                        val list = ArrayList<QuickIndexTopTitle>()
                        run {
                            val indexTitle = QuickIndexTopTitle()
                            indexTitle.id = 426
                            indexTitle.name = "精选"
                            indexTitle.color = "#3d4956"
                            indexTitle.onColor = "#3c7deb"
                            list.add(indexTitle)
                        }

                        if (MMKVManager.getInstance().getBoolean(Constant.CONFIG_DRAMA_PP)) {
                            val indexTitle = QuickIndexTopTitle()
                            indexTitle.id = 427
                            indexTitle.name = "PP专区"
                            indexTitle.color = "#3d4956"
                            indexTitle.onColor = "#3c7deb"
                            list.add(indexTitle)
                        }
                        // Matching SDK categories get ids counting up from 1031.
                        var categoryId = 1030
                        // Keeps only categories whose text appears inside the fixed string
                        // "都市、现言、玄幻、热血", for example "玄幻". A null category list adds nothing.
                        categories?.forEach { cat ->
                            if ("都市、现言、玄幻、热血".contains(cat)) {
                                categoryId++
                                list.add(QuickIndexTopTitle().apply {
                                    id = categoryId
                                    name = cat
                                    color = "#3d4956"
                                    onColor = "#3c7deb"
                                })
                            }
                        }
                        // The callback can arrive after the view is destroyed. In that case it
                        // stops here before touching views.
                        val root = view ?: return
                        root.findViewById<View>(R.id.mLoadingProgressBar).isVisible = false
                        checkDpisShow(list)
                        refreshRegionList()
                    }

                    override fun onError(djxError: DJXError) {
                        // Returns when the view is gone, because processError calls requireView.
                        if (view == null) return
                        Log.e(
                            "Drama",
                            "loadTabData repeatTimes=$repeatTimes} " + djxError.msg
                        )
                        processError()
                    }
                })
            } else {
                // Waits 500 ms, then restarts the SDK through DJXHolder and calls loadTabData
                // again from its callback. When repeatTimes reaches 5, the error layout is shown
                // instead.
                Handler(Looper.getMainLooper()).postDelayed({
                    Log.e("Drama", "loadTabData repeatTimes=$repeatTimes}")
                    if (++repeatTimes < 5) {
                        DJXHolder.start { loadTabData() }
                    } else {
                        processError()
                    }
                }, 500)
            }
        } else {
            // The three fixed tabs 326, 325 and 324. setTabLayoutData maps each of them to its own
            // feed page.
            val list = ArrayList<QuickIndexTopTitle>()
            list.add(QuickIndexTopTitle().apply {
                id = 326
                name = "首页"
                color = "#3d4956"
                onColor = "#3c7deb"
            })
            list.add(QuickIndexTopTitle().apply {
                id = 325
                name = "热播"
                color = "#3d4956"
                onColor = "#3c7deb"
            })
            list.add(QuickIndexTopTitle().apply {
                id = 324
                name = "放映"
                color = "#3d4956"
                onColor = "#3c7deb"
            })
            refreshRegionList()
            setTabLayoutData(list)
        }
    }

    /**
     * Tab 458 is kept only when DPHolder has started, LogicUtil.isGotoPlayAndPopWindow is false
     * and AREA_PREVENT is not set. Otherwise the list is passed on without it.
     */
    fun checkDpisShow(indexTitleList: List<QuickIndexTopTitle>?) {
        val hasDP = indexTitleList?.any { it.id == 458 } == true
        if (hasDP) {
            if (!DPHolder.isDPStarted() || LogicUtil.isGotoPlayAndPopWindow ||
                MMKVManager.getInstance().getBoolean("AREA_PREVENT")) {
                try {
                    setTabLayoutData(indexTitleList?.filterNot { it.id == 458 })
                } catch (ex: Exception) {
                    Log.e("DPHolder", "dp start error === ${ex.message}")
                    setTabLayoutData(indexTitleList?.filterNot { it.id == 458 })
                }
            } else {
                setTabLayoutData(indexTitleList)
            }
        } else {
            setTabLayoutData(indexTitleList)
        }
    }

    /**
     * Hides the spinner, shows the retry layout and still refreshes the region list.
     */
    fun processError() {
        requireView().findViewById<View>(R.id.mLoadingProgressBar).isVisible = false
        requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView).showErrorLayout(true)
        refreshRegionList()
    }

    /**
     * Starts the request-and-location step. When its callback runs, the error layout is hidden and
     * the tabs are reloaded on the UI thread. The live config is requested at the same time.
     */
    private fun updateLocationAndPlayStop() {
        BootOpt.startRequestAndLocation {
            mContext.runOnUiThread {
                QuickGlobApplication.getInstance().sourceWeightMap
                requireView().findViewById<QuickEmptyView>(R.id.mIndexEmptyView)
                    .showErrorLayout(false)
                loadTabData()
            }
        }
        QuickSplashActivityBase.getLiveConfigBean()
    }

    /**
     * Rebuilds every page and title from the given list and rebinds the pager and the indicator.
     */
    private fun setTabLayoutData(indexTitleList: List<QuickIndexTopTitle>?) {
        // Both lists are cleared before the empty check. A null or empty input therefore leaves no
        // pages, while mIndexTitleList keeps its old contents.
        fragmentList.clear()
        titleList.clear()

        if (indexTitleList.isNullOrEmpty()) {
            return
        }

        mIndexTitleList.clear()
        mIndexTitleList.addAll(indexTitleList)
        // Sorts a copy with Collections.sort, which needs QuickIndexTopTitle to be Comparable.
        // Pages and titles follow the sorted order, while mIndexTitleList keeps the input order.
        val indexTitleList = mIndexTitleList.toMutableList()
        Collections.sort(indexTitleList)
        val selectedColors = IntArray(indexTitleList.size)
        val normalColors = IntArray(indexTitleList.size)
        for (i in indexTitleList.indices) {
            selectedColors[i] = Color.parseColor("#3A4149")
            normalColors[i] = Color.parseColor("#B0B3B6")
        }
        indexTitleList.forEachIndexed { index, indexTitle ->
            val bundle = Bundle()
            bundle.putInt("modelId", indexTitle.id)
            bundle.putInt("modelIndex", index)
            bundle.putString("modelName", indexTitle.name)
            titleList.add(indexTitle.name!!)
            // Ids 326, 325 and 324 each load a feed page with their own scene id and listener. 426
            // and 427 get fixed fragment types, 458 uses the DPHolder widget, and every other id
            // becomes a drama category list.
            when (indexTitle.id) {
                326 -> {
                    val page = KsAdSDK.getLoadManager().loadFeedPage(KsScene.Builder(12972000208).build())
                    page.setPageListener(TabLayoutPageListener2())
                    fragmentList.add(page.fragment)
                }
                324 -> {
                    val page = KsAdSDK.getLoadManager().loadFeedPage(KsScene.Builder(12972000229).build())
                    page.setPageListener(TabLayoutPageListener4())
                    fragmentList.add(page.fragment)
                }
                325 -> {
                    val page = KsAdSDK.getLoadManager().loadFeedPage(KsScene.Builder(12972000222).build())
                    page.setPageListener(TabLayoutPageListener3())
                    fragmentList.add(page.fragment)
                }

                426 -> {
                    val transaction = IndexCullingFragment().also { it.arguments = bundle }
                    fragmentList.add(transaction)
                }
                458 -> {
                    // When the DPHolder widget or its fragment is missing, an empty Fragment is
                    // added instead, so fragmentList stays aligned with the title already added.
                    DPHolder.mIDPWidget?.fragment?.also { f ->
                        f.arguments = bundle
                    }.also {
                        fragmentList.add(it ?: Fragment())
                        Log.e("DPHolder", "\$1=>{DPHolder.mIDPWidget} 2=>" +
                                "${ DPHolder.mIDPWidget?.fragment} 3=>$it")
                    }
                }
                427 -> {
                    QuickIndexListFragment().apply {
                        arguments = bundle
                    }.also {
                        fragmentList.add(it)
                    }
                }
                else -> {
                    // Each category page gets a new BooleanRef, shared only with its own callback.
                    val isSetCallback = Ref.BooleanRef()
                    DramaClassifyListFragment.DramaList.getInstance(indexTitle.name,
                        MMKVManager.getInstance().getString(Constant.CFG_DRAMA_PREVENT_IDS)).apply {
                        setCallback(TabLayoutDramaCallback(isSetCallback, this@IndexDramaFragment))
                    }.also {
                        fragmentList.add(it)
                    }
                }
            }
        }
        // The adapter is created anew from childFragmentManager on every call.
        mFragmentAdapter = FragmentAdapter(childFragmentManager)
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager)
            .offscreenPageLimit = titleList.size
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager)
            .adapter = mFragmentAdapter
        // In children mode the first tab is selected after layout. titleList[0] exists here
        // because empty input returned earlier.
        if (childrenMode) {
            requireView().findViewById<QuickCustomScrollViewPager>(
                R.id.mIndexViewPager
            ).post {
                requireView().findViewById<QuickCustomScrollViewPager>(
                    R.id.mIndexViewPager
                )
                    .currentItem = 0
            }
            UmengEvent.gCurrentHomeModule = (titleList[0])
        }
        val magicIndicator: MagicIndicator =
            requireView().findViewById<MagicIndicator>(R.id.magicIndicator)
        magicIndicator.setBackgroundColor(0)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val objectScaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                objectScaleTransitionPagerTitleView.text = titleList[i]
                objectScaleTransitionPagerTitleView.textSize = 20f
                // In the second tab, when LogicUtil.customData is not empty, the stored variant
                // picks the colors. For example, 20 gives the first color pair and 7 gives the
                // second.
                val variant = MMKVManager.getInstance().getInt("show_index_custom")
                if (ObjectUtils.isNotEmpty(LogicUtil.customData) && i == 1) {
                    if (variant % 10 == 0) {
                        objectScaleTransitionPagerTitleView.normalColor =
                            Color.parseColor("#FFFF7D91")
                        objectScaleTransitionPagerTitleView.selectedColor =
                            Color.parseColor("#FFFF667E")
                    } else {
                        objectScaleTransitionPagerTitleView.normalColor =
                            Color.parseColor("#FFFBA232")
                        objectScaleTransitionPagerTitleView.selectedColor =
                            Color.parseColor("#FFFB8C00")
                    }
                } else {
                    objectScaleTransitionPagerTitleView.normalColor = Color.parseColor("#B0B3B6")
                    objectScaleTransitionPagerTitleView.selectedColor = Color.parseColor("#3A4149")
                }
                objectScaleTransitionPagerTitleView.minScale = 0.8f
                objectScaleTransitionPagerTitleView.typeface = Typeface.DEFAULT_BOLD
                // Tapping a title jumps straight to its page with no scroll animation.
                objectScaleTransitionPagerTitleView.setOnClickListener {
                    requireView().findViewById<QuickCustomScrollViewPager>(
                        R.id.mIndexViewPager
                    )
                        .setCurrentItem(i, false)
                }
                return objectScaleTransitionPagerTitleView
            }

            // A fixed-width rounded line, 6 dp by 3 dp, under the selected title.
            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.setColors(Color.parseColor("#FB8C00"))
                linePagerIndicator.lineWidth = ConvertUtils.dp2px(6f).toFloat()
                linePagerIndicator.lineHeight = ConvertUtils.dp2px(3f).toFloat()
                linePagerIndicator.roundRadius = ConvertUtils.dp2px(1.5f).toFloat()
                return linePagerIndicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).setNavigator(
            commonNavigator
        )
        // Binding links page scrolling to the indicator so the selected title tracks the pager.
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(
                R.id.magicIndicator
            ), requireView().findViewById<QuickCustomScrollViewPager>(
                R.id.mIndexViewPager
            )
        )
        if (childrenMode) {
            requireView().findViewById<QuickCustomScrollViewPager>(
                R.id.mIndexViewPager
            ).setCurrentItem(0, false)
        }
    }

    /**
     * Tab 188 is open unless short-video playback is stopped, and tab 170 is open unless live
     * playback is stopped. Every other id counts as open.
     */
    private fun checkOpenState(indexTitle: QuickIndexTopTitle): Boolean {
        when (indexTitle.id) {
            188 -> return !VideoPlayStop.playStop(
                QuickPlayStopType.SHORT_VIDEO.type
            )
            170 -> return !VideoPlayStop.playStop(
                QuickPlayStopType.LIVE_VIDEO.type
            )
        }
        return true
    }

    /**
     * Search passes the search box's tag as its hint, or an empty string when there is no tag.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_index_search -> {
                UmengEvent.onHomePageClick(mContext, "搜索_首页")
                QuickSearchActivity.SearchObj.actionSearch(
                    requireActivity(),
                    "",
                    requireView().findViewById<TextView>(R.id.tv_index_search)?.tag?.toString() ?: "",
                    "封面"
                )
                Util.animotionStyle(activity, 2)
            }
        }
    }

    private fun handlePushData() {
        // Reads a JSON push payload from the host activity's "msg" extra and routes to the
        // matching screen. The push statistic is sent once the payload passes the id check.
        val pushMsg = requireActivity().intent.getStringExtra("msg")
        val event: MutableMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(pushMsg)) {
            val bean = Gson().fromJson(pushMsg, QuickPushBean::class.java)
            event["name"] = bean.name ?: bean.title ?: ""
            event["content"] = bean.content ?: ""
            // Every type except 1 needs an id. Without one, the method returns before opening
            // anything and before any statistic is sent.
            if (bean.msg_type != 1 && TextUtils.isEmpty(bean.id)) {
                return
            }
            when (bean.msg_type) {
                1 -> {
                    event["type"] = "直播"
                    QuickQuickLiveDetailActivity.intentLive(mContext, bean.id, bean.name ?: bean.title
                    ?: "", "推送")
                }
                2 -> {
                    // Turns the category id into a label for the statistic, for example "3"
                    // becomes "电影". Unknown ids leave the type unset.
                    if (!TextUtils.isEmpty(bean.cateId)) {
                        when (bean.cateId) {
                            "2" -> event["type"] = "电视剧"
                            "3" -> event["type"] = "电影"
                            "6" -> event["type"] = "动漫"
                            "7" -> event["type"] = "综艺"
                            "26" -> event["type"] = "纪录片"
                            "25" -> event["type"] = "少儿"
                        }
                    }
                    QuickVideoPlayerActivity.actionVideoPlayer(
                        activity,
                        bean.id,
                        "新版首页"
                    )
                }
                4 -> {
                    event["type"] = "专辑"
                    QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(
                        requireActivity(),
                        bean.id
                    )
                }
            }
            // Types other than 1, 2 and 4 open nothing but are still counted here.
            MobclickAgent.onEvent(mContext, "Push_Scan", event)
        }
    }

    private fun refreshRegionList() {
        // Loads the region list on the IO scheduler and stores it as JSON on the main thread.
        // Errors are printed, and RecycleObserver handles the subscription.
        Api.getApiService().getRegionList(ProtocolAddress.REGION_LIST)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext{lstData->
                val lstDataStr = Gson().toJson(lstData)
                SpManager.saveRegions(lstDataStr)
            }
            .doOnError{e->
                e.printStackTrace()
            }
            .subscribe(RecycleObserver())
    }

    //首页插屏广告
    private val adHelperPreMovieVertical: AdHelperHybridVerticalPreMovie by lazy{
        // Created lazily on first access, the same way as the tab-switch helper.
        val map = AdConfigUtil.prepareAdConfig(
            "home_interstitial"
        )
        AdHelperHybridVerticalPreMovie(mContext,
            "home_interstitial", LinearLayout(mContext), map)
    }

    //是否使用了缓存的广告
    private var useInterCachedAd = false
    /**
     * When a cached home ad is shown, the usual request callbacks do not run, so this reports
     * request and loaded itself.
     */
    private fun useInterCacheStartAdRequest(mInterProviderType: String?) {
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mInterProviderType, "首页_插屏")
        AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Request)
        AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Loaded)
    }

    //首页插屏广告
    val adInterHomeListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {

        override fun onAdStartRequest(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏开始请求了，$providerType")
            UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "首页_插屏")
        }

        override fun onAdLoaded(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏加载成功，$providerType")
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Logger.ii("TogetherAd", "\n首页_插屏加载失败，$providerType")
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "首页_插屏_$failedMsg")
        }

        override fun onAdFailedAll(failedMsg: String?) {
            Logger.ii("TogetherAd", "\n首页_插屏所有广告商加载失败")
            AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Fail, failedMsg)
        }

        override fun onAdClicked(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏点击，$providerType")
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "首页_插屏")
            if (useInterCachedAd) {
                AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Click)
            }
        }

        // For a cached ad, the request, loaded and show position actions are reported here before
        // the per-provider show statistic.
        override fun onAdExpose(providerType: String) {
            //缓存广告已直接展示，补报请求统计
            if (useInterCachedAd) {
                useInterCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Show)
            }
            Logger.ii("TogetherAd", "\n首页_插屏爆光，$providerType")
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "首页_插屏")
            // Records when the popup ad and this slot were last shown, under "all_pop_ad" and
            // "home_interstitial".
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance().putLong("home_interstitial", System.currentTimeMillis())
            UmengEvent.statisticAdShowTime(mContext,"home_interstitial", System.currentTimeMillis() - adStartTimeInterHome)
        }

        override fun onAdClose(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏关闭，$providerType")
            val event = QuickAdPreloadEvent("home_interstitial", RalsavoAdEventType.RELOAD.type, null, null)
            // 重新预加载
            EventBus.getDefault().post(event)
        }

    }

    private fun loadAdInterHome() {
        // mContext is an Activity. Loading is skipped once it is finishing or destroyed.
        if (!mContext.isFinishing && !mContext.isDestroyed) {
            adHelperPreMovieVertical.loadAndShow(adInterHomeListener)
        }
    }

    /**
     * Shows the home interstitial only when home ads are on, children mode is off, ads are
     * initialized, the user is not charged, and this slot has not been shown today.
     */
    fun showInstAd() {
        Log.e("RewardAd", "展示首页插屏")
        if (SpManager.getPlayAdStop().isAdHomeInter &&
            !SpManager.isChildrenModeOpen &&
            SpManager.isAdInitialized &&
            !SpManager.isChargedUser &&
            !LogicUtil.isTodayShowedAd("home_interstitial")) {

            adStartTimeInterHome = System.currentTimeMillis()
            // Asks for a cached ad first. A true result marks the cached path, and any other
            // result, including null, loads a new ad through loadAndShow.
            EventBus.getDefault()
                .post(
                    QuickAdPreloadEvent("home_interstitial",
                        RalsavoAdEventType.SHOW.type,
                        { result ->
                            //缓存过offset时间后的广告展示了，取消请求广告
                            if (result != null && (result as Boolean)) {
                                //取消加载新广告
                                useInterCachedAd = true
                                Logger.ii("TogetherAd", "首页_插屏缓存广告展示成功")
                            } else {
                                useInterCachedAd = false
                                Logger.ii("TogetherAd", "首页_插屏缓存广告展示失败")
                                //请求新广告
                                loadAdInterHome()
                            }
                        }, adInterHomeListener
                    )
                )
        } else {
            var reason = ""
            // Reports the first failing condition, checked in the same order as the guard above.
            when {
                !SpManager.getPlayAdStop().isAdHomeInter -> {
                    reason = "区域屏蔽"
                }
                SpManager.isChildrenModeOpen -> {
                    reason = "青少年模式"
                }
                !SpManager.isAdInitialized -> {
                    reason = "初始化失败"
                }
                SpManager.isChargedUser -> {
                    reason = "付费会员"
                }
                LogicUtil.isTodayShowedAd("home_interstitial") -> {
                    reason = "当天已展示"
                }
                else -> reason ="其它原因"
            }
            UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf("home_interstitial" to reason))
            Logger.ee("TogetherAd", "不展示首页新插屏的原因是：$reason")
        }
    }

    private var mShowInterFlag = 0
    /**
     * Sticky, so a QuickEvent posted before registration still arrives when initData registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(quickEvent: QuickEvent) {
        when (quickEvent.action) {
            "event_action_ad_inter" -> {
                // Removing the sticky event stops it from being delivered again on a later
                // registration.
                EventBus.getDefault().removeStickyEvent(quickEvent)
                if (quickEvent.data !is Int) {
                    return
                }
                // 累加各来源的信号值，凑齐指定组合后才展示插屏
                mShowInterFlag +=(quickEvent.data as Int + 100)
                Logger.ee("RewardAd", "mShowInterFlag = $mShowInterFlag")
                when(mShowInterFlag) {
                    110, 220, 310, 400 -> {
                        Log.e("RewardAd", "onMessageEvent Action.EA_AD_INTER")

                        showInstAd()
                        mShowInterFlag = -1
                    }
                }
            }
            "show_inst" -> {
                showInstAd()
            }
            "event_action_red_packet" -> {
                floatWindow()
            }
            "show_reward",
            "show_ad_dialog" -> {
            }
            "event_drama_more" -> {
                // Selects the tab whose title equals the event data. When no title matches, page 2
                // is selected, and the change is posted so it runs on the pager's next pass.
                val index = titleList.indexOfFirst { it == quickEvent.data.toString() }
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).post {
                    if (index < 0) {
                        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem = 2
                    } else {
                        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem = index
                    }
                }
            }
        }

    }

    /**
     * On the cached tab-switch path no request callback fires, so the request statistic is
     * reported here.
     */
    private fun useSwitchCacheStartAdRequest(mSwitchProviderType: String?) {
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mSwitchProviderType, "首页_Tab_插屏")
    }

    /**
     * Same guard as showInstAd, except there is no once-per-day check.
     */
    private fun loadAdInterTabSwitch() {
        if (SpManager.getPlayAdStop().isAdHomeInter &&
            !SpManager.isChildrenModeOpen &&
            SpManager.isAdInitialized &&
            !SpManager.isChargedUser) {

            startAdTimeTabSwitch = System.currentTimeMillis()
            EventBus.getDefault()
                .post(
                    QuickAdPreloadEvent("Tab_Trans_new_Interstitial",
                        RalsavoAdEventType.SHOW.type ,
                        { result ->
                            //缓存过offset时间后的广告展示了，取消请求广告
                            if (result != null && (result as Boolean)) {
                                // A true result means a cached ad was shown, so no new load
                                // starts.
                                useSwitchCachedAd = true
                                //取消加载新广告
                            } else {
                                useSwitchCachedAd = false
                                Logger.ii("TogetherAd", "缓存广告展示失败")
                                //请求新广告
                                adHelperPreMovieVerticalTabSwitch.loadAndShow(tabSwitchAdListener)
                            }
                        }, tabSwitchAdListener
                    )
                )
        } else {
            var reason = ""
            when {
                !SpManager.getPlayAdStop().isAdHomeInter -> {
                    reason = "区域屏蔽"
                }
                SpManager.isChildrenModeOpen -> {
                    reason = "青少年模式"
                }
                !SpManager.isAdInitialized -> {
                    reason = "初始化失败"
                }
                SpManager.isChargedUser -> {
                    reason = "付费会员"
                }
                else -> reason ="其它原因"
            }

            UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf("Tab_Trans_new_Interstitial" to reason))
            // isShowingTabAd is cleared when the guard fails, so a later tab switch can try again.
            isShowingTabAd = false
        }
    }

    /**
     * Selects the page whose arguments carry the given modelId. If several pages match, the last
     * one wins, and pages without that argument never match.
     */
    fun setViewPagerById(pageId: Int) {
       fragmentList.forEachIndexed { index, fm ->
           if (fm.arguments?.getInt("modelId") == pageId) {
              requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager)?.setCurrentItem(index, false)
           }
       }
    }

    /**
     * Refreshes the current page and flags every other recorded position, so each refreshes on its
     * next selection. When there are no pages, or the current list page is not yet added, the tabs
     * are reloaded. Exceptions are printed and swallowed.
     */
    fun refreshCurrentPage() {
        try {
            if (!CollectionUtils.isListEmpty(fragmentList) &&
                (fragmentList[requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem]
                        as? QuickIndexListFragment)!!.isAdded
            ) {
                (fragmentList[requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem] as? QuickIndexListFragment)
                    ?.refresh()

                for ((key, _) in mPositionClicked) {
                    if (key != requireView().findViewById<QuickCustomScrollViewPager>(R.id.mIndexViewPager).currentItem) {
                        // Only positions below the map's size are flagged.
                        if (key < mPositionClicked.size) {
                            mPositionClicked[key] = true
                        }
                    }
                }
            } else {
                loadTabData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state.
     * Pages and titles are read live from fragmentList and titleList.
     */
    inner class FragmentAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }
    }

    companion object {
        /**
         * Lives on the companion object, so every instance of this fragment shares the same list.
         */
        var mTopSearchData = ArrayList<LinkedTreeMap<String, Any>>()
    }

}
