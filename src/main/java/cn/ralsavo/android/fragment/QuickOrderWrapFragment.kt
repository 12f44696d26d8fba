/*
 * Hosts a ViewPager that cannot be swiped and holds one page, QuickProgramOrderFragment, beneath a
 * three-label tab header in which only the first label is shown. initView fills the title list and
 * the fragment list in parallel, and the two must stay index-aligned because the edit click looks
 * up the title by the pager's current item. EventBus registration lasts from onResume to onPause.
 * The edit icon opens QuickEditManyActivity for the title of the current page.
 */
package cn.ralsavo.android.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickEditManyActivity
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.live.QuickProgramOrderFragment
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickCustomScrollViewPager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickOrderWrapFragment : BaseFragment(), View.OnClickListener {

    /**
     * The adapter is created in initView, so it is set only after initData has run.
     */
    private lateinit var mDownloadPagerAdapter: QuickTabTitlePagerAdapter
    /**
     * Entry i of this list names page i of mDownloadFragmentList; onClick relies on the two lists
     * having the same order and length.
     */
    protected var mDownloadTabTitleList = java.util.ArrayList<QuickPagerTitle>()
    private var mDownloadFragmentList = java.util.ArrayList<Fragment>()

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        val quickPagerTitle = QuickPagerTitle()
        quickPagerTitle.title = "直播"
        quickPagerTitle.id = "0"

        findView<TextView>(R.id.tv_tab_1).text = quickPagerTitle.title
        val downloadLocalFragment = QuickProgramOrderFragment.getInstance();
        mDownloadFragmentList.add(downloadLocalFragment)
        mDownloadTabTitleList.add(quickPagerTitle)
        // The second and third labels are hidden because only one page is added.
        findView<TextView>(R.id.tv_tab_2).gone()
        findView<TextView>(R.id.tv_tab_3).gone()


        mDownloadPagerAdapter =
            QuickTabTitlePagerAdapter(
                childFragmentManager,
                mDownloadTabTitleList,
                mDownloadFragmentList
            )
        findView<QuickCustomScrollViewPager>(R.id.mKandanViewPager).adapter =
            mDownloadPagerAdapter
        // The limit equals the page count, here 1, so every page stays alive off screen.
        findView<QuickCustomScrollViewPager>(R.id.mKandanViewPager).offscreenPageLimit =
            mDownloadTabTitleList.size
        // Swiping is disabled, so the current page changes only through code.
        findView<QuickCustomScrollViewPager>(R.id.mKandanViewPager).isScrollable = false

        setSelectTab(0)
        findView<ImageView>(R.id.iv_mine_edit).setOnClickListener(this)
        UmengEvent.Living_MineWatchList_Scan(mContext)
    }

    private fun setSelectTab(currentItem: Int) {
        // Index 1 selects the second label, 2 the third, and any other value the first.
        val mCurrentTab = when (currentItem) {
            1 -> findView<TextView>(R.id.tv_tab_2)
            2 -> findView<TextView>(R.id.tv_tab_3)
            else -> findView<TextView>(R.id.tv_tab_1)
        }
        val mTabList = listOf(
            findView<TextView>(R.id.tv_tab_1),
            findView<TextView>(R.id.tv_tab_2),
            findView<TextView>(R.id.tv_tab_3)
        )
        // Every label other than the chosen one is deselected and set to grey; the chosen one is
        // then selected and set to orange.
        mTabList.filter {
            mCurrentTab != it
        }.forEach { tabTv ->
            tabTv.setSelected(false)
            tabTv.setTextColor(Color.parseColor("#3A4149"))

        }
        mCurrentTab.setSelected(true)
        mCurrentTab.setTextColor(Color.parseColor("#FB8C00"))
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause keeps the subscription only while
        // the fragment is resumed, with each register matched by one unregister.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    fun layout() {
    }

    override fun getLayoutId(): Int {
        return R.layout.v3_fragment_wrap_history
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEventBusSticky(quickEvent: QuickEvent) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_mine_edit -> {
                // The pager's current item indexes the title list; with a single page this is
                // always index 0.
                val currentQuickPagerTitle =
                    mDownloadTabTitleList[findView<QuickCustomScrollViewPager>(R.id.mKandanViewPager).currentItem]
                QuickEditManyActivity.action2EditMany(
                    mContext,
                    "预定",
                    currentQuickPagerTitle
                )
            }
        }
    }


}
