/*
 * A bottom-anchored dialog for picking an episode or a titbit clip of a video, with a header for
 * switching the video source. The factories pack the video, source, parts list and styling
 * resource ids into the arguments. onActivityCreated reads them back into fields, registers with
 * EventBus and calls init, which builds the pager tabs and child fragments and then wires the
 * header and the free-only toggle. A negative position gives numbered episode pages, and any other
 * position gives a single titbit page. Source-change events redraw the header, episode-list events
 * close the dialog, and onDestroy unregisters from EventBus.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.adapter.QuickTabTitleStatelessPagerAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.base.BaseDialogFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEpisodeListEvent
import cn.ralsavo.android.bean.event.QuickSourceWeightEvent
import cn.ralsavo.android.common.AnimHelper
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.dialogfragment.RalsavoTitbitPartsFragment.TitbitPartsFragmentObj
import cn.ralsavo.android.fragment.QuickPartsFragment
import cn.ralsavo.android.fragment.QuickPartsFragment.PartsFragmentObj
import cn.ralsavo.android.pop.StringRelationPop
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import cn.ralsavo.android.widget.QuickRecyclerTabLayout

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.BarHide

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选集弹框
 */
class RalsavoPartsDialogFragment : BaseDialogFragment() {
    /**
     * Read from the arguments in onActivityCreated and dereferenced with !! in initFromArgument,
     * so argument parsing must happen before init runs.
     */
    private var bgRes: Int? = null
    private var circleBgRes: Int? = null

