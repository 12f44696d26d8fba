/*
 * Builds the home screen's top tab strip and pager: it fetches tab titles, adjusts them by channel
 * and remote config, optionally inserts a custom tab, creates one child fragment per visible title
 * and binds a MagicIndicator navigator to the ViewPager. initData fixes the startup order: read
 * stored settings, register on EventBus, wire views, route any push payload, request tabs, then
 * try the home interstitial. Two lazily built interstitial helpers follow the fragment lifecycle
 * and use a cache-first flow: a SHOW event asks a preloaded ad to display, and only a false
 * callback makes the helper load one itself. fragmentList, titleList and mIndexTitleList are
 * rebuilt together by setTabLayoutData and read by the adapter, page listener and event handlers.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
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
import cn.ralsavo.android.common.JU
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
import cn.ralsavo.android.fragment.QuickAlbumFragment
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.RecycleObserver
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.navigator.ScaleTransitionPagerTitleView
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.hasKey
import cn.ralsavo.android.util.setVisible
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.djxdemo.bus.Bus
import com.bytedance.djxdemo.bus.event.DPItemClickEvent
import com.bytedance.djxdemo.main.MyShortVideoDrawFragment
import com.bytedance.dpdemo.video.utils.DPHolder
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
import kotlinx.android.synthetic.main.quicktv_fragment_index.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * 新首页的首页标签fragment
 */
class QuickIndexFragment : BaseFragment(), View.OnClickListener {
    // 子女模式
    var childrenMode = false

    /**
     * Created on the first tab build and kept; later rebuilds call notifyDataSetChanged on it
     * instead of attaching a new adapter to the pager.
     */
    private var mFragmentAdapter: FragmentAdapter? = null

    companion object {
        var mTopSearchData = ArrayList<LinkedTreeMap<String, Any>>()
        // 私人定制 Tab 的固定 ID
        private const val CUSTOM_TAB_ID = 10001
    }

    /**
     * Search hint words keyed by tab id as a string, filled by the recommend-word request in
     * loadTabData and looked up whenever a page is selected.
     */
    val mMapRecommend = HashMap<String, String>()
    /**
     * Number of page selections between tab-switch interstitials, overwritten in initData from
     * stored config; onPageSelected only counts while it is above zero, so zero or a negative
     * value turns the tab ad off.
     */
    var tabSwitchCount = 5
    private val mIndexTitleList = ArrayList<QuickIndexTopTitle>()
    /**
     * Per page index: true means the page must refresh the next time it is selected.
     * refreshCurrentPage sets it for pages other than the current one, and onPageSelected clears
     * it after refreshing.
     */
    private val mPositionClicked = HashMap<Int, Boolean>()
    /**
     * Parallel to titleList: the same index is the same tab, because every branch in
     * setTabLayoutData adds to both lists or to neither. The adapter reads fragments, the
     * navigator reads titles.
     */
    internal var fragmentList: ArrayList<Fragment> = ArrayList()
    internal var titleList: MutableList<String> = ArrayList()
    /**
     * Page selections since the last tab-switch ad request; reset to 0 only when it equals
     * tabSwitchCount while no tab ad is showing.
     */
    var counter = 0
    /**
     * Kept so initView, which also runs on a children-mode change, can remove the previous
     * listener before adding a new one and avoid double callbacks.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /** Tab 切换插屏是否正在展示，防止重复加载 */
    var isShowingTabAd = false

    /**
     * Forwards resume to both ad helpers and posts RESUME for both placement keys, so whatever
     * holds the cached ads follows the same lifecycle.
     */
    override fun onResume() {
        super.onResume()
        adHelperPreMovieVertical.onResume()
        adHelperPreMovieVerticalTabSwitch.onResume()
        EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial",RalsavoAdEventType.RESUME.type,null,null))
        EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial",RalsavoAdEventType.RESUME.type,null,null))
        // Only an exact stored value of 2 shows the bubble; moving it to 3 means the bubble and
        // its statistic fire once for that state. floatWindow's click stores 1.
        if (2 == MMKVManager.getInstance().getInt("mall_click_count", 0)) {
            MMKVManager.getInstance().putInt("mall_click_count", 3)
            if (!MMKVManager.getInstance().getBoolean("AREA_PREVENT", false) && !LogicUtil.isGotoPlayAndPopWindow()){
                ivFindLook?.setVisible(true)
                // The bubble hides itself after 3000 ms.
                ivFindLook?.postDelayed({
                    ivFindLook?.setVisible(false)
                }, 3000)
            }
            UmengEvent.commonStatistics("shop_first_bubble_show", "show", "show")
        }
        // Undoes the two spaces onPause appends, so the module name reads, for example, "推荐  "
        // while paused and "推荐" again after resume.
        UmengEvent.gCurrentHomeModule = UmengEvent.gCurrentHomeModule.trim()
    }

    override fun onPause() {
        super.onPause()
        adHelperPreMovieVertical.onPause()
        adHelperPreMovieVerticalTabSwitch.onPause()
        EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial",RalsavoAdEventType.PAUSE.type,null,null))
        EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial",RalsavoAdEventType.PAUSE.type,null,null))
        UmengEvent.gCurrentHomeModule = UmengEvent.gCurrentHomeModule + "  "
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperPreMovieVertical.onDestroy()
        adHelperPreMovieVerticalTabSwitch.onDestroy()
        EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial",RalsavoAdEventType.DESTROY.type,null,null))
        EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial",RalsavoAdEventType.DESTROY.type,null,null))
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.ralsavo_fragment_index
    }

