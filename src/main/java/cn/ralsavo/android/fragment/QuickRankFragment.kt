/*
 * Shows a ranking screen with four tabs, each backed by a QuickRankListFragment built from a title
 * and id pair, in a pager driven by a custom tab layout. It listens on EventBus only between
 * onStart and onStop. A QuickViewPaperLoadMore event moves the pager to the next tab, wrapping to
 * the first, and scrolls that page to its top.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickViewPaperLoadMore
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import cn.ralsavo.android.widget.QuickRecyclerTabLayout

import com.blankj.utilcode.util.ConvertUtils

import kotlinx.android.synthetic.main.v3_fragment_rank.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 排行
 */
class QuickRankFragment : BaseFragment() {

    /**
     * Assigned in initData; not available before it has run.
     */
    private lateinit var adapter: QuickTabTitlePagerAdapter
    private val mTabTitleList: ArrayList<QuickPagerTitle> = ArrayList()
    /**
     * Kept index-aligned with mTabTitleList, because both lists are filled in the same loop.
     */
    private val mFragmentList: ArrayList<QuickRankListFragment> =
        ArrayList()

    override fun getLayoutId(): Int {

        return R.layout.v3_fragment_rank
    }

    override fun onStart() {
        // Registering in onStart and unregistering in onStop means events posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * mapOf keeps insertion order, so the tabs appear in the listed order. Each value becomes the
     * id of the tab title handed to its list fragment.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val titleList = mapOf<String, String>(
            Pair("电视剧", "2"),
            Pair("电影", "3"),
            Pair("动漫", "6"),
            Pair("综艺", "7")
        )

        titleList.forEach {

            val title = QuickPagerTitle()
            title.title = it.key
            title.id = it.value
            mTabTitleList.add(title)

            mFragmentList.add(QuickRankListFragment.getInstance(title))
        }

        adapter = QuickTabTitlePagerAdapter(childFragmentManager, mTabTitleList, mFragmentList)

        tv_rank_title.paint.isFakeBoldText = true
        tv_rank_title.setBackgroundResource(R.color.index_tab_bg_c)
        tv_rank_title.setTextColor(resources.getColor(R.color.black))
        mIndexTabLayout.setBackgroundResource(R.color.white)
        mIndexTabLayout.setIndicatorColor(resources.getColor(R.color.color_FB8C00))
        mIndexTabLayout.setIndicatorWidth(ConvertUtils.dp2px(6f))
        mIndexTabLayout.setIndicatorHeight(ConvertUtils.dp2px(3f))
        mIndexTabLayout.setTextSize(ConvertUtils.dp2px(16f))
        mIndexTabLayout.setTextSizeSelect(ConvertUtils.dp2px(20f))
        mIndexTabLayout.setIndicatorRadius(ConvertUtils.dp2px(1.5f))
        mIndexTabLayout.setTextBold(2)

        // One background and one text colour per page, all the same. Sizing the arrays from the
        // fragment list keeps them matched to the tab count.
        val bgColors = IntArray(mFragmentList.size)
        val textColors = IntArray(mFragmentList.size)
        for (i in bgColors.indices) {
            bgColors[i] = resources.getColor(R.color.index_tab_bg)
            textColors[i] = resources.getColor(R.color.color_b0b3b6)
        }

        mIndexTabLayout.setTextColorList(bgColors, textColors)

        mRankViewPager.adapter = adapter
        mIndexTabLayout.setViewPager(mRankViewPager)
        // Setting the limit to the page count keeps all four pages alive, so switching tabs does
        // not rebuild them.
        mRankViewPager.offscreenPageLimit = mTabTitleList.size
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun viewPaperLoadMore(loadMoreQuick: QuickViewPaperLoadMore){

        // With four pages, moving from index 2 goes to 3, and from index 3 wraps to 0.
        val index = if (mRankViewPager.currentItem < mFragmentList.size - 1)  mRankViewPager.currentItem + 1 else 0

        mRankViewPager.setCurrentItem(index, true)

        // getOrNull returns null instead of throwing when the index has no fragment, so
        // scrollToTop is simply skipped.
        val current = mFragmentList.getOrNull(index)

        current?.scrollToTop()
    }
}