    /**
     * mIsOnlyShowFree lives in the companion, not in an instance, so the free-only toggle state
     * carries over to the next dialog opened in the same process.
     */
    companion object VideoPartListFragmentObj {
        var mIsOnlyShowFree = false

        /**
         * This factory writes "position" as selectIndex, so a selectIndex of 0 or more makes init
         * take the titbit branch. The list is then handed whole to the titbit fragment.
         */
        @JvmOverloads
        fun getInstance(
            mVideoPart: QuickVideoPart,
            mSourceWeight: QuickSourceWeight,
            mVideoPlay: QuickVideoPlayBean,
            fromWhere: String,
            mSourceWeightIndex: Int, titbits: List<QuickVideoPart>,
            selectIndex: Int, showTitle: Boolean = true, showChangeSource: Boolean = true,
            @DrawableRes bgRes: Int = R.drawable.v3_shape_fff_top_6,
            @DrawableRes tabBgRes: Int = R.drawable.v3_selector_bg_ffe9cd_f5f5f6_15,
            @DrawableRes textColorRes: Int = R.drawable.v3_selector_color_fb8c00_3a4149,
            @DrawableRes circleBgRes: Int = R.drawable.v3_selector_bg_ffe9cd_f5f5f6_circle,
            @DrawableRes rectBgRes: Int = R.drawable.v3_selector_bg_ffe9cd_f5f5f6_8,
            dialogHeight: Int = (ScreenUtils.getAppScreenHeight() * 0.60f).toInt(),
            dialogWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
        ): RalsavoPartsDialogFragment {
            val fragment = RalsavoPartsDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("source_weight", mSourceWeight)
            bundle.putSerializable("video_part", mVideoPart)
            bundle.putSerializable("video_bean", mVideoPlay)
            bundle.putSerializable("source_weight_index", mSourceWeightIndex)
            bundle.putString("dialog_from", fromWhere)
            // The cast throws ClassCastException if the list implementation passed in is not
            // Serializable.
            bundle.putSerializable("parts_list", titbits as Serializable)
            bundle.putInt("position", selectIndex)
            bundle.putBoolean("show_title", showTitle)
            bundle.putBoolean("show_change_source", showChangeSource)

            bundle.putInt("bg_res", bgRes)
            bundle.putInt("tab_bg_res", tabBgRes)
            bundle.putInt("text_color_res", textColorRes)
            bundle.putInt("circle_bg_res", circleBgRes)
            bundle.putInt("rect_bg_res", rectBgRes)
            bundle.putInt("dialog_height", dialogHeight)
            bundle.putInt("dialog_width", dialogWidth)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * This factory writes no "position", so onActivityCreated falls back to -1 and init always
         * takes the numbered-episode branch. partsList defaults to an empty ArrayList.
         */
        @JvmOverloads
        fun getInstance(
            mVideoPart: QuickVideoPart,
            mSourceWeight: QuickSourceWeight,
            mVideoPlay: QuickVideoPlayBean,
            fromWhere: String, showTitle: Boolean = true, showChangeSource: Boolean = true,
            partsList: List<QuickVideoPart>? = arrayListOf(),
            @DrawableRes bgRes: Int = R.drawable.v3_shape_fff_top_6,
            @DrawableRes tabBgRes: Int = R.drawable.v3_selector_bg_ffe9cd_f5f5f6_15,
            @DrawableRes textColorRes: Int = R.drawable.v3_selector_color_fb8c00_3a4149,
            @DrawableRes circleBgRes: Int = R.drawable.v3_selector_bg_ffe9cd_f5f5f6_circle,
            @DrawableRes rectBgRes: Int = R.drawable.v3_selector_bg_ffe9cd_f5f5f6_8,
            dialogHeight: Int = (ScreenUtils.getAppScreenHeight() * 0.60f).toInt(),
            dialogWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
        ): RalsavoPartsDialogFragment {
            val fragment = RalsavoPartsDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("source_weight", mSourceWeight)
            bundle.putSerializable("video_part", mVideoPart)
            bundle.putSerializable("video_bean", mVideoPlay)
            bundle.putString("dialog_from", fromWhere)
            bundle.putBoolean("show_title", showTitle)
            bundle.putBoolean("show_change_source", showChangeSource)
            bundle.putInt("bg_res", bgRes)
            bundle.putInt("tab_bg_res", tabBgRes)
            bundle.putInt("text_color_res", textColorRes)
            bundle.putInt("circle_bg_res", circleBgRes)
            bundle.putInt("rect_bg_res", rectBgRes)
            bundle.putInt("dialog_height", dialogHeight)
            bundle.putInt("dialog_width", dialogWidth)
            // A non-Serializable partsList makes this cast throw, and a null one is stored as
            // null.
            bundle.putSerializable("parts_list", partsList as Serializable?)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both lateinit lists are assigned only inside init, in either branch, and before the
     * free-only click listener that iterates mFragmentList is attached.
     */
    private lateinit var mFragmentList: ArrayList<Fragment>
    private lateinit var mTabTitleList: ArrayList<QuickPagerTitle>
    /**
     * Stays null when a caller passes a null partsList. init checks it with CollectionUtils before
     * the episode paging, but the titbit branch dereferences it with !!.
     */
    private var mPartsList: List<QuickVideoPart>? = null
    private var mPagerAdapter: QuickTabTitleStatelessPagerAdapter? = null
    internal lateinit var mSourceWeight: QuickSourceWeight
    internal lateinit var mVideoPlayBean: QuickVideoPlayBean
    private var mVideoPart: QuickVideoPart? = null
    /**
     * -1 when the arguments hold no "position". A value of 0 or more selects titbit mode and is
     * passed on as the selected titbit index.
     */
    protected var mCurrentTitbitPosition: Int = 0
    private var fromWhere: String? = null
    private var showTitle = true
    private var showChangeSource = true
    private var rectBgRes: Int? = null
    private var tabBgRes: Int? = null
    private var textColorRes: Int? = null
    /**
     * Boxed values filled in onActivityCreated and read with !! in onStart.
     */
    private var height: Int? = null
    private var width: Int? = null


    /**
     * Parsing and init happen here because the view from onCreateView already exists, so init can
     * call requireView. The EventBus registration pairs with the unregister in onDestroy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSourceWeight = requireArguments().getSerializable("source_weight") as QuickSourceWeight
        mVideoPlayBean = requireArguments().getSerializable("video_bean") as QuickVideoPlayBean
        // A hard cast to a non-null type, so a missing "video_part" entry throws here.
        mVideoPart = requireArguments().getSerializable("video_part") as QuickVideoPart
        fromWhere = requireArguments().getString("dialog_from")
        // Unchecked cast: the element type is not verified, and a wrong element type would only
        // fail later when elements are read.
        mPartsList = requireArguments().getSerializable("parts_list") as List<QuickVideoPart>?

        showTitle = requireArguments().getBoolean("show_title")
        showChangeSource = requireArguments().getBoolean("show_change_source")
        bgRes = requireArguments().getInt("bg_res")
        tabBgRes = requireArguments().getInt("tab_bg_res")
        textColorRes = requireArguments().getInt("text_color_res")
        circleBgRes = requireArguments().getInt("circle_bg_res")
        rectBgRes = requireArguments().getInt("rect_bg_res")
        height = requireArguments().getInt("dialog_height")
        width = requireArguments().getInt("dialog_width")
        // -1 is the default that marks numbered-episode mode for init.
        mCurrentTitbitPosition = requireArguments().getInt("position", -1)
        EventBus.getDefault().register(this)
        init()
    }

    /**
     * Handles every QuickSourceWeightEvent on the main thread, including one posted by this
     * dialog's own source popup. It replaces mSourceWeight and redraws the source icon and name;
     * requireView throws if the view no longer exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchSourceWeightEvent(sourceEvent: QuickSourceWeightEvent) {
        sourceEvent.mSourceWeight.also { mSourceWeight = it }
        GlideUtil.loadCircleImg(
            context,
            mSourceWeight.image,
            requireView().findViewById<ImageView>(R.id.iv_video_source),
            true
        )
        requireView().findViewById<TextView>(R.id.tv_video_source_name).text = mSourceWeight.name
    }

    /**
     * Any QuickEpisodeListEvent closes the dialog, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEpisodeListEvent(event: QuickEpisodeListEvent) {
        dismiss()
    }


    /**
     * Builds the tab titles and one child fragment per tab, binds them to the pager and tab bar,
     * then sets up the source header, the styling and the free-only toggle.
     */
    fun init() {
        if (mCurrentTitbitPosition < 0) {
            val pagerTitle = QuickPagerTitle()
            pagerTitle.id = 0.toString()
            // The first tab is always titled 1-50 with id 0 and num 1, even for categories that
            // are not paged.
            pagerTitle.name = "" + 1 + "-" + 50
            pagerTitle.num = 1.toString()
            mTabTitleList = ArrayList()
            mTabTitleList.add(pagerTitle)

            var partParts = ArrayList<QuickVideoPart>()
            // If the list is null or empty, the first page's fragment receives an empty list.
            if (!CollectionUtils.isListEmpty(mPartsList)) {
                when (mVideoPlayBean.categoryId) {
                    // 这几类按每50集分页，首页只取1-50集
                    2, 6, 25 -> {
                        mPartsList!!.forEach {
                            val value = it.seq!!.toInt()
                            if (value >= 1 && value <= 50) {
                                partParts.add(it)
                            }
                        }
                    }
                    else -> {
                        partParts.addAll(mPartsList!!)
                    }
                }
            }

            val partsFragment = PartsFragmentObj.getInstance(
                mVideoPlayBean,
                mSourceWeight,
                pagerTitle,
                mVideoPart!!,
                fromWhere!!,
                textColorRes!!,
                circleBgRes!!,
                rectBgRes!!,
                partParts
            )
            mFragmentList = ArrayList()
            mFragmentList.add(partsFragment)


            // Extra pages follow partSize, not the list. For partSize 120: start 51 gives tab
            // 51-100, start 101 gives tab 101-150, and start 151 > 120 stops the loop, so there
            // are three tabs. A page whose seqs are absent from mPartsList gets an empty list.
            if (mVideoPlayBean.categoryId == 2 || mVideoPlayBean.categoryId == 6 || mVideoPlayBean.categoryId == 25) {
                var end = 50
                var index = 0
                var start = 1
                // 其余每50集一页，直到超出总集数
                while (true) {
                    start += 50
                    if (start > mSourceWeight.partSize) {
                        break
                    }
                    end += 50
                    val pagerTitle = QuickPagerTitle()
                    index++
                    pagerTitle.id = index.toString()
                    pagerTitle.name = "" + start + "-" + end
                    // id is zero-based and num is one-based for the same tab, so the second tab
                    // has id 1 and num 2.
                    pagerTitle.num = (index + 1).toString()
                    mTabTitleList.add(pagerTitle)
                    val pageParts = ArrayList<QuickVideoPart>()
                    if (!CollectionUtils.isListEmpty(mPartsList)) {
                        mPartsList!!.forEach {
                            val value = it!!.seq!!.toInt()
                            if (value >= start && value <= end) {
                                pageParts.add(it)
                            }
                        }
                    }
                    val partsFragment2 = PartsFragmentObj.getInstance(mVideoPlayBean, mSourceWeight, pagerTitle, mVideoPart!!, fromWhere!!,
                        textColorRes!!, circleBgRes!!, rectBgRes!!, pageParts)
                    mFragmentList.add(partsFragment2)
                }
            }
            // The adapter is created only on the first call; later calls reuse it and only push
            // new data through setData.
            if (mPagerAdapter == null) {
                mPagerAdapter = QuickTabTitleStatelessPagerAdapter(childFragmentManager, mTabTitleList, mFragmentList)
                requireView().findViewById<QuickCustomScrollViewPager>(R.id.mVideoPartListViewPager).setAdapter(mPagerAdapter)
            }
            mPagerAdapter?.setData(mTabTitleList, mFragmentList)
            requireView().findViewById<QuickRecyclerTabLayout>(R.id.mVideoPartListTabBar)
                .setViewPager(requireView().findViewById<QuickCustomScrollViewPager>(R.id.mVideoPartListViewPager))
            // The offscreen limit equals the tab count, so the pager keeps every page's fragment
            // alive instead of recreating them while swiping.
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mVideoPartListViewPager).setOffscreenPageLimit(mTabTitleList.size)
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mVideoPartListViewPager).setCurrentItem(1,false)

            // With one page the tab bar is hidden. Otherwise the tab holding the current episode
            // is selected.
            if (mFragmentList.size <= 1) {
                requireView().findViewById<QuickRecyclerTabLayout>(R.id.mVideoPartListTabBar).setVisibility(View.GONE)
            } else {
                // 集数从1开始，每页50集
                val index = mVideoPart!!.seq!!.toInt().minus(1).div(50)
                // Integer division maps seq to its 50-episode page: seq 73 gives (73-1)/50 = 1,
                // the 51-100 tab; seq 50 gives 49/50 = 0, the first tab.
                requireView().findViewById<QuickRecyclerTabLayout>(R.id.mVideoPartListTabBar).setCurrentItem(index, false)
            }
        } else {
            // Titbit mode has exactly one tab and one fragment, which receives the whole list and
            // the selected index.
            val pagerTitle = QuickPagerTitle()
            pagerTitle.id = "0"
            pagerTitle.name = "花絮"
            pagerTitle.num = "1"
            mTabTitleList = ArrayList()
            mTabTitleList.add(pagerTitle)
            val partsFragment = TitbitPartsFragmentObj.getInstance(mPartsList!!, mCurrentTitbitPosition, true)
            mFragmentList = ArrayList()
            mFragmentList.add(partsFragment)
            // Unlike the episode branch, this branch always creates a new adapter, even if one
            // already exists.
            mPagerAdapter = QuickTabTitleStatelessPagerAdapter(
                childFragmentManager,
                mTabTitleList,
                mFragmentList
            )
            mPagerAdapter?.setData(mTabTitleList, mFragmentList)
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mVideoPartListViewPager).setAdapter(mPagerAdapter)
            requireView().findViewById<QuickRecyclerTabLayout>(R.id.mVideoPartListTabBar)
                .setViewPager(requireView().findViewById<QuickCustomScrollViewPager>(R.id.mVideoPartListViewPager))
            requireView().findViewById<QuickCustomScrollViewPager>(R.id.mVideoPartListViewPager).setOffscreenPageLimit(mTabTitleList.size)
            // A single tab needs no tab bar, and the free-only row is hidden in titbit mode.
            requireView().findViewById<QuickRecyclerTabLayout>(R.id.mVideoPartListTabBar).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.clQuickWatch)?.gone()
        }
        // The popup lists each source weight's name and image and highlights the one whose id
        // matches mSourceWeight (indexOfFirst gives -1 if none matches). A selection posts a
        // QuickSourceWeightEvent with the index, the item and the tag "from_html", then stores the
        // item. The popup is anchored to the activity's decor view, so it stays up after the
        // dialog is dismissed, with state loss allowed, right after showing it.
        requireView().findViewById<ConstraintLayout>(R.id.constraint_video_source).setOnClickListener {
            // 切换影片源
            StringRelationPop(
                QuickGlobApplication.getInstance(),
                mVideoPlayBean.sourceWeights.map { it.name },
                mVideoPlayBean.sourceWeights.map { it.image },
                mVideoPlayBean.sourceWeights.indexOfFirst { it.id == mSourceWeight.id },
                (ScreenUtils.getAppScreenWidth() * 0.7f).toInt(),
                (ScreenUtils.getAppScreenHeight() * 0.5f).toInt(),
                selectChange = {
                    val item = mVideoPlayBean.sourceWeights[it]
                    EventBus.getDefault().post(QuickSourceWeightEvent(it, item, "from_html"))
                    mSourceWeight = item
                },
                title = "选源"
            )
                .setPopupGravity(Gravity.CENTER)
                .showPopupWindow(activity?.window?.decorView)
            dismissAllowingStateLoss()
        }


