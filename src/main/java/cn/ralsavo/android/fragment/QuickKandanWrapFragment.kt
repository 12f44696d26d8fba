/*
 * Shows a pager of QuickKandanFragment pages with custom tab TextViews. The long-video page is
 * always added, and a live page is added only when VideoPlayStop does not report the live type as
 * stopped. initData fills two parallel lists of titles and fragments, hands them to a
 * QuickTabTitlePagerAdapter, and registers this fragment as click listener for the tabs and the
 * edit icon. Every page change goes through setSelectTab to highlight a tab. The edit icon opens
 * QuickEditManyActivity for the title of the current page, so onClick and performEditClick rely on
 * initData having run.
 */
package cn.ralsavo.android.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickEditManyActivity
import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickCustomScrollViewPager

class QuickKandanWrapFragment : BaseFragment(), View.OnClickListener {
    private var mKandanPagerAdapter: QuickTabTitlePagerAdapter? = null
    /**
     * Kept index-aligned with mKandanFragmentList: each title is added right after its fragment,
     * so a pager position indexes both lists, and onClick reads the title at currentItem.
     */
    protected var mKandanTabTitleList = java.util.ArrayList<QuickPagerTitle>()
    private var mKandanFragmentList = java.util.ArrayList<Fragment>()


    /**
     * Maps a pager position to a tab: tv_tab_2 is always hidden and gets no page, so position 1
     * can only be the live page and selects tv_tab_3, and any other position selects tv_tab_1; the
     * chosen tab turns selected and orange, the other two deselected and gray.
     */
    private fun setSelectTab(position: Int) {
        val view =
            if (position == 1) requireView().findViewById<TextView>(R.id.tv_tab_3) else requireView().findViewById<TextView>(
                R.id.tv_tab_1
            )
        val viewGroup = listOf(
            requireView().findViewById<TextView>(R.id.tv_tab_1), requireView().findViewById<TextView>(
                R.id.tv_tab_2
            ), requireView().findViewById<TextView>(R.id.tv_tab_3)
        )
        val viewUnselected = viewGroup.filter { it != view }
        viewUnselected.forEach {
            it.isSelected = false
            it.setTextColor(Color.parseColor("#3A4149"))
        }
        view.isSelected = true
        view.setTextColor(Color.parseColor("#FB8C00"))


    }

    override fun initData(savedInstanceState: Bundle?) {

        // The long-video page is always added first, so it sits at index 0 with id "0".
        run {
            // 长视频
            val pagerTitle: QuickPagerTitle = QuickPagerTitle()
            pagerTitle.title = "长视频"
            pagerTitle.id = "0"

            requireView().findViewById<TextView>(R.id.tv_tab_1).text = pagerTitle.title

            val kandanFragment: QuickKandanFragment =
                QuickKandanFragment.getInstance(pagerTitle)

            mKandanFragmentList.add(kandanFragment)
            mKandanTabTitleList.add(pagerTitle)

            // The field starts null, so the first pass builds the adapter on both lists; only a
            // pass with an existing adapter calls setData and jumps to page 1 without animation.
            if (mKandanPagerAdapter == null) {
                mKandanPagerAdapter = QuickTabTitlePagerAdapter(
                    childFragmentManager,
                    mKandanTabTitleList,
                    mKandanFragmentList
                )

            } else {
                mKandanPagerAdapter?.setData(mKandanTabTitleList, mKandanFragmentList)
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager)
                    .setCurrentItem(1, false)
            }
        }
        // When added, the live page takes index 1 with id "2"; when the live type is stopped,
        // tv_tab_3 is hidden, so its click branch cannot be reached.
        if (!VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)) {
            //直播
            val liveTitle = QuickPagerTitle()
            liveTitle.title = "直播"
            liveTitle.id = "2"
            requireView().findViewById<TextView>(R.id.tv_tab_3).text = liveTitle.title
             mKandanFragmentList.add(
                 QuickKandanFragment.getInstance(liveTitle)

             )
            mKandanTabTitleList.add(liveTitle)
            requireView().findViewById<TextView>(R.id.tv_tab_3).visible()
        } else {
            requireView().findViewById<TextView>(R.id.tv_tab_3).gone()
        }

        requireView().findViewById<TextView>(R.id.tv_tab_2).gone()


        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager)
            .setAdapter(mKandanPagerAdapter)
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageSelected(position: Int) {
                    setSelectTab(position)
                }

            })
        // The limit equals the page count, 1 or 2, so every page stays attached once created.
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager)
            .setOffscreenPageLimit(mKandanTabTitleList.size)
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager)
            .isScrollable = false

        // Highlights the long-video tab for the starting position 0, since no page event fires
        // before the user moves.
        setSelectTab(0)
        requireView().findViewById<TextView>(R.id.tv_tab_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_tab_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_tab_3).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_mine_edit).setOnClickListener(this)


    }

    /**
     * Runs the edit icon's click listener as if it were tapped, which needs the view to exist and
     * initData to have registered the listener.
     */
    fun performEditClick() {
        requireView().findViewById<ImageView>(R.id.iv_mine_edit).performClick()
    }

    /**
     * Tab clicks find the page by title id rather than by a fixed index; for example, with both
     * pages present, tapping tv_tab_3 finds id "2" at index 1.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_tab_1 -> {
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager)
                    .setCurrentItem(
                        mKandanTabTitleList.indexOfFirst { it.id == "0" }, false
                    )
            }
            R.id.tv_tab_2 -> {
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager)
                    .setCurrentItem(
                        mKandanTabTitleList.indexOfFirst { it.id == "1" }, false
                    )
            }

            R.id.tv_tab_3 -> {
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager)
                    .setCurrentItem(
                        mKandanTabTitleList.indexOfFirst { it.id == "2" }, false
                    )
            }
            // Passes the title at the pager's current index, which relies on the title list
            // matching the pages one to one.
            R.id.iv_mine_edit -> {
                QuickEditManyActivity.action2EditMany(
                    mContext, "收藏", mKandanTabTitleList[requireView().findViewById<QuickCustomScrollViewPager>(
                        R.id.mKandanViewPager
                    ).currentItem]
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.v3_fragment_wrap_history
    }
}