    /**
     * childrenMode must be read before initView, which branches on it. Registering runs the sticky
     * onMessageEvent at once: "ea_index_viewpager" then returns early because no tabs exist yet,
     * while "event_action_red_packet" runs floatWindow.
     */
    override fun initData(savedInstanceState: Bundle?) {
        LogsEnterReportUtils.report("10000")
        tabSwitchCount = MMKVManager.getInstance().getInt("tab_ad_condition")
        childrenMode = MMKVManager.getInstance().getBoolean("key_children_mode_switcher")

        EventBus.getDefault().register(this)
        initView()
        // Deep link / push intent handling
        handlePushData()
        loadTabData()
        // Left margin for the find bubble. Example on a 1080 px screen: 360 when isDramaGone,
        // otherwise 540 minus 25 dp (75 px at density 3), giving 465.
        val i = if ((activity as QuickHomeActivity).isDramaGone) {
            ScreenUtils.getScreenWidth() / 3
        } else {
            ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(25f)
        }
        (ivFindLook.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.leftMargin = i
        }
        showInstAd()
    }

    /** 红包浮窗入口 */
    private fun floatWindow() {
        // Nothing is shown in children mode or unless the stored red-packet flag is true. The show
        // statistic fires on every call that passes this check, from initView and from the
        // red-packet event.
        if (childrenMode || !MMKVManager.getInstance().getBoolean("is_show_red_packet", false)) {
            return
        }
        clImageWindow?.setVisible(true)
        // Tapping the entrance switches the home activity to page (1, 0) and stores
        // mall_click_count 1. The close button only hides the window.
        clImageWindow.setOnClickListener {
            (requireActivity() as? QuickHomeActivity)?.setCurrentPage(1, 0)
            MMKVManager.getInstance().putInt("mall_click_count", 1)
            UmengEvent.commonStatistics("shop_first_fload_entrance_click", "click", "click")
        }
        ivCloseWindow.setOnClickListener {
            clImageWindow.gone()
        }
        UmengEvent.commonStatistics("shop_first_fload_entrance_show", "show", "show")
    }

    /**
     * Mutates the caller's first title in place when the list is non-empty and the play-and-popup
     * condition holds. Only the Huawei and Honor branch marks the DP tab, so the vivo branch goes
     * straight to setTabLayoutData. It then trims tabs by the TAB_CONTROL config before building
     * them.
     */
    fun checkDpisShow(indexTitleList: List<QuickIndexTopTitle>?) {
        // 华为/荣耀渠道把第一个 tab 换成 DP tab（id=458），vivo 渠道换成短剧 tab（id=65）
        var isDpTabInserted = false
        var tempIndexTitleList: List<QuickIndexTopTitle>? = indexTitleList
        if (ObjectUtils.isNotEmpty(indexTitleList) && LogicUtil.isGotoPlayAndPopWindow()) {
            if (LogicUtil.isHuaweiChannel() || LogicUtil.isHonorChannel()) {
                indexTitleList!![0].id = 458
                indexTitleList[0].name = "首页"
                isDpTabInserted = true
            } else if (LogicUtil.isVivoChannel()) {
                indexTitleList!![0].id = 65
                indexTitleList[0].name = "首页"
            }
        }

        //处理tab
        val configByKey = LogicUtil.getConfigByKey(Constant.TAB_CONTROL)
        val channel = LogicUtil.getChannel()
        // Example: config holds this channel with 120 and the app's version code is 125, so only
        // the first title is kept and the indicator and category button are hidden. A missing
        // channel key keeps every tab.
        val hideAllOpenTab = configByKey.hasKey(channel) && AppUtils.getAppVersionCode() >= JU.i(configByKey, channel)
        if (hideAllOpenTab) {
            tempIndexTitleList = tempIndexTitleList?.subList(0, 1)
        }
        if (hideAllOpenTab) {
            magicIndicator.gone()
            iv_index_tab_type.gone()
        }

        if (isDpTabInserted) {
            ensureDpStartedAndShowTab(tempIndexTitleList)
        } else {
            setTabLayoutData(tempIndexTitleList)
        }
    }

    /**
     * DP SDK 已启动则直接展示 tab；否则先启动 SDK，启动失败时去掉 DP tab 再展示。
     */
    private fun ensureDpStartedAndShowTab(indexTitleList: List<QuickIndexTopTitle>?) {
        // If the DP SDK is already started the tabs are built at once. Otherwise the start
        // callback decides, and a failed start or a thrown exception rebuilds without the id 458
        // tab.
        if (DPHolder.isDPStarted()) {
            onDpReady(this, indexTitleList)
        } else {
            try {
                DPHolder.start { success ->
                    if (success) {
                        onDpReady(this, indexTitleList)
                    } else {
                        onDpFailed(indexTitleList, this)
                    }
                }
            } catch (e: Exception) {
                onDpFailed(indexTitleList, this)
            }
        }
    }

    /**
     * Registers a Bus listener that reports the name from each DPItemClickEvent. The rebuild is
     * posted through the pager so it runs on the UI thread, whichever thread delivered the start
     * callback.
     */
    private fun onDpReady(fragment: QuickIndexFragment, list: List<QuickIndexTopTitle>?) {
        // 注册短剧点击统计监听
        Bus.getInstance().addListener { event ->
            if (event is DPItemClickEvent) {
                val map = HashMap<String, String>().apply {
                    put("name", event.name)
                }
                UmengEvent.commonStatistics("shortvideo_detail_count", map)
            }
        }
        fragment.mIndexViewPager.post {
            fragment.setTabLayoutData(list)
        }
    }