        // The arrow hinting at a source choice appears only when there is more than one source
        // weight.
        if(mVideoPlayBean.sourceWeights.size > 1){
            requireView().findViewById<ImageView>(R.id.iv_source_arrow).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.iv_source_arrow).visibility = View.GONE
        }
        // Draws the initial source header; onSwitchSourceWeightEvent redraws the same two views
        // later.
        GlideUtil.loadCircleImg(
            context,
            mSourceWeight.image,
            requireView().findViewById<ImageView>(R.id.iv_video_source),
            true
        )
        requireView().findViewById<TextView>(R.id.tv_video_source_name).text = mSourceWeight.name
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }
        // Styling and visibility are applied after the pager is set up and override nothing that
        // init configured.
        initFromArgument()
        requireView().findViewById<TextView>(R.id.tv_parts).paint.isFakeBoldText = true


        // The free-only switch exists only for categories accepted by isCircleEpisode; other
        // categories hide its row. The view tag encodes the state: "on" means on and "" means off,
        // restored from mIsOnlyShowFree.
        if(QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)){
            LogicUtil.setTVDrawableRight(requireView().findViewById(R.id.tvSwitchWatch), if (mIsOnlyShowFree) R.drawable.v3_icon_swither_on else R.drawable.v3_icon_swither_off, 42, 25, 8)

            requireView().findViewById<TextView?>(R.id.tvSwitchWatch)?.tag = if (mIsOnlyShowFree) "on" else ""
            requireView().findViewById<TextView?>(R.id.tvSwitchWatch)?.setOnClickListener {
                // ObjectUtils.isEmpty treats both a null tag and "" as off, so a click in that
                // state turns the switch on.
                if (ObjectUtils.isEmpty(it.tag)) {

                    LogicUtil.setTVDrawableRight(requireView().findViewById(R.id.tvSwitchWatch), R.drawable.v3_icon_swither_on, 42, 25, 8)

                    it?.tag = "on"
                    (requireActivity() as? BaseAbstractActivity)?.showToastLong("已开启仅看免费集数")
                    UmengEvent.quickViewStatistics(
                        UmengEvent.ParamType.CLICK,
                        "选集详情页_打开快捷观影"
                    )
                } else {
                    LogicUtil.setTVDrawableRight(requireView().findViewById(R.id.tvSwitchWatch), R.drawable.v3_icon_swither_off, 42, 25, 8)

                    it?.tag = ""
                    (requireActivity() as? BaseAbstractActivity)?.showToastLong("已关闭仅看免费集数")
                    UmengEvent.quickViewStatistics(
                        UmengEvent.ParamType.CLICK,
                        "选集详情页_关闭快捷观影"
                    )
                }
                // The shared flag is derived from the tag after it has been flipped, then pushed
                // to every episode page. Titbit fragments are skipped by the safe cast.
                mIsOnlyShowFree = "on" == it.tag
                mFragmentList.forEach {
                    (it as? QuickPartsFragment)?.setOnlyFreeWatch()
                }
            }
        }else{
            requireView().findViewById<LinearLayout?>(R.id.clQuickWatch)?.gone()
        }
    }

    /**
     * Applies the caller-chosen background, tab background and tab text colours, and toggles the
     * source header and title rows through changeVisible, driven by showChangeSource and
     * showTitle.
     */
    private fun initFromArgument() {
        requireView().findViewById<RelativeLayout>(R.id.rl_part_parent_container).setBackgroundResource(bgRes!!)
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.mVideoPartListTabBar).setTabBg(tabBgRes!!)
        // textColorRes is used as a colour state list resource; the !! throws if getColorStateList
        // returns null.
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.mVideoPartListTabBar).setSingleColorState(
            ContextCompat.getColorStateList(requireActivity(), textColorRes!!)!!
        )
        listOf(
            requireView().findViewById<ConstraintLayout>(R.id.constraint_video_source),
            requireView().findViewById<View>(R.id.line_2)
        ).forEach {
            it.changeVisible(showChangeSource)
        }
        listOf(
            requireView().findViewById<TextView>(R.id.tv_parts),
            requireView().findViewById<ImageView>(R.id.iv_cancel),
            requireView().findViewById<View>(R.id.line_1)
        ).forEach {
            it.changeVisible(showTitle)
        }
    }


    /**
     * Configures the dialog window before inflating: no title, closable by back or an outside
     * touch, anchored bottom-right, transparent background, and a bottom-to-top animation.
     * requestWindowFeature must run before the window's content is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        requireDialog().setCanceledOnTouchOutside(true)
        requireDialog().setCancelable(true)
        requireDialog().window?.setGravity(Gravity.BOTTOM or Gravity.RIGHT)
        requireDialog().window?.setBackgroundDrawableResource(R.color.transparent)
        requireDialog().window?.setWindowAnimations(R.style.BottomToTopAnim)
        return inflater.inflate(R.layout.v3_layout_video_partlist_dialog, container)
    }

    /**
     * The size is applied after super.onStart, once the dialog is shown. The default height is 60%
     * of the app screen height, so a 2000 px screen gives 1200; the default width is MATCH_PARENT.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            requireDialog().window?.setLayout(width!!, height!!)
        }
    }

    /**
     * System bars are hidden only when the dialog was opened with the source
     * "dialog_from_full_player"; every other source shows them.
     */
    override fun hideBar(): BarHide {
        return if (fromWhere == "dialog_from_full_player") {
            BarHide.FLAG_HIDE_BAR
        } else {
            BarHide.FLAG_SHOW_BAR
        }
    }

    /**
     * Unregistering here balances the registration in onActivityCreated, so no more events reach a
     * destroyed fragment. AnimHelper.reverseRotationView is called on every destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AnimHelper.reverseRotationView()
    }

}
