/*
 * Fetches shop categories from the payment server and shows them as pages under a MagicIndicator
 * title strip. initData starts the request and wires the order button. A response with messageCode
 * 200 feeds initSlideTabLayout, which builds a leading "全部" page plus one QuickMallListFragment
 * per category, the pager adapter, page-change statistics and the indicator. A failed or non-200
 * response goes to showError, whose retry button sends the request again. The callbacks return
 * early when the fragment's view is gone, since a response can arrive after it is destroyed.
 */
package cn.ralsavo.android.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.pay.QuickOrderListActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.live.QuickMallListFragment
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.navigator.ScaleTransitionPagerTitleView
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.internal.LinkedTreeMap
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class QuickMallFragment : BaseFragment() {

     /**
      * Filled in initSlideTabLayout in the same order as the category list, so pager position i is
      * both mFragments[i] and list[i].
      */
     internal var mFragments = ArrayList<BaseFragment>()

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.ll_error).setVisibility(View.GONE)
        loadNetConfig()
        // Each tap opens the order list and logs two statistics events.
        requireView().findViewById<TextView>(R.id.tvMyOrder)?.setOnClickListener {
             ActivityUtils.startActivity(
                 QuickOrderListActivity::class.java
             )
            UmengEvent.commonStatistics("shop_order_count", "show", "show")
            UmengEvent.commonStatistics("shop_order_count_show", "show")
        }
    }

    /**
     * 加载商城分类
     */
    private fun loadNetConfig() {
        // Sends no query parameters; the URL is the pay server base from LogicUtil followed by the
        // category path.
        Api.commonGet(LogicUtil.getServerPay() + "payment/mall/getItemCategs", HashMap()
                , object : Api.CommonCallback<Any> {
            override fun onSuccess(map: Any) {
                // Any messageCode other than 200 is handled like a network error and shows the
                // retry screen.
                if (200 != JU.i(map, "messageCode")) {
                    showError()
                    return
                }
                if (view == null) return
                requireView().findViewById<LinearLayout>(R.id.ll_error).setVisibility(View.GONE)
                requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).setVisibility(
                    View.GONE)
                initSlideTabLayout(JU.al(map, "data"))
            }

            override fun onError(errMsg: String?) {
                showError()
            }
        })
    }
    /**
     * 分类菜单
     */
    private fun initSlideTabLayout(list: java.util.ArrayList<LinkedTreeMap<String, Any>>) {
        // Prepends an entry that carries only a name: with three server categories the pager gets
        // four pages, and "全部" is position 0. This entry has no categId key, so its fragment gets
        // whatever JU.i returns for a missing key.
        val allMap = LinkedTreeMap<String, Any>()
        allMap.put("categName", "全部")
        list.add(0, allMap)
        for (map in list) {
            mFragments.add(
                    QuickMallListFragment.getInstance(
                        JU.i(map, "categId")
                    )
            )

        }
        // The limit equals the page count, so all category fragments stay alive after they are
        // first created.
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mViewPagerInfo)?.setOffscreenPageLimit(list.size)
        // getItem hands back the instances already built in mFragments rather than creating new
        // ones. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, and the other
        // retained pages stay started but not resumed.
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mViewPagerInfo)?.setAdapter(object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return JU.s(list[position], "categName")
            }
        })

        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mViewPagerInfo)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Also fires for title clicks, because setCurrentItem changes the selected page; both
            // events carry the new page's category name.
            override fun onPageSelected(position: Int) {
                UmengEvent.commonStatistics("shop_count", "nav", JU.s(list[position], "categName"))
                UmengEvent.commonStatistics("shop_count_nav", "navclick", JU.s(list[position], "categName"))
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).setBackgroundColor(Color.TRANSPARENT)
        val commonNavigator = CommonNavigator(context)

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            // Builds one title per list entry, with the same name as getPageTitle; setPadding here
            // takes raw pixels, not dp.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = JU.s(list[index], "categName")
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.normalColor = Color.parseColor("#B0B3B6")
                simplePagerTitleView.selectedColor = Color.parseColor("#3A4149")
                simplePagerTitleView.minScale = 0.8f
                simplePagerTitleView.typeface = Typeface.DEFAULT_BOLD
                simplePagerTitleView.setPadding(10, 0, 10, 0)
                // Switches pages without animation; the indicator follows through the binding made
                // at the end of this method.
                simplePagerTitleView.setOnClickListener {
                    requireView().findViewById<QuickCustomScrollViewPager>(R.id.mViewPagerInfo).setCurrentItem(
                        index, false)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 6dp instead of the title's
                // width. The radius of 1.5dp is half the 3dp height, which gives fully rounded
                // ends.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(Color.parseColor("#FB8C00"))
                indicator.lineWidth = ConvertUtils.dp2px(6F).toFloat()
                indicator.lineHeight = ConvertUtils.dp2px(3F).toFloat()
                indicator.roundRadius = ConvertUtils.dp2px(1.5F).toFloat()
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).setNavigator(commonNavigator)
        // Forwards the pager's scroll and selection events to the indicator, so it tracks both
        // swipes and title clicks.
        ViewPagerHelper.bind(requireView().findViewById(R.id.magicIndicator), requireView().findViewById(R.id.mViewPagerInfo))
    }

    /**
     * Returns early when the view is gone, because this runs from the network callback.
     */
    private fun showError() {
        if (view == null) return
        requireView().findViewById<TextView>(R.id.tv_error).setText("无网络，请检查网络设置")
        requireView().findViewById<ImageView>(R.id.iv_thumb).setImageResource(R.drawable.v3_icon_net_error)
        requireView().findViewById<TextView>(R.id.tv_retry).setVisibility(View.VISIBLE)
        // The listener is replaced on each call; a tap sends the request again and swaps the error
        // block for the progress bar until the next callback arrives.
        requireView().findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            loadNetConfig()
            requireView().findViewById<LinearLayout>(R.id.ll_error).setVisibility(View.GONE)
            requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).setVisibility(
                View.VISIBLE)
        }
        // Shows the error block last and hides the progress bar, so at most one of the two is
        // visible.
        requireView().findViewById<LinearLayout>(R.id.ll_error).setVisibility(View.VISIBLE)
        requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).setVisibility(
            View.GONE)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mall
    }

}
