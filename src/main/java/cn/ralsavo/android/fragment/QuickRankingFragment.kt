/*
 * Builds a ranking screen with two linked pagers: a top pager of media pages and, under it, a
 * pager of genre boards for whichever media page is selected. loadData fetches the ranking pages
 * and uses mock pages when the request fails or parses to nothing. applyPageData lines the pages
 * up with the fixed media titles and creates one fragment per title. It then calls setupMediaTabs,
 * which sets up the media pager and its indicator and builds the genre section for the current
 * index. Each media selection rebuilds genreFragments and the genre pager. The listener fields let
 * each rebuild detach the previous listener before adding a new one.
 */
package cn.ralsavo.android.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.RankingDataParser
import cn.ralsavo.android.bean.RankingMockData
import cn.ralsavo.android.bean.RankingPageBean
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.navigator.ScaleTransitionPagerTitleView
import cn.ralsavo.android.widget.WrapContentHeightViewPager

import com.blankj.utilcode.util.ConvertUtils

import kotlinx.android.synthetic.main.fragment_ranking.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class QuickRankingFragment : BaseFragment() {

    /**
     * Media position last selected by the user; the genre section is rebuilt from it, and it is
     * reset to 0 when it falls outside pageDataList.
     */
    private var currentMediaIndex = 0

    /**
     * After applyPageData this holds one page per fixed media title, in that order, so index i
     * matches media tab i and mediaFragments[i].
     */
    private val pageDataList = ArrayList<RankingPageBean>()
    private val mediaFragments = ArrayList<RankingHorizontalFragment>()
    /**
     * Refilled on every media selection; the genre adapter reads this same list, so it must be
     * rebuilt right after the list changes.
     */
    private val genreFragments = ArrayList<RankingGenreFragment>()

    // 标记监听器引用，避免重复添加
    private var mediaPageChangeListener: ViewPager.OnPageChangeListener? = null
    private var genrePageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_ranking

    override fun initData(savedInstanceState: Bundle?) {
        // 加粗标题部分
        tv_ranking_title.paint.isFakeBoldText = true
        tv_genre_section_title.paint.isFakeBoldText = true

        // The views are styled first because applyPageData, reached from here, writes into views
        // in this same layout.
        loadData()
    }

    private fun loadData() {
        val params = emptyMap<String, Any>()
        Api.commonGet(
            "/top/getTopPage?clientId=${ProtocolAddress.CLIENT_ID}",
            params,
            object : Api.CommonCallback<Any> {
                override fun onSuccess(map: Any) {
                    val parsed = RankingDataParser.parsePages(map)
                    // An empty parse result is treated like a failure, so the screen still gets
                    // pages to show.
                    applyPageData(parsed.ifEmpty { RankingMockData.getFallbackPages() })
                }

                override fun onError(errMsg: String?) {
                    // Any error also falls back to mock pages, so applyPageData runs on every
                    // outcome of the request.
                    applyPageData(RankingMockData.getFallbackPages())
                }
            }
        )
    }

    private fun applyPageData(pages: List<RankingPageBean>) {
        // Normalizing before storing keeps the page list the same length and order as the fixed
        // media titles.
        val normalizedPages = normalizePages(pages)
        pageDataList.clear()
        pageDataList.addAll(normalizedPages)

        mediaFragments.clear()
        // One fragment is created per fixed title, whatever the server returned, so the tab count
        // stays fixed.
        RankingMockData.FIXED_MEDIA_TITLES.forEach { _ ->
            mediaFragments.add(RankingHorizontalFragment.newInstance())
        }
        // getOrNull skips a page that has no matching fragment instead of throwing.
        pageDataList.forEachIndexed { index, page ->
            mediaFragments.getOrNull(index)?.bindBoards(page.horizontalBoards)
        }
        setupMediaTabs()

        // 确保 currentMediaIndex 不越界
        if (currentMediaIndex >= pageDataList.size) {
            currentMediaIndex = 0
            vpMediaRanking.currentItem = 0
        }
        // Runs after setupMediaTabs so the genre section follows any index reset above.
        updateGenreSection(currentMediaIndex)
    }

    /**
     * 按固定媒体标题顺序匹配页面，找不到时创建空页面。
     */
    private fun normalizePages(pages: List<RankingPageBean>): List<RankingPageBean> =
        RankingMockData.FIXED_MEDIA_TITLES.map { fixedTitle ->
            pages.firstOrNull { it.name == fixedTitle }
                ?: pages.firstOrNull {
                    fixedTitle == "电视" && (it.name == "电视剧" || it.name == "电视")
                }
                ?: RankingMockData.createEmptyPage(fixedTitle)
        }

    private fun setupMediaTabs() {
        // 移除旧的监听器
        mediaPageChangeListener?.let { vpMediaRanking.removeOnPageChangeListener(it) }

        // A new adapter is set over the refilled list each time, so the pager drops the fragments
        // from the previous run.
        vpMediaRanking.adapter = SimpleFragmentAdapter(childFragmentManager, mediaFragments)
        // Keeps every media page alive while the user swipes. coerceAtLeast(1) stops the limit
        // from being set to 0 when the list is empty.
        vpMediaRanking.offscreenPageLimit = mediaFragments.size.coerceAtLeast(1)
        bindScaleMagicIndicator(magicIndicatorMedia, RankingMockData.FIXED_MEDIA_TITLES, vpMediaRanking)

        // Saving the position first means a later applyPageData restores the same media tab.
        mediaPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentMediaIndex = position
                updateGenreSection(position)
            }
        }
        vpMediaRanking.addOnPageChangeListener(mediaPageChangeListener!!)

        // 限制索引不超过最后一页
        val targetIndex = currentMediaIndex.coerceAtMost((pageDataList.size - 1).coerceAtLeast(0))
        updateGenreSection(targetIndex)
    }

    private fun updateGenreSection(mediaIndex: Int) {
        // With no page at that index, the existing genre views are left as they are.
        val currentPage = pageDataList.getOrNull(mediaIndex) ?: return
        tv_genre_section_title.text = "${currentPage.name}类型榜单"

        // Each genre fragment gets its tab's cards bound before the pager attaches it.
        genreFragments.clear()
        currentPage.genreTabs.forEach { tab ->
            genreFragments.add(RankingGenreFragment.newInstance().apply { bindBoards(tab.cards) })
        }

        val genreTabTitles = currentPage.genreTabs.map { it.tabTitle }
        // The genre pager shares genreFragments, so it is rebuilt even with no genre tabs.
        setupGenreTabs(genreTabTitles)
    }

    private fun setupGenreTabs(tabTitles: List<String>) {
        // 移除旧的监听器
        genrePageChangeListener?.let { vpGenreRanking.removeOnPageChangeListener(it) }

        // Both pagers share childFragmentManager, and each holds its own freshly built fragment
        // instances.
        vpGenreRanking.adapter = SimpleFragmentAdapter(childFragmentManager, genreFragments)
        // 保留全部页面
        vpGenreRanking.offscreenPageLimit = genreFragments.size.coerceAtLeast(1)
        bindPillMagicIndicator(magicIndicatorGenre, tabTitles, vpGenreRanking)

        // 添加页面切换监听器，页面切换时更新高度
        genrePageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // 通知WrapContentHeightViewPager更新高度
                (vpGenreRanking as? WrapContentHeightViewPager)?.requestHeightUpdate()
            }
        }
        vpGenreRanking.addOnPageChangeListener(genrePageChangeListener!!)

        // 初始设置
        (vpGenreRanking as? WrapContentHeightViewPager)?.requestHeightUpdate()
    }

    /**
     * Returns the prebuilt fragments by position instead of creating them.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
     */
    private class SimpleFragmentAdapter(
        fm: FragmentManager,
        private val fragments: List<androidx.fragment.app.Fragment>
    ) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): androidx.fragment.app.Fragment = fragments[position]
        override fun getCount(): Int = fragments.size
    }

    /**
     * adjustMode false lets titles keep their natural width and scroll, instead of sharing the
     * bar's width evenly.
     */
    private fun bindScaleMagicIndicator(
        magicIndicator: MagicIndicator,
        titles: List<String>,
        viewPager: ViewPager
    ) {
        magicIndicator.setBackgroundColor(Color.TRANSPARENT)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context).apply {
                    text = titles[index]
                    textSize = 20f
                    normalColor = Color.parseColor("#B0B3B6")
                    selectedColor = Color.parseColor("#3A4149")
                    minScale = 0.85f
                    typeface = android.graphics.Typeface.DEFAULT_BOLD
                    setPadding(ConvertUtils.dp2px(12f), 0, ConvertUtils.dp2px(12f), 0)
                    // Tapping a title moves the pager, and the pager then drives the indicator
                    // through the binding below.
                    setOnClickListener { viewPager.currentItem = index }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // In MODE_EXACTLY the line uses lineWidth as its width, here 6dp, instead of
                    // following the title's width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    setColors(Color.parseColor("#FB8C00"))
                    lineWidth = ConvertUtils.dp2px(6f).toFloat()
                    lineHeight = ConvertUtils.dp2px(0f).toFloat()
                    roundRadius = ConvertUtils.dp2px(1.5f).toFloat()
                }
            }
        }
        magicIndicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, so titles and the
        // line track swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    private fun bindPillMagicIndicator(
        magicIndicator: MagicIndicator,
        titles: List<String>,
        viewPager: ViewPager
    ) {
        magicIndicator.setBackgroundColor(Color.TRANSPARENT)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = CommonPagerTitleView(context).apply {
                    // The pill look comes from this inflated layout; its text view is restyled
                    // when selection changes.
                    setContentView(R.layout.item_ranking_pill_tab)
                    val titleTv = findViewById<TextView>(R.id.tv_pill_title)
                    titleTv.text = titles[index]
                    setPadding(ConvertUtils.dp2px(6f), 0, ConvertUtils.dp2px(6f), 0)
                    onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            // Selection is shown only by swapping the background and text color.
                            titleTv.setBackgroundResource(R.drawable.shape_ranking_tab_selected)
                            titleTv.setTextColor(this@QuickRankingFragment.resources.getColor(R.color.menuEnableColor))
                        }
                        override fun onDeselected(index: Int, totalCount: Int) {
                            titleTv.setBackgroundResource(R.drawable.shape_ranking_tab_normal)
                            titleTv.setTextColor(this@QuickRankingFragment.resources.getColor(R.color.menuDisableColor_bc))
                        }
                        // The empty enter and leave callbacks mean pills switch state at once,
                        // without fading mid-swipe.
                        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
                        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
                    }
                    setOnClickListener { viewPager.currentItem = index }
                }
                return pagerTitleView
            }

            // With no indicator, the pill backgrounds are the only marker of the selected genre
            // tab.
            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
