/*
 * Shows the history screen as a ViewPager of QuickHistoryFragment pages, with a row of text tabs
 * above it. initData builds the tab titles and their pages in two parallel lists, hides tabs or
 * the whole title row based on channel checks and MMKV flags, and attaches the pager to an
 * adapter. A tab tap moves the pager, and the pager's onPageSelected calls setSelectTab, so both
 * paths end in the same tab highlight. The edit icon opens QuickEditManyActivity for the page
 * currently shown.
 */
package cn.ralsavo.android.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickEditManyActivity
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickCustomScrollViewPager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickHistoryWrapFragment : BaseFragment(),View.OnClickListener {


    private lateinit var mHistoryPagerAdapter: QuickTabTitlePagerAdapter
    /**
     * Shares its indexes with mHistoryFragmentList, so entry i is the title of page i. onClick
     * finds tabs here by id, which means page order can change without editing the click handlers.
     */
    protected var mHistoryTabTitleList = ArrayList<QuickPagerTitle>()
    private val mHistoryFragmentList = ArrayList<Fragment>()

    override fun initData(savedInstanceState: Bundle?) {

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)

        // Each tab adds its title, and a page built from it, to both lists, which gives 长视频 index
        // 0 and 热播 index 1. requireView throws if the fragment's view does not exist yet, so
        // initData must run after the layout is inflated.
        QuickPagerTitle().apply {
            title = "长视频"
            id = "0"
            requireView().findViewById<TextView>(R.id.tv_tab_1).text = this.title
            mHistoryFragmentList.add(QuickHistoryFragment.getInstance(this))
            mHistoryTabTitleList.add(this)

        }

        QuickPagerTitle().apply {
            title = "热播"
            id = "1"
            mHistoryTabTitleList.add(this)
            mHistoryFragmentList.add(QuickHistoryFragment.getInstance(this))

            requireView().findViewById<TextView>(R.id.tv_tab_2).text = this.title
        }

        //隐藏第三个标签；vivo、荣耀渠道在 isGotoPlayAndPopWindow 时隐藏热播标签
        requireView().findViewById<TextView>(R.id.tv_tab_3).gone()
        // tv_tab_3 is always hidden just above. On these channels tv_tab_2 is hidden too, but its
        // page stays in the adapter.
        if (LogicUtil.isVivoChannel() || LogicUtil.isHonorChannel()) {
            if (LogicUtil.isGotoPlayAndPopWindow()) {
                requireView().findViewById<TextView>(R.id.tv_tab_2).gone()
            }
        }

        // If either flag is true, the cl_wrap_title row is hidden. A missing flag reads as false,
        // so the row is shown by default.
        if (MMKVManager.getInstance()
                .getBoolean("no_drama", false) || MMKVManager.getInstance()
                .getBoolean("AREA_PREVENT", false)
        ) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_wrap_title).gone()
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.cl_wrap_title).visible()
        }

        mHistoryPagerAdapter = QuickTabTitlePagerAdapter(childFragmentManager, mHistoryTabTitleList, mHistoryFragmentList)
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).adapter = mHistoryPagerAdapter
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setSelectTab(position)
            }

        })
        // Because the limit equals the tab count, every page stays created while another page is
        // shown.
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).offscreenPageLimit = mHistoryTabTitleList.size
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).isScrollable = false
        // ViewPager does not call onPageSelected for its initial page, so the first tab is
        // highlighted here by hand.
        setSelectTab(0)

        requireView().findViewById<TextView>(R.id.tv_tab_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_tab_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_tab_3).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_mine_edit).setOnClickListener(this)


    }

    /**
     * Marks the tab at index as selected in the highlight color and resets the other two tabs to
     * the default color. An index outside 0..2 falls back to tv_tab_1, so an index of 5 highlights
     * the first tab.
     */
    private fun setSelectTab(index : Int)
    {
        val target = when(index)
        {
            0 -> requireView().findViewById<TextView>(R.id.tv_tab_1)
            1 -> requireView().findViewById<TextView>(R.id.tv_tab_2)
            2 -> requireView().findViewById<TextView>(R.id.tv_tab_3)
            else -> requireView().findViewById<TextView>(R.id.tv_tab_1)
        }

        listOf(requireView().findViewById<TextView>(R.id.tv_tab_1), requireView().findViewById<TextView>(R.id.tv_tab_2), requireView().findViewById<TextView>(R.id.tv_tab_3))
            .filter { target != it }
            .forEach {
                it.isSelected = false
                it.setTextColor(Color.parseColor("#3A4149"))
            }

        target.isSelected = true
        target.setTextColor(Color.parseColor("#FB8C00"))

    }

    /**
     * Lets other code take the same path as a tap on the edit icon.
     */
    fun performEditClick()
    {
        requireView().findViewById<ImageView>(R.id.iv_mine_edit).performClick()
    }

    /**
     * A tab tap finds its page index by id in mHistoryTabTitleList, for example tv_tab_2 → id "1"
     * → index 1. The pager then jumps to that page without animation.
     */
    override fun onClick(v: View) {

        when(v.id)
        {
            R.id.tv_tab_2 -> {
                val index = mHistoryTabTitleList.indexOf(mHistoryTabTitleList.find { it.id == "1"})
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).setCurrentItem(index, false)
            }
            R.id.tv_tab_1 -> {
                val index = mHistoryTabTitleList.indexOf(mHistoryTabTitleList.find { it.id == "0"})
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).setCurrentItem(index, false)
            }
            R.id.tv_tab_3 -> {
                val index = mHistoryTabTitleList.indexOf(mHistoryTabTitleList.find { it.id == "2"})
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).setCurrentItem(index, false)
            }
            R.id.iv_mine_edit -> {
                // The pager's currentItem can index mHistoryTabTitleList because the adapter was
                // built from that list.
                QuickEditManyActivity.action2EditMany(mContext as Context, "历史" ,mHistoryTabTitleList[requireView().findViewById<QuickCustomScrollViewPager>(R.id.mKandanViewPager).currentItem])
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.v3_fragment_wrap_history
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEventBusSticky(quickEvent: QuickEvent)
    {
    }
}
