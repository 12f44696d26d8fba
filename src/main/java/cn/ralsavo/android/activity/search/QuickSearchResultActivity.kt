/*
 * Runs a keyword search and turns the response into category tabs, each backed by a fragment in a
 * ViewPager, and may show a search_result interstitial ad when the response carries channel data.
 * A subclass calls loadSearchResult, which builds the request with getSearchBody and posts it
 * through Api. The callback drops stale replies using a sequence counter, then orders categories
 * from the channel JSON and builds tabs and fragments. When channel data is present,
 * loadAdInterSearch first asks over EventBus for a cached ad and otherwise falls back to the
 * lazily built helper. Both ad paths report through the shared searchAdListener, which reads
 * useCachedAd and startAdTime.
 */
package cn.ralsavo.android.activity.search

import android.app.Activity
import android.util.Log
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.bean.search.QuickSearchBody
import cn.ralsavo.android.bean.search.QuickSearchResultBean
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickLiveUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.download.utils.NetworkUtils
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickRecyclerTabLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.internal.LinkedTreeMap
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * Abstract base for search result screens: subclasses supply the layout holding mSearchEmptyView,
 * mSearchResultViewPager and mSearchResultTabBar, and call loadSearchResult, which looks these
 * views up by id.
 */
abstract class QuickSearchResultActivity : BaseAbstractActivity() {


    /**
     * Set just before an ad is requested in loadAdInterSearch; onAdExpose subtracts it from the
     * current time to report how long the ad took to appear.
     */
    var startAdTime: Long = 0L
    /**
     * True when the cached ad reported a successful show; the listener then adds the request,
     * loaded, click and show position events that are logged only for this path.
     */
    private var useCachedAd: Boolean = false

    /**
     * Tab titles in display order; index i matches the fragment at index i in
     * mSearchResultFragmentList, and both lists are rebuilt together on each successful search.
     */
    protected var mSearchTabTitleList: ArrayList<QuickPagerTitle> = ArrayList()
    private val mSearchResultFragmentList: ArrayList<Fragment> = ArrayList()
    var mStrFrom: String = "input"
    private var mTabTitlePagerAdapter: QuickTabTitlePagerAdapter? = null

    protected var mSearchConvertFlag = 0

    /**
     * Incremented per request; a response is applied only if its captured value still equals this,
     * so only the latest search updates the screen.
     */
    private var mSearchRequestSeq = 0