    private fun onDpFailed(list: List<QuickIndexTopTitle>?, fragment: QuickIndexFragment) {
        // Filtering id 458 means no tab is built for the SDK that failed to start.
        fragment.setTabLayoutData(list?.filter { it.id != 458 })
    }

    /**
     * 把当前 ViewPager 托管的 fragment 从 FragmentManager 中移除，
     * 其中 DP 的 grid fragment 同时释放其 widget。
     */
    private fun detachExistingTabFragments() {
        // Old tab fragments are still added to childFragmentManager and are the same instances the
        // adapter returned, so they are removed before the lists are refilled. The DP grid
        // fragment also has its widget released.
        if (fragmentList.isEmpty()) return
        val ft = childFragmentManager.beginTransaction()
        for (fragment in fragmentList) {
            if (fragment.isAdded) {
                if (fragment === DPHolder.MIDPWidget?.fragment) {
                    DPHolder.releaseGridWidget()
                }
                ft.remove(fragment)
            }
        }
        // Allows the commit even after state is saved; executing pending transactions at once
        // leaves the manager empty before the new fragments are handed to the adapter.
        ft.commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()
    }

    /**
     * Rebuilds the whole tab set: clears the old fragments, sorts the titles, optionally inserts
     * the custom tab at position 1, creates a fragment per open title, refreshes the adapter and
     * rebuilds the indicator. keepCurrentPage skips the default-tab jump except in children mode.
     */
    private fun setTabLayoutData(indexTitleList: List<QuickIndexTopTitle>?, keepCurrentPage: Boolean = false) {
        detachExistingTabFragments()
        fragmentList.clear()
        titleList.clear()
        // A one-element array holds the default tab position so the forEachIndexed lambda below
        // can update it.
        val arrIndex = intArrayOf(0)
        // On null or empty input it returns after clearing the fragment and title lists, leaving
        // mIndexTitleList and the adapter untouched.
        if (indexTitleList.isNullOrEmpty()) {
            return
        }

        mIndexTitleList.clear()
        mIndexTitleList.addAll(indexTitleList)
        val quickConfigTitles = indexTitleList.toMutableList()
        // Sorted by the title type's own ordering; mIndexTitleList keeps the order the list
        // arrived in.
        Collections.sort(quickConfigTitles)

        val selectedColors = IntArray(quickConfigTitles.size)
        val normalColors = IntArray(quickConfigTitles.size)
        // 选中/未选中的默认颜色
        for (index in quickConfigTitles.indices) {
            selectedColors[index] = Color.parseColor("#3A4149")
            normalColors[index] = Color.parseColor("#B0B3B6")
        }

        // The tens digit marks that the default tab was already chosen and the ones digit picks
        // the custom tab's color. Example: stored 0 gives the first color pair and becomes 10 (10
        // % 10 is still 0); stored 3 gives the second pair and becomes 13.
        val index = MMKVManager.getInstance().getInt("show_index_custom")
        // add(1, …) is valid because the empty case returned above. The custom tab becomes the
        // default selection through arrIndex.
        if (ObjectUtils.isNotEmpty(LogicUtil.customData) && MMKVManager.getInstance().getBoolean("isPersonalizAd", true)) {
            val title = QuickIndexTopTitle()
            if (index % 10 == 0) {
                title.color = "#FF7D91"
                title.onColor = "#FF7D91"
            } else {
                title.color = "#FBA232"
                title.onColor = "#FBA232"
            }
            title.id = CUSTOM_TAB_ID
            title.name = "私人定制"
            mIndexTitleList.add(1, title)
            quickConfigTitles.add(1, title)
            arrIndex[0] = 1
        }

        // itemIndex is the position in the sorted list, custom tab included, and goes into
        // modelIndex. It can differ from the pager position because closed or skipped titles
        // create no tab.
        quickConfigTitles.forEachIndexed { itemIndex, title ->
            if (checkOpenState(title)) {
                // Tab count before this title, which is also the pager position this title gets if
                // it produces a tab.
                val tabCountBefore = titleList.size
                // For templateType 1, only id 184 yields a tab (an album fragment); any other
                // templateType 1 title is skipped.
                if (title.templateType == 1) {
                    if (title.id==184){
                        titleList.add(title.name)
                        fragmentList.add(QuickAlbumFragment())
                    }
                } else {
                    // Only the list fragment receives this bundle, so setViewPagerById, which
                    // matches on modelId, can only find list tabs.
                    val bundle = Bundle()
                    bundle.putInt("modelId", title.id)
                    bundle.putInt("modelIndex", itemIndex)
                    bundle.putString("modelName", title.name)

                    if (title.id==458) {
                        // If the SDK returns no grid fragment the DP title gets no tab, and both
                        // lists stay aligned.
                        val dpFrag = DPHolder.obtainGridFragment()
                        if (dpFrag != null) {
                            fragmentList.add(dpFrag)
                            titleList.add(title.name)
                        }
                    } else if(title.id==65){
                        val myFragment = MyShortVideoDrawFragment()
                        fragmentList.add(myFragment)
                        titleList.add(title.name)
                    } else {
                        titleList.add(title.name)
                        fragmentList.add(QuickIndexListFragment().apply {
                            arguments = bundle
                        })
                    }
                }
                // 青少年模式下，默认选中少儿tab的位置（只在该标题实际生成了 tab 时记录其在 titleList 中的位置）
                if (childrenMode && title.name.contains("少儿") && titleList.size > tabCountBefore) {
                    arrIndex[0] = tabCountBefore
                }
            }
        }

        if (null == mFragmentAdapter) {
            mFragmentAdapter = FragmentAdapter(childFragmentManager)
            mIndexViewPager.adapter = mFragmentAdapter
        } else {
            mFragmentAdapter?.notifyDataSetChanged()
        }
        // With the limit equal to the tab count, every tab's fragment stays alive. The minimum of
        // 1 matches the smallest limit the ViewPager accepts.
        mIndexViewPager.offscreenPageLimit = titleList.size.coerceAtLeast(1)


        // 青少年模式或首次展示时切到默认 tab
        if (childrenMode || !keepCurrentPage && index < 10 ) {
            mIndexViewPager.post{
                mIndexViewPager.currentItem = arrIndex[0]
            }
            // Falls back to an empty name if the default position is past the last tab.
            UmengEvent.gCurrentHomeModule = titleList.getOrNull(arrIndex[0]) ?: ""
            MMKVManager.getInstance().putInt("show_index_custom", index % 10 + 10)
        }

        magicIndicator.setBackgroundColor(Color.TRANSPARENT)
        // A new navigator on each rebuild, so titles and colors match the current titleList.
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.textSize = 20f
                // Read again at bind time, after the build above may have stored index % 10 + 10;
                // the ones digit is unchanged, so the color pair matches the one chosen for the
                // title. The custom tab is recognised by its text, not its id.
                val customIndex = MMKVManager.getInstance().getInt("show_index_custom")
                if (ObjectUtils.isNotEmpty(LogicUtil.customData) && titleList.getOrNull(index) == "私人定制") {
                    if (customIndex % 10 == 0) {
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
                // Each title view captures its own index and jumps without animation.
                simplePagerTitleView.setOnClickListener { mIndexViewPager.setCurrentItem(index, false) }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(Color.parseColor("#FB8C00"))
                indicator.lineWidth = ConvertUtils.dp2px(6f).toFloat()
                indicator.lineHeight = ConvertUtils.dp2px(3f).toFloat()
                indicator.roundRadius = ConvertUtils.dp2px(1.5f).toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        // Links pager scroll and selection events to the indicator so it follows swipes.
        ViewPagerHelper.bind(magicIndicator, mIndexViewPager)

        if(childrenMode) {
            // Applied directly as well as through the posted call above, so children mode lands on
            // the "少儿" tab right away.
            mIndexViewPager.setCurrentItem(arrIndex[0],false)
        }
    }

    private fun checkOpenState(indexTitle: QuickIndexTopTitle): Boolean {
        // Id 188 is dropped while short-video playback is stopped and id 170 while live playback
        // is stopped; every other title is open.
        if (listOf(188).contains(indexTitle.id) && VideoPlayStop.playStop(QuickPlayStopType.SHORT_VIDEO.type)) {
            return false
        }
        if (listOf(170).contains(indexTitle.id) && VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)) {
            return false
        }
        return true
    }

    /**
     * Only the current page's fragment is resumed; the others stay started. getItem hands back the
     * instances held in fragmentList instead of creating new ones.
     */
    inner class FragmentAdapter constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes every notifyDataSetChanged drop and re-add all pages, so a
            // rebuilt fragmentList actually appears.
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Runs from initData and again on each children-mode change, so every listener is set again
     * and the page listener is replaced, not added twice. Children mode disables swiping, swaps
     * the title bar for the children bar, hides the red-packet window and the activity's bottom
     * navigation.
     */
    private fun initView() {
        if (childrenMode) {
            mIndexViewPager.isScrollable = false
            constraint_children_title_bar.visibility = View.VISIBLE
            mRelativeTabTitle.visibility = View.GONE
            txt_button_exit.setOnClickListener {
                // Leaving children mode first goes through the password screen, opened with mode
                // 1.
                QuickPasswdConfirmActivity.PasswdConfirmObj.passwdConfirm(requireActivity(), 1)
            }
            (activity as QuickHomeActivity).switchHome()
            clImageWindow?.setVisible(false)
        } else {
            mIndexViewPager.isScrollable = true
            mRelativeTabTitle.visibility = View.VISIBLE
            constraint_children_title_bar.visibility = View.GONE
            tv_index_search.setOnClickListener(this)
        }
        floatWindow()
        (activity as QuickHomeActivity).findViewById<LinearLayout>(R.id.constraint_navigation)
                .visibility = if (childrenMode) FrameLayout.GONE else FrameLayout.VISIBLE
        // Retry hides the error layout and re-requests config and location, which reloads the tabs
        // once done.
        mIndexEmptyView.getTvRetry().setOnClickListener {
            mIndexEmptyView.showErrorLayout(false)
            updateLocationAndPlayStop()
        }

        iv_index_tab_type.setOnClickListener {
            startActivity(Intent(requireActivity(), QuickCategoryActivity::class.java))
        }
        iv_index_history.setOnClickListener {
            val intent = Intent(requireActivity(), QuickFavoriteHistoryWrapActivity::class.java)
            intent.putExtra("type", "history")
            startActivity(intent)
        }
        iv_index_favorite.setOnClickListener {
            val intent = Intent(requireActivity(), QuickFavoriteHistoryWrapActivity::class.java)
            intent.putExtra("type", "favorite")
            startActivity(intent)
        }
        pageChangeListener?.let { mIndexViewPager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //nothing
            }

            // Counts selections for the tab ad, reports the title, updates the search hint,
            // refreshes pages flagged by refreshCurrentPage, then records the current module.
            // Constant.gIsPpPage is true only when the title is exactly "PP专区".
            override fun onPageSelected(i: Int) {
                if(tabSwitchCount > 0) {
                    // 每切换 tabSwitchCount 次 tab 展示一次插屏
                    counter++
                    if (counter == tabSwitchCount && !isShowingTabAd) {
                        counter = 0
                        isShowingTabAd = true
                        loadAdInterTabSwitch()
                    }
                }
                if (!Kits.Empty.check(titleList)){
                    UmengEvent.onHomePageClick(mContext, titleList[i])
                }
                if(i<mIndexTitleList.size){
                    LogicUtil.setSearchText(tv_index_search,mMapRecommend[mIndexTitleList[i].id.toString()])
                }

                if (mPositionClicked.containsKey(i) && mPositionClicked[i] == true) {
                    (fragmentList[i] as? QuickIndexListFragment)?.refresh()
                    mPositionClicked[i] = false
                }
                // Records every visited page as a key, so refreshCurrentPage can later flag it.
                if (!mPositionClicked.containsKey(i)) {
                    mPositionClicked[i] = false
                }
                UmengEvent.gCurrentHomeModule = titleList[i]
                Constant.gIsPpPage = ("PP专区"==(titleList[i]))
            }

            override fun onPageScrollStateChanged(i: Int) {
                //nothing
            }
        }
        mIndexViewPager.addOnPageChangeListener(pageChangeListener!!)
        iv_index_history.setImageResource(R.drawable.v3_index_history_bc)
        iv_index_favorite.setImageResource(R.drawable.v3_index_favorite_bc)
        iv_index_tab_type.setImageResource(R.drawable.v3_index_tab_type_bc)
        mRelativeTabTitle.setBackgroundResource(R.color.index_tab_bg_c)
        constraint_children_title_bar.setBackgroundResource(R.color.index_tab_bg_c)
        tv_index_search.setBackgroundResource(R.drawable.v3_shape_white15_15_bc)
        tvTeenager.setTextColor(resources.getColor(R.color.index_tab_bg))
        iv_index_tab_type.setPadding(0, ConvertUtils.dp2px(7.5f), 0, ConvertUtils.dp2px(12.5f))
        // Seeds page 0, because the initial page never triggers onPageSelected and would otherwise
        // never be flagged.
        mPositionClicked[0] = false
    }

