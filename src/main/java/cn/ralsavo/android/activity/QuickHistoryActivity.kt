/*
 * Shows a viewing-history screen whose ViewPager holds one QuickHistoryFragment per tab, with a
 * second tab added only when short-video playback is not stopped. QuickViewRefreshEvent posts
 * arrive through EventBus in refreshView, such as the one this screen's page-change listener
 * sends. refreshView updates the top-right edit and cancel controls and the select-all and delete
 * labels of the bottom bar mKandanControl. Tapping the edit icon or the cancel text runs layout(),
 * which toggles that bottom bar and locks or unlocks paging. Select-all and delete are passed to
 * the fragment of the current page, and the EventBus registration made in initData is undone in
 * onDestroy.
 */
package cn.ralsavo.android.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickViewRefreshEvent
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.fragment.QuickHistoryFragment

import kotlinx.android.synthetic.main.ac_history.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickHistoryActivity : BaseAbstractActivity(), View.OnClickListener {

    /**
     * Created in initData and null until then.
     */
    private var mHistoryPagerAdapter: QuickTabTitlePagerAdapter? = null
    /**
     * mHistoryTabTitleList and mHistoryFragmentList stay index-aligned: pager position i, title i
     * and fragment i are the same tab, which onClick and setBottomMenuVisible rely on when they
     * look a fragment up by currentItem.
     */
    protected var mHistoryTabTitleList = ArrayList<QuickPagerTitle>()
    private var mHistoryFragmentList = ArrayList<Fragment>()


    /**
     * Runs on the main thread because it changes views. The dataSize check comes last, so an empty
     * list overrides the delete-count branch: delSize 2 with dataSize 0 ends with both top-right
     * controls and the bottom bar hidden and the label reset to 删除.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshView(event: QuickViewRefreshEvent) {
        if (event.isSelectedAll) {
            mKandanSelectAll.text = resources.getString(R.string.select_all)
        } else {
            mKandanSelectAll.text = resources.getString(R.string.cancel_all_select)
        }

        // A non-zero count keeps edit mode, showing the cancel text and a label such as 删除(3) for
        // delSize 3.
        if (event.delSize != 0) {
            iv_top_right_res.visibility = View.GONE
            tv_top_tab_editor.visibility = View.VISIBLE
            mKandanDelete.text = "删除(" + event.delSize + ")"
        } else {
            iv_top_right_res.visibility = View.VISIBLE
            tv_top_tab_editor.visibility = View.GONE
            mKandanDelete.text = "删除"
        }

        // With no data there is nothing to edit, so the bottom bar is closed and the paging that
        // layout() locks is unlocked again.
        if (event.dataSize == 0) {
            tv_top_tab_editor.visibility = View.GONE
            iv_top_right_res.visibility = View.GONE
            mKandanControl.visibility = View.GONE
            mKandanSelectAll.text = resources.getString(R.string.select_all)
            mKandanDelete.text = "删除"
            mKandanViewPager.isScrollable = true
            mKandanTabBar.setScrollable(true)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        EventBus.getDefault().register(this)

        // The tab with id "0" is always added, so position 0 always exists.
        QuickPagerTitle().apply {
            title = "长视频"
            id = "0"
        }.let {
            mHistoryFragmentList.add(QuickHistoryFragment.getInstance(it))
            mHistoryTabTitleList.add(it)
        }

        // 如果没有限制短视频播放
        if (!VideoPlayStop.playStop(QuickPlayStopType.SHORT_VIDEO.type)) {
            QuickPagerTitle().apply {
                title = "短视频"
                id = "1"
            }.let {
                mHistoryTabTitleList.add(it)
                mHistoryFragmentList.add(QuickHistoryFragment.getInstance(it))
            }

            mKandanTabBar.visibility = View.VISIBLE
        } else {
            // With a single tab there is nothing to switch between, so the tab bar is hidden.
            mKandanTabBar.visibility = View.GONE
        }

        // A new adapter is built over the two lists when none exists; an existing one is refilled
        // with setData and both tab bar and pager jump to position 1 without animation.
        if (mHistoryPagerAdapter == null) {
            mHistoryPagerAdapter =
                QuickTabTitlePagerAdapter(supportFragmentManager,
                    mHistoryTabTitleList,
                    mHistoryFragmentList)
        } else {
            mHistoryPagerAdapter?.setData(mHistoryTabTitleList, mHistoryFragmentList)

            mKandanTabBar.setCurrentItem(1, false)
            mKandanViewPager.setCurrentItem(1, false)
        }

        mKandanViewPager.adapter = mHistoryPagerAdapter

        mKandanTabBar.setViewPager(mKandanViewPager)

        mKandanViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i2: Int) {

            }

            override fun onPageScrollStateChanged(i: Int) {

            }

            // On a tab change, an initialised fragment reports its adapter's selection count and
            // data size so the bars match the new page; otherwise an event with false, zeros and
            // an empty string is posted.
            override fun onPageSelected(position: Int) {
                val fragment = mHistoryFragmentList[position] as QuickHistoryFragment
                if (fragment.checkInit())
                    EventBus.getDefault()
                        .post(QuickViewRefreshEvent(
                            fragment.mHistoryAdapter.selectCount() < fragment.mHistoryAdapter.itemCount,
                            fragment.mHistoryAdapter.data.size,
                            fragment.mHistoryAdapter.selectCount(),
                            "编辑"))
                else
                    EventBus.getDefault().post(QuickViewRefreshEvent(false, 0, 0, ""))
            }
        })
        // A limit equal to the tab count keeps every tab's page in memory instead of recreating it
        // when swiped away.
        mKandanViewPager.offscreenPageLimit = mHistoryTabTitleList.size
    }

    /**
     * Starts in browse mode, with the edit icon shown and the cancel text hidden; all four
     * controls route to onClick.
     */
    private fun initView() {
        mKandanTopBar.setTopTitle("历史")
        mKandanTopBar.setTopBackState(true)
        mKandanTopBar.setOnLeftClickListener(this)
        tv_top_tab_editor.text = "取消"
        tv_top_tab_editor.visibility = View.GONE
        iv_top_right_res.visibility = View.VISIBLE
        iv_top_right_res.setImageResource(R.drawable.v3_icon_edit)

        iv_top_right_res.setOnClickListener(this)
        tv_top_tab_editor.setOnClickListener(this)
        mKandanSelectAll.setOnClickListener(this)
        mKandanDelete.setOnClickListener(this)

        findViewById<View>(R.id.v_bottom_line).visibility = View.GONE
    }


    /**
     * The bar state is read before it changes. Hiding the bar unlocks paging and resets the
     * select-all label, while showing it locks the ViewPager so editing stays on one tab.
     */
    fun layout() {
        if (isBottomMenuVisible()) {
            // 隐藏
            mKandanViewPager.isScrollable = true
            mKandanTabBar.setScrollable(true)

            mKandanSelectAll.text = resources.getString(R.string.select_all)
        } else {
            // 显示
            mKandanViewPager.isScrollable = false
        }
        setBottomMenuVisible(if (isBottomMenuVisible()) View.GONE else View.VISIBLE)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_history
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both top-right controls share this branch. A TextView means the cancel text was
            // tapped, so the icon returns; otherwise the edit icon was tapped and cancel is shown.
            // Either way layout() toggles the bottom bar.
            R.id.iv_top_right_res, R.id.tv_top_tab_editor -> {
                if (v is TextView) {
                    iv_top_right_res.visibility = View.VISIBLE
                    tv_top_tab_editor.visibility = View.GONE
                    layout()
                } else {
                    iv_top_right_res.visibility = View.GONE
                    tv_top_tab_editor.visibility = View.VISIBLE
                    layout()
                }
            }
            R.id.mKandanSelectAll -> {
                // Select-all and delete act only on the fragment of the page now shown.
                val fragment = mHistoryFragmentList[mKandanViewPager.currentItem] as QuickHistoryFragment
                fragment.selectAll()
            }
            R.id.mKandanDelete -> {
                val fragment =
                    mHistoryFragmentList[mKandanViewPager.currentItem] as QuickHistoryFragment
                fragment.delete()
            }
            R.id.ivTopBack -> {
                onBackPressed()
            }
        }
    }

    private fun isBottomMenuVisible(): Boolean {
        // The null check makes this return false when the bar view is not found.
        return mKandanControl != null && mKandanControl.visibility == View.VISIBLE
    }

    private fun setBottomMenuVisible(visibility: Int) {
        if (mKandanControl != null) {
            mKandanControl.visibility = visibility
            // Fresh params replace the old ones each time, so no rule from the previous state
            // lingers.
            val kandanViewPagerParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
            // 0 is View.VISIBLE. The pager then sits between v_top_line and the bottom bar so the
            // bar does not cover it; otherwise it fills everything below v_top_line.
            if (visibility == 0) {
                kandanViewPagerParams.addRule(RelativeLayout.ABOVE, R.id.mKandanControl)
                kandanViewPagerParams.addRule(RelativeLayout.BELOW, R.id.v_top_line)
                kandanViewPagerParams.bottomMargin = 0
                mKandanViewPager.layoutParams = kandanViewPagerParams
            } else {
                kandanViewPagerParams.addRule(RelativeLayout.BELOW, R.id.v_top_line)
                mKandanViewPager.layoutParams = kandanViewPagerParams
            }
        }
        val fragment =
            mHistoryFragmentList[mKandanViewPager.currentItem] as QuickHistoryFragment
        fragment.showCheckbox()
    }


    override fun onBackPressed() {
        // While the bottom bar is open, Back acts like tapping cancel and leaves edit mode instead
        // of closing the screen.
        if (mKandanControl.visibility == View.VISIBLE) {
            tv_top_tab_editor.performClick()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