    /**
     * Built on first access, which is usually the first onResume rather than the first ad, so
     * mContext must already be castable to Activity by then; it gets a fresh LinearLayout as its
     * container and the search_result ad config.
     */
    private val adHelperPreMovieVertical by lazy {
        val adConfig = AdConfigUtil.prepareAdConfig("search_result")
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "search_result",
            LinearLayout(
                mContext
            ),
            adConfig
        )
    }

    /**
     * Single listener shared by the cached-ad request posted over EventBus and by the helper's
     * loadAndShow, so every callback below serves both paths.
     */
    private val searchAdListener =
        object : VerticalPremoveAdListener {

            // Logs the request for the provider named in providerType under AD_POLY_REQUEST.
            override fun onAdStartRequest(providerType: String) {
                Logger.dd("gmads", "\n开始请求了，$providerType")
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_REQUEST",
                    providerType,
                    "搜索_插屏"
                )

            }

            override fun onAdLoaded(providerType: String) {
                Logger.dd("gmads", "\n广告加载成功，$providerType")
            }

            // A single provider failing is logged per provider; the position-level failure is
            // recorded only in onAdFailedAll.
            override fun onAdFailed(providerType: String, failedMsg: String?) {

                Logger.dd("gmads", "\n广告加载失败，$providerType")
                UmengEvent.ad_event(
                    mContext,
                    "POLY_AD_FAIL",
                    providerType,
                    "搜索_插屏_$failedMsg"
                )

            }

            override fun onAdFailedAll(failedMsg: String?) {
                Logger.dd("gmads", "\n所有广告加载失败")
                AdUmengEvent.adPositionAction(
                    "search_result",
                    AdActionType.Fail,
                    failedMsg
                )
            }

            // Every click is logged per provider, and the position click event is added only for
            // the cached-ad path.
            override fun onAdClicked(providerType: String) {

                Logger.dd("gmads", "\n广告点击，$providerType")
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_CLICK",
                    providerType,
                    "搜索_插屏"
                )
                if (useCachedAd) {
                    AdUmengEvent.adPositionAction("search_result", AdActionType.Click)
                }
            }

            // On show, the cached path first logs request and loaded for the position, so its
            // statistics carry the same steps before Show. The code then stores the current time
            // under all_pop_ad and search_result and sets the global interstitial flag that
            // onAdClose clears.
            override fun onAdExpose(providerType: String) {

                if (useCachedAd) {
                    useCacheStartAdRequest(providerType)
                    AdUmengEvent.adPositionAction("search_result", AdActionType.Show)
                }
                UmengEvent.statisticAdShowTime(mContext, "search_result", System.currentTimeMillis() - startAdTime)
                Logger.dd("gmads", "\n广告爆光，$providerType")
                UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "搜索_插屏")

                MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
                MMKVManager.getInstance().putLong("search_result", System.currentTimeMillis())
                LogicUtil.gIsInterstitialAdShowing = true
            }

            // Posting RELOAD for search_result lets the next search use a fresh cached ad; the
            // global showing flag is reset here.
            override fun onAdClose(providerType: String) {

                Log.e("gmads", "\n广告关闭，$providerType")
                EventBus.getDefault()
                    .post(QuickAdPreloadEvent("search_result", RalsavoAdEventType.RELOAD.type, null, null))
                LogicUtil.gIsInterstitialAdShowing = false

            }

        }

    /**
     * Clears the tabs, sends one search, and on success rebuilds the tab and fragment lists and
     * binds them to the pager. Loading is shown here and hidden only by the callback that matches
     * the latest sequence.
     */
    protected fun loadSearchResult(query: String) {

        // Removes any earlier callback under search_result_fun and installs an empty one;
        // onDestroy removes the key again.
        LogicUtil.mCallBackFunMap.remove("search_result_fun")
        LogicUtil.mCallBackFunMap["search_result_fun"] = { }

        showLoading()
        // Example: two quick searches capture 1 and 2; if reply 1 arrives after search 2 was sent,
        // 1 != 2 so it is ignored and search 2's loading stays up.
        val searchSeq = ++mSearchRequestSeq
        // Falls back to "-1" when no city code has been stored.
        val city = mmkvManager.getString("city_code", "-1")
        val searchBody = getSearchBody(query, city)

        // The adapter exists only after a first successful reply, so this empties the pager and
        // both lists before new tabs are added.
        if (null != mTabTitlePagerAdapter) {
            mTabTitlePagerAdapter?.setData(listOf(), listOf())
            mSearchResultFragmentList.clear()
            mSearchTabTitleList.clear()
        }

        Api.getSearchResultData(searchBody, object : Api.CommonCallback<QuickSearchResultBean> {

            // Kotlin's let body runs only after the empty check passes and the result is non-null.
            override fun onSuccess(searchResult: QuickSearchResultBean?) {
                if (searchSeq != mSearchRequestSeq) return
                hideLoading()
                if (!Kits.Empty.check(searchResult)) {
                    searchResult?.let {

                        // Read once per reply; when on, only the "25" category gets a tab.
                        val isChildrenModeOpen =
                            MMKVManager.getInstance().getBoolean("key_children_mode_switcher")

                        // Fixed first tab with id "100" is always added, so a list of size 1 later
                        // means no category tab was found.
                        val titleAll = QuickPagerTitle()
                        titleAll.id = "100"
                        titleAll.title = "全部"
                        mSearchTabTitleList.add(titleAll)
                        var channel = ""
                        var playbill = ""
                        // Items of videoType 3 fill playbill and 4 fill channel; if several share
                        // a type, the last one wins.
                        for (mBean in it.results) {
                            when (mBean.videoType) {
                                3 -> {
                                    playbill = mBean.content
                                }

                                4 -> {
                                    channel = mBean.content
                                }
                            }
                        }

                        // If the parse or any of the casts throws, the catch only prints the
                        // trace, so the screen keeps just the tabs added so far and no ad is
                        // requested.
                        try {
                            val json = GsonUtils.fromJson(channel, Any::class.java)
                            val data = JU.m(json, "data") as LinkedTreeMap<String, Any>
                            val sequence = JU.m(data, "sequence") as LinkedTreeMap<String, Any>
                            // Entries are copied into a list so they can be sorted; the map itself
                            // is left in its own order.
                            val entries = ArrayList<Map.Entry<String, Any?>>()
                            for (entry in sequence) {
                                entries.add(entry)
                            }
                            // descending by sequence value
                            entries.sortWith { o1, o2 ->
                                return@sortWith (o2.value as Double - o1.value as Double).toInt()
                            }

                            // Parsing runs first, and only a non-empty channel that is not "[]"
                            // leads to the ad request and the category tabs.
                            if (!Kits.Empty.check(channel) && channel != "[]") {
                                loadAdInterSearch()
                                for (entry in entries) {
                                    // A key gets a tab only if its entry in data is non-empty and
                                    // it is one of the six known ids. Tabs follow the sorted
                                    // order, and unknown keys are skipped.
                                    if (!ObjectUtils.isEmpty(data[entry.key])) {
                                        if (entry.key == "2" && !isChildrenModeOpen) {
                                            val title = QuickPagerTitle()
                                            title.title = "电视剧"
                                            title.id = "2"
                                            mSearchTabTitleList.add(title)
                                        }
                                        if (entry.key == "3" && !isChildrenModeOpen) {
                                            val title = QuickPagerTitle()
                                            title.title = "电影"
                                            title.id = "3"
                                            mSearchTabTitleList.add(title)
                                        }
                                        if (entry.key == "6" && !isChildrenModeOpen) {
                                            val title = QuickPagerTitle()
                                            title.title = "动漫"
                                            title.id = "6"
                                            mSearchTabTitleList.add(title)
                                        }
                                        if (entry.key == "25") {
                                            val title = QuickPagerTitle()
                                            title.title = "少儿"
                                            title.id = "25"
                                            mSearchTabTitleList.add(title)
                                        }
                                        if (entry.key == "7" && !isChildrenModeOpen) {
                                            val title = QuickPagerTitle()
                                            title.title = "综艺"
                                            title.id = "7"
                                            mSearchTabTitleList.add(title)
                                        }
                                        if (entry.key == "26" && !isChildrenModeOpen) {
                                            val title = QuickPagerTitle()
                                            title.title = "纪录片"
                                            title.id = "26"
                                            mSearchTabTitleList.add(title)
                                        }
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        try {
                            if (!(!Kits.Empty.check(channel) && channel == "[]") && !Kits.Empty.check(playbill) && playbill == "[]") {
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                        // Size 1 means only the fixed first tab, so no category matched. The
                        // reboot dialog is then considered, and a tab count above one logs
                        // search_success with mStrFrom as the source.
                        if (mSearchTabTitleList.size == 1) {
                            if (!MMKVManager.getInstance().getBoolean("restart_search_lose_show", false)) {
                                if (!LogicUtil.isGotoPlayAndPopWindow()) {
                                    if (!MMKVManager.getInstance().getBoolean("no_drama", false) && !MMKVManager.getInstance().getBoolean(
                                            "simple_mode", false
                                        )
                                    ) {
                                        // The flag is stored before the dialog is shown, so once
                                        // set it blocks the dialog on all later empty results.
                                        MMKVManager.getInstance().putBoolean("restart_search_lose_show", true)
                                        LogicUtil.showRebootDlg(
                                            mContext as Activity, "restart_search_lose_", { }, { }
                                        )
                                    }
                                }
                            }
                        } else {
                            UmengEvent.search_event("search_success", mStrFrom, query)
                        }
                        // The empty view is hidden on every handled reply, even when only the
                        // first tab exists.
                        findViewById<QuickEmptyView>(R.id.mSearchEmptyView).showEmptyLayout(false)
                        // Each fragment receives its tab, the whole search result and the query,
                        // so every tab filters from the same response.
                        for (bean in mSearchTabTitleList) {
                            mSearchResultFragmentList.add(
                                QuickVideoSearchFragment.VideoSearchObj.getInstance(
                                    bean, it, query
                                )
                            )
                        }

                        // The first reply creates the adapter; later replies reuse it and jump
                        // back to tab 0 so a previous position does not outlive the new tab list.
                        // In both cases offscreenPageLimit equals the tab count, keeping every
                        // fragment loaded.
                        if (null == mTabTitlePagerAdapter) {
                            mTabTitlePagerAdapter = QuickTabTitlePagerAdapter(
                                supportFragmentManager, mSearchTabTitleList, mSearchResultFragmentList
                            )
                            findViewById<ViewPager>(R.id.mSearchResultViewPager).offscreenPageLimit =
                                mSearchTabTitleList.size
                            findViewById<ViewPager>(R.id.mSearchResultViewPager).adapter = mTabTitlePagerAdapter
                        } else {
                            mTabTitlePagerAdapter?.setData(mSearchTabTitleList, mSearchResultFragmentList)
                            findViewById<ViewPager>(R.id.mSearchResultViewPager).offscreenPageLimit =
                                mSearchTabTitleList.size
                            findViewById<QuickRecyclerTabLayout>(R.id.mSearchResultTabBar).setCurrentItem(0, false)
                            findViewById<ViewPager>(R.id.mSearchResultViewPager).setCurrentItem(0, false)
                        }
                        // The tab bar is re-bound to the pager after every rebuild so it reflects
                        // the current adapter contents.
                        findViewById<QuickRecyclerTabLayout>(R.id.mSearchResultTabBar).setViewPager(
                            findViewById<ViewPager>(
                                R.id.mSearchResultViewPager
                            )
                        )

                        findViewById<ViewPager>(R.id.mSearchResultViewPager)?.addOnPageChangeListener(
                            object : ViewPager.OnPageChangeListener {
                                override fun onPageScrolled(
                                    position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int
                                ) {
                                }

                                override fun onPageSelected(position: Int) {
                                }

                                override fun onPageScrollStateChanged(state: Int) {
                                }
                            }
                        )


                    }
                }
            }

            // Stale errors are dropped like stale successes. The toast differs by network state,
            // and the failure is recorded with the stored city code, the query and the message.
            override fun onError(errMsg: String?) {
                if (searchSeq != mSearchRequestSeq) return
                hideLoading()
                showToastShort(
                    if (NetworkUtils.isNetworkAvailable(mContext)) "搜索失败"
                    else "网络异常"
                )
                UmengEvent.searchFailedStatistics("${MMKVManager.getInstance().getString("city_code")} + $query + $errMsg")
            }
        })
    }

    private fun getSearchBody(query: String, city: String): QuickSearchBody {
        // Gives a 32-character lowercase hex id per request by removing the four hyphens from a
        // random UUID.
        var trim = UUID.randomUUID().toString().replace("-".toRegex(), "")
        trim = trim.lowercase()
        val searchBody = QuickSearchBody()
        searchBody.uuid = trim
        searchBody.keyword = query
        // The request carries a fixed version string, page 1 and both client ids.
        searchBody.version = "8.5.8"
        val clientId = QuickSearchBody.ClientIdBean()
        clientId.clientIdLong = ProtocolAddress.CLIENT_ID
        clientId.clientIdLive = QuickLiveUtils.getAppId()
        searchBody.clientId = clientId
        val areaIds = QuickSearchBody.AreaIdsBean()
        areaIds.areaIdLong = city
        // Example: a city of "12,34" sends "12,34" as areaIdLong and "12" as areaIdLive; without a
        // comma both get the same value.
        areaIds.areaIdLive = if (city.contains(",")) city.split(",")[0] else city
        searchBody.areaIds = areaIds
        searchBody.page = 1
        val videoTypes = QuickSearchBody.VideoTypesBean()
        // These ids are the same six category keys that the reply handler turns into tabs.
        videoTypes.videoTypeLong = "2,3,6,25,26,7"
        videoTypes.videoTypeLive = "channel,playbill"
        searchBody.videoTypes = videoTypes
        return searchBody
    }

    private fun loadAdInterSearch() {
        // Checks run in order: position switch, children mode, ad initialisation, charged user,
        // activity finishing or destroyed, already shown today. The first three of the checks that
        // stop a request log a reason under NONE_AD_REQUEST.
        if (SpManager.getPlayAdStop().isAdSearchInter) {
            if (SpManager.isChildrenModeOpen()) {
                val msg = "青少年模式"
                val value: MutableMap<String, String> = mutableMapOf()
                value["search_result"] = msg
                UmengEvent.commonStatistics("NONE_AD_REQUEST", value)
                return
            }
            if (!SpManager.isAdInitialized()) {
                val msg = "初始化失败"
                val value: MutableMap<String, String> = mutableMapOf()
                value["search_result"] = msg
                UmengEvent.commonStatistics("NONE_AD_REQUEST", value)
                return
            }
            if (SpManager.isChargedUser()) {
                val msg = "付费会员"
                val value: MutableMap<String, String> = mutableMapOf()
                value["search_result"] = msg
                UmengEvent.commonStatistics("NONE_AD_REQUEST", value)
                return
            }
            // A finishing or destroyed activity returns silently, with no statistics.
            if (mContext != null && mContext.isFinishing) {
                return
            }
            if (mContext != null && mContext.isDestroyed) {
                return
            }
            // This check stops a second show of the search_result ad within one day.
            if (LogicUtil.isTodayShowedAd("search_result")) {
                return
            }
            // Time is taken before the cached-ad request so the show time covers both the cached
            // path and the fallback.
            startAdTime = System.currentTimeMillis()
            EventBus.getDefault().post(QuickAdPreloadEvent("search_result", RalsavoAdEventType.SHOW.type, object : ICallBack {

                override fun dataCallback(result: Any?) {

                    // A non-null result is cast to Boolean; true means the cached ad was shown,
                    // and anything else falls through to a fresh helper load.
                    if (result != null && result as Boolean) {
                        Logger.dd("TogetherAd", "缓存广告展示成功")
                        useCachedAd = true
                        return
                    }
                    useCachedAd = false
                    Logger.dd("TogetherAd", "缓存广告展示失败")
                    adHelperPreMovieVertical.loadAndShow(searchAdListener)
                }

            }, searchAdListener))
        } else {
            // Logs the reason for not requesting when the position switch is off.
            val msg = if (!SpManager.getPlayAdStop().isAdSearchInter) {
                "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen()) {
                "青少年模式"
            } else if (!SpManager.isAdInitialized()) {
                "初始化失败"
            } else if (SpManager.isChargedUser()) {
                "付费会员"
            } else {
                "其它原因"
            }
            val value: MutableMap<String, String> = mutableMapOf()
            value["search_result"] = msg
            UmengEvent.commonStatistics("NONE_AD_REQUEST", value)
        }

    }

    /**
     * Skips when no provider is named; otherwise logs the provider request, then the position
     * Request and Loaded steps, in that order.
     */
    private fun useCacheStartAdRequest(mProviderType: String?) {
        if (mProviderType.isNullOrEmpty()) {
            return
        }
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mProviderType, "搜索_插屏")
        AdUmengEvent.adPositionAction("search_result", AdActionType.Request)
        AdUmengEvent.adPositionAction("search_result", AdActionType.Loaded)
    }

    /**
     * The cached-ad holder is told of the pause over EventBus, and the helper is paused as well.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(QuickAdPreloadEvent("search_result", RalsavoAdEventType.PAUSE.type, null, null))
        adHelperPreMovieVertical.onPause()
    }

    /**
     * The same resume signal goes to the cached-ad holder and to the helper.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(QuickAdPreloadEvent("search_result", RalsavoAdEventType.RESUME.type, null, null))
        adHelperPreMovieVertical.onResume()

    }

    /**
     * Removes this screen's callback entry, uploads the search convert rate and releases the
     * helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogicUtil.mCallBackFunMap.remove("search_result_fun")
        LogicUtil.uploadSearchConvertRate()
        adHelperPreMovieVertical.onDestroy()
    }

}