    /**
     * 重新请求配置和定位，完成后重新加载 tab 数据。
     */
    private fun updateLocationAndPlayStop() {
        // The boot request calls back through runOnUiThread before touching views and reloading
        // tabs; the live config refresh below starts at once without waiting for it.
        BootOpt.startRequestAndLocation {
            mContext.runOnUiThread {
                QuickGlobApplication.getInstance().getSourceWeightMap()
                mIndexEmptyView.showErrorLayout(false)
                loadTabData()
            }
        }
        // 刷新直播配置
        QuickSplashActivityBase.getLiveConfigBean()
    }

    /**
     * Shows the spinner and requests titles. On success the tabs are built, then regions are
     * fetched, then recommend words set the hint for the first title as received (before sorting).
     * On error the retry layout is shown and regions are still fetched.
     */
    private fun loadTabData() {
        mLoadingProgressBar.visibility = View.VISIBLE
        Api.loadIndexTopTitle(object : Api.CommonCallback<List<QuickIndexTopTitle>> {
            override fun onSuccess(indexTitleList: List<QuickIndexTopTitle>) {
                mLoadingProgressBar.visibility = View.GONE
                checkDpisShow(indexTitleList)
                refreshRegionList()//加载数据放到tab请求成功之后请求
                LogicUtil.loadSearchRecommendWords { recommendMap ->
                    mMapRecommend.putAll(recommendMap)
                    if (indexTitleList.isNotEmpty()) {
                        LogicUtil.setSearchText(tv_index_search, mMapRecommend[indexTitleList[0].id.toString()])
                    }
                }
            }

            override fun onError(errMsg: String?) {
                mLoadingProgressBar.visibility = View.GONE
                mIndexEmptyView.showErrorLayout(true)
                refreshRegionList()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_index_search -> {
                UmengEvent.onHomePageClick(mContext, "搜索_首页")
                // The hint stored in the search view's tag is passed as the search hint, or an
                // empty string when there is none.
                QuickSearchActivity.SearchObj.actionSearch(
                    requireActivity(), "",
                    tv_index_search?.tag?.toString()?:"", "封面")
                Util.animotionStyle(activity as Activity, 2)
            }
        }
    }

    /** 处理推送消息的跳转 */
    private fun handlePushData() {
        // Reads the "msg" extra as a QuickPushBean JSON. A push without an id is ignored unless it
        // is a live push (msg_type 1). Types 1, 2 and 4 open live, video or album screens; any
        // parsed push that passes the id check is reported as Push_Scan.
        val stringExtra = requireActivity().intent.getStringExtra("msg")
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(stringExtra)) {
            val pushBean = Gson().fromJson(stringExtra, QuickPushBean::class.java)
            map["name"] = pushBean.name ?: pushBean.title ?: ""
            map["content"] = pushBean.content ?: ""
            if (1 != pushBean.msg_type && TextUtils.isEmpty(pushBean.id)) {
                return
            }
            when (pushBean.msg_type) {
                1 -> {
                    map["type"] = "直播"
                    QuickQuickLiveDetailActivity.intentLive(
                        mContext,
                        pushBean.id,
                        pushBean.name ?: pushBean.title ?: "",
                        "推送"
                    )
                }
                2 -> {
                    // Maps the category id to a label. Example: msg_type 2 with cateId "3" sends
                    // type "电影". Unknown ids add no type.
                    if (!TextUtils.isEmpty(pushBean.cateId)) {
                        when (pushBean.cateId) {
                            "2" -> map["type"] = "电视剧"
                            "3" -> map["type"] = "电影"
                            "6" -> map["type"] = "动漫"
                            "7" -> map["type"] = "综艺"
                            "25" -> map["type"] = "少儿"
                            "26" -> map["type"] = "纪录片"
                        }
                    }
                    QuickVideoPlayerActivity.actionVideoPlayer(activity, pushBean.id, "新版首页")
                }
                4 -> {
                    map["type"] = "专辑"
                    QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(requireActivity(), pushBean.id)
                }
            }
            MobclickAgent.onEvent(mContext, "Push_Scan", map)
        }
    }

    /** 拉取地区列表并保存 */
    private fun refreshRegionList() {
        // Fetches on the IO scheduler, saves the result as JSON on the main thread, and prints any
        // error. Subscribing with RecycleObserver starts the request.
        Api.getApiService().getRegionList(ProtocolAddress.REGION_LIST)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { regions ->
                SpManager.saveRegions(Gson().toJson(regions))
            }
            .doOnError { e ->
                e.printStackTrace()
            }
            .subscribe(RecycleObserver())
    }

    /**
     * Set just before the home SHOW event; onAdExpose reports the elapsed time from it.
     */
    var adStartTimeInterHome = 0L

    /**
     * 首页插屏广告
     */
    private val adHelperPreMovieVertical: AdHelperHybridVerticalPreMovie by lazy {
        val positionBiddingRatio = AdConfigUtil.prepareAdConfig("home_interstitial")
        AdHelperHybridVerticalPreMovie(
            mContext,
            "home_interstitial",
            container = LinearLayout(mContext),
            positionBiddingRatio
        )
    }
    private var mShowInterFlag = 0
    /**
     * Makes the compliance reward dialog appear at most once per fragment instance.
     */
    private var isShowReward = false

    /** 首页新插屏广告视图回调 */
    val adInterHomeListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {
        override fun onAdStartRequest(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏开始请求了，$providerType")
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "首页_插屏"
            )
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
            AdUmengEvent.adPositionAction(
                "home_interstitial",
                AdActionType.Fail,
                failedMsg,
            )
        }

        override fun onAdClicked(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏点击，$providerType")
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_CLICK",
                providerType,
                "首页_插屏"
            )
            if (useInterCachedAd){
                AdUmengEvent.adPositionAction("home_interstitial",AdActionType.Click)
            }
        }

