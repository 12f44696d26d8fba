/*
 * Hosts three child pages in a ViewPager under a MagicIndicator tab strip whose titles come from
 * tabTitles, and opens on the middle page. initData rebuilds the page list, attaches a state pager
 * adapter on childFragmentManager, binds the tab strip, and then selects index 1 without
 * animation. Tab clicks set the pager item, and ViewPagerHelper passes pager scrolls back to the
 * strip, keeping the two in step. tabTitles and fragments must keep the same length and order,
 * because the strip counts titles while the adapter counts pages.
 */
package cn.ralsavo.android.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.navigator.ScaleTransitionPagerTitleView
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import com.blankj.utilcode.util.ConvertUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 发现 Tab 外层：
 * - 第 1 个子 tab：天气预报
 * - 第 2 个子 tab：电影票房（默认选中）
 * - 第 3 个子 tab：网络测速
 */
class DiscoverWrapFragment : BaseFragment() {

    /**
     * Entry i titles fragments[i]; the tab strip takes its count from this list.
     */
    private val tabTitles = listOf("天气预报", "票房", "网络测速")
    private val fragments = ArrayList<Fragment>()

    override fun getLayoutId() = R.layout.fragment_discover_wrap
    override fun initData(savedInstanceState: Bundle?) {
        val view = view ?: return
        val magicIndicator = view.findViewById<MagicIndicator>(R.id.magicIndicatorDiscover)
        val viewPager = view.findViewById<QuickCustomScrollViewPager>(R.id.vpDiscover)

        // Clearing first keeps the list at three pages if initData runs again on the same
        // instance.
        fragments.clear()
        fragments.add(WeatherForecastFragment.newInstance())
        fragments.add(BoxOfficeFragment.newInstance())
        fragments.add(NetworkSpeedFragment.newInstance())

        viewPager.adapter = DiscoverPagerAdapter(childFragmentManager, fragments)
        // A limit equal to the page count keeps all three pages alive, so switching tabs does not
        // tear any of them down.
        viewPager.offscreenPageLimit = fragments.size

        bindMagicIndicator(magicIndicator, viewPager)

        // Index 1 is the box office page; passing false skips the scroll animation.
        viewPager.setCurrentItem(1, false)
    }

    private fun bindMagicIndicator(magicIndicator: MagicIndicator, viewPager: ViewPager) {
        magicIndicator.setBackgroundColor(Color.WHITE)
        val navigator = CommonNavigator(context)
        // Adjust mode spreads the tabs evenly across the strip width.
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabTitles.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.text = tabTitles[index]
                titleView.textSize = 16f
                titleView.normalColor = Color.parseColor("#B0B3B6")
                titleView.selectedColor = Color.parseColor("#3A4149")
                titleView.minScale = 1.0f
                titleView.typeface = Typeface.DEFAULT_BOLD
                titleView.setOnClickListener { viewPager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth, 20dp here, rather than at
                // the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(Color.parseColor("#3A4149"))
                indicator.lineWidth = ConvertUtils.dp2px(20f).toFloat()
                indicator.lineHeight = ConvertUtils.dp2px(2f).toFloat()
                indicator.roundRadius = ConvertUtils.dp2px(1f).toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = navigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * getItem hands back the prebuilt instances from pages rather than creating new ones. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
     */
    private class DiscoverPagerAdapter(
        fm: FragmentManager,
        private val pages: List<Fragment>
    ) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment = pages[position]

        override fun getCount(): Int = pages.size
    }
}
