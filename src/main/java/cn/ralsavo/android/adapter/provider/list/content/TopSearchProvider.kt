/*
 * Binds a ranking row. It reads the first content map of the item, turns its nested entries into
 * tabs each backed by a TopSearchFragment, and shows them in a ViewPager with a MagicIndicator tab
 * strip. A "more" link opens TopSearchActivity with every entry serialized to JSON plus a
 * preselected position, and logs a click event. The pager's fragments live in the child fragment
 * manager of the hosting list fragment, so convert depends on that fragment being supplied. Page
 * selection is written into one field shared by all rows this provider binds.
 */
package cn.ralsavo.android.adapter.provider.list.content

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.TopSearchActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.TopSearchFragment
import cn.ralsavo.android.fragment.index.QuickIndexListFragment
import cn.ralsavo.android.navigator.ScaleTransitionPagerTitleView
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.widget.QuickCustomScrollViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * The tab and fragment lists belong to a row, not to the provider. Each convert builds its own
 * lists for that row, and the pager and navigator adapters of that row read those lists whenever
 * they are asked for counts or items.
 */
class TopSearchProvider(val mModelName: String,val fragment: BaseFragment?) : BaseItemProvider<QuickIndexMultiItemBean>() {

   /**
    * Holds the last page selected in any row; every row's page listener overwrites it, so rows are
    * not tracked separately.
    */
   private var mCurrIndex: Int = 0

   override fun convert(helper: BaseViewHolder, indexMultiItemBean: QuickIndexMultiItemBean) {
        val mTabList = ArrayList<String>()
        val mFragments = ArrayList<BaseFragment>()
        helper.setText(R.id.mTvIndexType, indexMultiItemBean.indexModelList.name)
        val contentLab = indexMultiItemBean.content
        // Only the first element of content is read, and an empty list throws here.
        val contentMap = contentLab[0]
        // The nested entries under the key "content" are cast unchecked to a list of Gson tree
        // maps.
        val contentArr = JU.al(contentMap, "content") as ArrayList<LinkedTreeMap<String, Any>>
        //默认选中第几个
        var checkIndex = 0
        val modelId = JU.i(contentMap, "modelId")
        for (contentItemMap in contentArr) {
            val intervalContentModelId = JU.i(contentItemMap, "home_model_id")
            if (intervalContentModelId == modelId) {
                checkIndex = contentArr.indexOf(contentItemMap)
            }
            // With modelId 4653, every entry becomes a tab; otherwise only entries whose
            // home_model_id equals modelId do. Titles and fragments are added together, so index i
            // in one list matches index i in the other.
            if (4653==modelId||intervalContentModelId==modelId){
                //传递给ViewPager的数据
                mTabList.add(JU.s(contentItemMap, "title"))
                // The fragment receives its entry map and a label built as
                // modelName_rowName_title.
                mFragments.add(
                    TopSearchFragment.getInstance(contentItemMap,"${mModelName}_${indexMultiItemBean.indexModelList.name}_${JU.s(contentItemMap, "title")}")
                )
            }
        }

       // The click passes all entries, not just the tabs shown, with checkIndex as the starting
       // position, then logs an event named from the model, the row name and 更多.
       helper.getView<TextView>(R.id.mTvIndexMore).setOnClickListener {
            ActivityUtils.startActivity(Intent(ActivityUtils.getTopActivity(), TopSearchActivity::class.java)
                .putExtra("strData", GsonUtils.toJson(contentArr, Any::class.java))
                .putExtra("index", checkIndex))
            UmengEvent.onHomePageRankClick("${mModelName}_${indexMultiItemBean.indexModelList.name}_更多")
        }


       val mViewPagerInfo = helper.getView<QuickCustomScrollViewPager>(R.id.viewPager)
        // The fragment given to the constructor must be a QuickIndexListFragment; the cast throws
        // for any other type, including null.
        val mFragment = fragment as QuickIndexListFragment
        // A limit equal to the tab count keeps every page alive instead of only the neighbours of
        // the current one.
        mViewPagerInfo.offscreenPageLimit = mTabList.size
        // Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the
        // others stop at STARTED.
        mViewPagerInfo.adapter = object :
            FragmentStatePagerAdapter(mFragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return mTabList[position]
            }
        }
        // Each bind adds one more listener to this pager; only onPageSelected does any work.
        mViewPagerInfo.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mCurrIndex = position
            }

        })

        val magicIndicator = helper.getView<MagicIndicator>(R.id.magicIndicator)
        magicIndicator.setBackgroundColor(Color.TRANSPARENT)
        // The navigator takes its count from mTabList, the same list behind the pager titles, so
        // the strip and the pages stay in step.
        val commonNavigator = CommonNavigator(mViewPagerInfo.context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Each title view is built with a 15sp bold label that scales down to 0.8 and
                // shifts between grey and dark colours as it is deselected or selected.
                val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mTabList[index]
                colorTransitionPagerTitleView.textSize = 15f
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#FF898D92")
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#3A4149")
                colorTransitionPagerTitleView.minScale = 0.8f
                colorTransitionPagerTitleView.typeface = Typeface.DEFAULT_BOLD
                // Tapping a title jumps straight to its page without the scroll animation.
                colorTransitionPagerTitleView.setOnClickListener {
                    mViewPagerInfo.setCurrentItem(index, false)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(Color.parseColor("#FB8C00"))
                indicator.lineWidth = ConvertUtils.dp2px(0f).toFloat()
                indicator.lineHeight =
                    ConvertUtils.dp2px(3f).toFloat()
                indicator.roundRadius = ConvertUtils.dp2px(1.5f).toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Binding the two forwards pager scroll and selection events to the strip, so it follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPagerInfo)
        // With one tab or none, the strip is hidden and only the pager shows.
        magicIndicator.setVisible(mTabList.size>1)
     }

     /**
      * This view type must differ from those of the other providers registered on the same
      * adapter.
      */
     override val itemViewType: Int get() =21

    override val layoutId: Int get()  = R.layout.v3_item_type_top_search
}