        override fun onAdExpose(providerType: String) {
            // 使用缓存广告时补报请求与展示
            if (useInterCachedAd){
                useInterCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction("home_interstitial",AdActionType.Show)
            }
            Logger.ii("TogetherAd", "\n首页_插屏爆光，$providerType")
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW",
                providerType,
                "首页_插屏"
            )
            // Stores the time of this full-screen ad and of this placement.
            MMKVManager.getInstance().putLong("all_pop_ad",System.currentTimeMillis())  //记录最近一次展示全屏广告的时间
            MMKVManager.getInstance().putLong("home_interstitial",System.currentTimeMillis())
            UmengEvent.statisticAdShowTime(mContext, "home_interstitial", System.currentTimeMillis() - adStartTimeInterHome)
        }

        override fun onAdClose(providerType: String) {
            Logger.ii("TogetherAd", "\n首页_插屏关闭，$providerType")
            // Asks the cache holder to prepare the next home interstitial.
            EventBus.getDefault().post(
                QuickAdPreloadEvent(
                    "home_interstitial",
                    RalsavoAdEventType.RELOAD.type,
                    null,
                    null
                )
            )
        }
    }

    /**
     * Set from the SHOW callback: true when a cached ad was displayed, which changes what the
     * listeners report.
     */
    private var useInterCachedAd = false
    private var useSwitchCachedAd = false
    /**
     * 缓存广告的展示上报
     */
    private fun useInterCacheStartAdRequest(mInterProviderType:String){
        UmengEvent.ad_event(mContext,"AD_POLY_REQUEST", mInterProviderType, "首页_插屏")
        AdUmengEvent.adPositionAction("home_interstitial",AdActionType.Request)
        AdUmengEvent.adPositionAction("home_interstitial",AdActionType.Loaded)
    }


    /**
     * 加载广告
     */
    private fun loadAdInterHome(){
        // Loads only while the activity is alive and the stored "isDangerous" flag is off. If the
        // compliance check fails, a dialog is shown first: "reward" plays a rewarded ad,
        // "interstitial" calls this method again, which then skips the dialog because isShowReward
        // is already true and loads the interstitial.
        if (!mContext.isFinishing && !mContext.isDestroyed) {
            if (!MMKVManager.getInstance().getBoolean("isDangerous")) {
                if (!isShowReward && !LogicUtil.checkAdCompliance()) {
                    isShowReward = true
                    LogicUtil.showAdRewardDlg(
                        activity as Activity
                    ) { type ->
                        if ("reward" == type) {
                            QuickGlobApplication.getInstance().showRewardAd(
                                "native_video_verticalscreen",
                                LinearLayout(activity)
                            ) {
                            }
                        } else if ("interstitial" == type) {
                            loadAdInterHome()
                        }
                    }
                    return
                }
                adHelperPreMovieVertical.loadAndShow(adInterHomeListener)
            }
        }
    }

    /**
     * Only with the home-interstitial switch on, children mode off, ads initialized and a
     * non-paying user is SHOW posted: a true callback means a cached ad was shown, anything else
     * loads one. Otherwise the first failing condition is logged and reported as the reason.
     */
    fun showInstAd(){
        Log.e("RewardAd","展示首页插屏")
        if (SpManager.getPlayAdStop().isAdHomeInter
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && !SpManager.isChargedUser()){
            adStartTimeInterHome = System.currentTimeMillis()
            EventBus.getDefault().post(QuickAdPreloadEvent("home_interstitial",RalsavoAdEventType.SHOW.type,
                object :ICallBack{
                    override fun dataCallback(result: Any?) {
                        if (result!=null && result as Boolean){
                            useInterCachedAd = true
                            Logger.ii("TogetherAd", "首页_插屏缓存广告展示成功")
                        }else{
                            useInterCachedAd = false
                            Logger.ii("TogetherAd", "首页_插屏缓存广告展示失败")
                            loadAdInterHome()
                        }
                    }
                },adInterHomeListener))
            return
        }
        var reason = "其它原因"
        if (!SpManager.getPlayAdStop().isAdHomeInter){
            reason = "区域屏蔽"
        }else if (SpManager.isChildrenModeOpen()){
            reason = "青少年模式"
        }else if (!SpManager.isAdInitialized()){
            reason = "初始化失败"
        }else if (SpManager.isChargedUser()){
            reason = "付费会员"
        }else if (LogicUtil.isTodayShowedAd("home_interstitial")){
            reason = "当天已展示"
        }
        UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf("home_interstitial" to reason))
        Logger.ee("TogetherAd", "不展示首页新插屏的原因是：$reason")
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: QuickEvent) {
        when (event.getAction()) {
            "event_action_red_packet" -> {
                floatWindow()
            }
            "ea_index_viewpager" -> {
                // Rebuilds the tabs while staying on the same tab where possible. The custom tab
                // is filtered out because setTabLayoutData adds it again, and keepCurrentPage
                // stops the default-tab jump.
                if (mIndexTitleList.isEmpty() || mFragmentAdapter == null) return
                // 记住当前停留的 tab，刷新后优先回到同一个 tab
                val currentModelId = mIndexTitleList.getOrNull(mIndexViewPager.currentItem)?.id
                val savedTitles = mIndexTitleList.filter { it.id != CUSTOM_TAB_ID }
                setTabLayoutData(savedTitles, true)
                // Without this return, coerceIn(0, -1) below would throw for an empty tab list.
                if (titleList.isEmpty()) return
                // Example: current page 2 held id 7 and after the rebuild id 7 sits at index 3, so
                // the pager moves to 3. An id that is gone keeps the current index, clamped to the
                // last tab.
                val resolvedIndex = if (currentModelId == CUSTOM_TAB_ID) {
                    // 当前停留在私人定制 tab 时保持当前位置（不超过最后一个 tab）
                    mIndexViewPager.currentItem.coerceAtMost(titleList.lastIndex)
                } else {
                    val idx = mIndexTitleList.indexOfFirst { it.id == currentModelId }
                    if (idx >= 0) idx else mIndexViewPager.currentItem
                }.coerceIn(0, titleList.lastIndex)

                if (resolvedIndex != mIndexViewPager.currentItem) {
                    mIndexViewPager.setCurrentItem(resolvedIndex, false)
                }
                UmengEvent.gCurrentHomeModule = titleList.getOrNull(resolvedIndex) ?: ""
            }

        }
    }

    /**
     * Built on first use, in the same way as the home interstitial helper but for the tab-switch
     * placement.
     */
    private val adHelperPreMovieVerticalTabSwitch: AdHelperHybridVerticalPreMovie by lazy {
        val positionBiddingRatio = AdConfigUtil.prepareAdConfig("Tab_Trans_new_Interstitial")
        AdHelperHybridVerticalPreMovie(
            mContext,
            "Tab_Trans_new_Interstitial",
            container = LinearLayout(mContext),
            positionBiddingRatio
        )
    }

    /** 首页 Tab 切换插屏广告回调 */
    val tabSwitchAdListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {
        override fun onAdStartRequest(providerType: String) {
            Logger.ii("TogetherAd", "\n开始请求了，$providerType")
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "首页_Tab_插屏"
            )
        }

        override fun onAdLoaded(providerType: String) {
            Logger.ii("TogetherAd", "\n广告加载成功，$providerType")
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Logger.ii("TogetherAd", "\n广告加载失败，$providerType")
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "首页_Tab_插屏_$failedMsg")
        }

        override fun onAdFailedAll(failedMsg: String?) {
            Logger.ii("TogetherAd", "\n所有广告加载失败")
            // Clearing the flag lets a later selection count request another tab ad.
            isShowingTabAd = false
        }

        override fun onAdClicked(providerType: String) {
            Logger.ii("TogetherAd", "\n广告点击，$providerType")
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_CLICK",
                providerType,
                "首页_Tab_插屏"
            )
        }

        override fun onAdExpose(providerType: String) {
            // A cached ad skipped onAdStartRequest, so the request is reported here.
            if (useSwitchCachedAd){
                useSwitchCacheStartAdRequest(providerType)
            }
            Logger.ii("TogetherAd", "\n广告爆光，$providerType")
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW",
                providerType,
                "首页_Tab_插屏"
            )
            UmengEvent.statisticAdShowTime(mContext, "Tab_Trans_new_Interstitial", System.currentTimeMillis() - startAdTimeTabSwitch)
            // The ad has shown, so the next counted selection may request another.
            isShowingTabAd = false
        }

        override fun onAdClose(providerType: String) {
            Logger.ii("TogetherAd", "\n广告关闭，$providerType")
            EventBus.getDefault().post(
                QuickAdPreloadEvent(
                    "Tab_Trans_new_Interstitial",
                    RalsavoAdEventType.RELOAD.type,
                    null,
                    null
                )
            )
        }
    }

    var startAdTimeTabSwitch = 0L
    private fun useSwitchCacheStartAdRequest(mSwitchProviderType:String){
        UmengEvent.ad_event(mContext,"AD_POLY_REQUEST", mSwitchProviderType, "首页_Tab_插屏")
    }
    /**
     * Uses the same four conditions as the home interstitial, including the home-interstitial
     * switch. When blocked, it reports the first failing reason and clears isShowingTabAd.
     * Otherwise it asks for a cached ad and loads one if none was shown.
     */
    private fun loadAdInterTabSwitch() {
        if (!(SpManager.getPlayAdStop().isAdHomeInter
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && !SpManager.isChargedUser())
        ) {
            var reason = "其它原因"
            if (!SpManager.getPlayAdStop().isAdHomeInter) {
                reason = "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen()) {
                reason = "青少年模式"
            } else if (!SpManager.isAdInitialized()) {
                reason = "初始化失败"
            } else if (SpManager.isChargedUser()) {
                reason = "付费会员"
            }
            UmengEvent.commonStatistics(
                "NONE_AD_REQUEST",
                mutableMapOf("Tab_Trans_new_Interstitial" to reason)
            )
            isShowingTabAd = false
            return
        }
        startAdTimeTabSwitch = System.currentTimeMillis()
        EventBus.getDefault().post(QuickAdPreloadEvent("Tab_Trans_new_Interstitial",RalsavoAdEventType.SHOW.type,
            object :ICallBack{
                override fun dataCallback(result: Any?) {
                    if (result!=null && result as Boolean){
                        useSwitchCachedAd = true
                    }else{
                        useSwitchCachedAd = false
                        Logger.ii("TogetherAd", "缓存广告展示失败")
                        adHelperPreMovieVerticalTabSwitch.loadAndShow(tabSwitchAdListener)
                    }
                }
            },tabSwitchAdListener))
    }

    /**
     * Only fragments with arguments, which are the list tabs, are matched on modelId. The loop
     * does not stop, so the last matching tab is selected.
     */
    fun setViewPagerById(pageId: Int) {
        for ((index,fragment) in fragmentList.withIndex()){
            fragment.arguments?.let {
               if (it.getInt("modelId") == pageId){
                   mIndexViewPager?.setCurrentItem(index, false)
               }
            }
        }
    }

    /**
     * 刷新当前页面
     */
    fun refreshCurrentPage(){
        // Reloads tabs when none exist. If the current page is not a QuickIndexListFragment, the
        // !! throws and the catch only prints it. Otherwise the page is refreshed if added, and
        // other known pages are flagged for refresh on their next selection.
        try {
            if (CollectionUtils.isListEmpty(fragmentList)){
                loadTabData()
                return
            }
            if ((fragmentList[mIndexViewPager.currentItem] as? QuickIndexListFragment)!!.isAdded) {
                (fragmentList[mIndexViewPager.currentItem] as? QuickIndexListFragment)?.refresh()

                // Assigning an existing key only replaces its value, so writing while iterating
                // the same map does not change its structure. Example: keys {0, 1, 3} give size 3,
                // so key 3 is not flagged.
                for (mutableEntry in mPositionClicked) {
                    if (mutableEntry.key != mIndexViewPager.currentItem && mutableEntry.key < mPositionClicked.size) {
                        mPositionClicked[mutableEntry.key] = true
                    }
                }
            } else {
                loadTabData()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    //子女模式下，移除title头部，然后关闭后，恢复头部
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChildrenModeModifyEvent(event: QuickChildrenModeModifyEvent) {
        // Re-runs initView with the new mode without rebuilding tabs. It then selects and
        // refreshes every tab whose title contains "少儿" or "推荐", so the last such tab ends up
        // selected.
        childrenMode = event.childrenMode
        initView()
        titleList.forEachIndexed { index, name ->
            if (name.contains("少儿") || name.contains("推荐")) {
                mIndexViewPager.setCurrentItem(index, false)
                (fragmentList[index] as? QuickIndexListFragment)?.refresh()
            }
        }
    }

}
