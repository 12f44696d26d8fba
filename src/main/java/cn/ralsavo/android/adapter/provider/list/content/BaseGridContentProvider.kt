/*
 * Binds one home index module row: a header title, header and footer "more" and "change" controls,
 * and an inner RecyclerView of that module's entries. convert runs the shared header and list
 * setup in handleTop first, then the subclass hook convertAfterTop. Modules with layout 19 get a
 * linear list of at most six entries; all others get a grid with spanCount columns filled with up
 * to modeDataSize entries. Entries are wrapped in QuickIndexDetailMultiBean. Item taps go to
 * innerItemClick for analytics, and "change" taps go to switchListener together with the inner
 * adapter. Subclasses supply the name, listeners, sizes, view type and layout.
 */
package cn.ralsavo.android.adapter.provider.list.content

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickIndexDetailLinearAdapter
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.index.QuickIndexDetailGridAdapter
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener
import cn.ralsavo.android.widget.recycler.QuickRecommendItemDecoration
import cn.ralsavo.android.widget.recycler.QuickSourceItemDecoration

import com.blankj.utilcode.util.SizeUtils
import com.bytedance.sdk.djx.model.Drama
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qq.e.ads.nativ.NativeUnifiedADData

abstract class BaseGridContentProvider : BaseItemProvider<QuickIndexMultiItemBean>() {

    //一直展示的 more 的modelID
    private val alwaysShowTopIDs: List<Int> = listOf(322, 319, 320, 321)

    /**
     * The header is bound before the subclass hook, so convertAfterTop can override any visibility
     * or text that handleTop set.
     */
    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        //handle top布局
        handleTop(helper, item)
        //handle 自定义业务
        convertAfterTop(helper, item)
    }

    /**
     * Sets visibility in three passes: by itemType, then by model id, and then it rebuilds the
     * inner list. A later pass overrides an earlier one for the same view.
     */
    private fun handleTop(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        val model = item.indexModelList
        if (model.id == 1591) {
            // The nullable location listener is only called for model id 1591; with no listener
            // this step does nothing.
            locationListener?.location(helper, item)
            //修改左边padding
            helper.getView<TextView>(R.id.mTvIndexType).setPadding(SizeUtils.dp2px(16f), 0, 0, 0)
        } else {
            //修改左边padding
            helper.getView<TextView>(R.id.mTvIndexType).setPadding(SizeUtils.dp2px(16f), 0, 0, 0)
        }
        helper.getView<TextView>(R.id.mTvIndexType).paint.isFakeBoldText = true
        // Branches on item.itemType. Type 40 shows mDramaMore, and type 8 hides both the title and
        // the header "more". Every other type hides the header "more", shows the footer "more",
        // and hides the title when the name is empty.
        when (item.itemType) {
            40 -> {
                //展示更多
                helper.setGone(R.id.mDramaMore, false)
                helper.setText(R.id.mTvIndexType, item.indexModelList.name)
            }
            8 -> {
                helper.setGone(R.id.mTvIndexType, true)
                    .setGone(R.id.mTvIndexMore, true)
            }
            else -> {
                helper.setGone(R.id.mTvIndexMore, true)
                helper.setGone(R.id.tvFooterMore, false)
                if (item.indexModelList.name.isEmpty()) {
                    helper.setGone(R.id.mTvIndexType, true)
                } else {
                    helper.setGone(R.id.mTvIndexType, false)
                    helper.setText(R.id.mTvIndexType, item.indexModelList.name)
                }
            }
        }

        // Ids in alwaysShowTopIDs always show both footer controls. Ids 3333 and 5300 skip this
        // block and keep what the itemType pass set. Any other id shows the footer "more" only
        // when moreType is 1, and the footer "change" only when changeTime is at least 1.
        if (alwaysShowTopIDs.contains(model.id)) {
            helper.setGone(R.id.mTvIndexMore, true)
                .setGone(R.id.mLlIndexSwitch, true)
            helper.setGone(R.id.tvFooterMore, false)
                .setGone(R.id.tvFooterChange, false)
        } else if (!listOf(3333, 5300).contains(model.id)) {
            helper.setGone(R.id.mTvIndexMore, true).setGone(R.id.mLlIndexSwitch, true)
            helper.setGone(R.id.tvFooterMore, item.indexModelList.moreType != 1).setGone(R.id.tvFooterChange, item.indexModelList.changeTime < 1)
        }
        val list = helper.getView<RecyclerView>(R.id.mIndexListRecyclerView)
        val spanCount: Int = this.spanCount
        var modeDataSize: Int = this.modeDataSize
        // Works out how many grid entries to show. With modeDataSize 4, ten entries give 4 and
        // three entries give 3. A value of -1 means use every entry.
        if (item.content.size >= modeDataSize && modeDataSize != -1) {
            modeDataSize = modeDataSize
        } else modeDataSize = item.content.size

        // Layout 19 takes the first six entries, or all of them when there are fewer.
        if (item.indexModelList.layout == 19) {
            //页面内容布局
            val linearLayoutManager = LinearLayoutManager(context)
            //页面内容适配器
            val detailLinearAdapter = QuickIndexDetailLinearAdapter(requireActivity(), item.indexModelList.name)
            (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            list.layoutManager = linearLayoutManager
            list.adapter = detailLinearAdapter
            // Holders are recycled, so the previous decoration is removed before a new one is
            // added; without this, spacing would pile up on each bind.
            if (list.itemDecorationCount > 0) {
                list.removeItemDecorationAt(0)
            }

            list.addItemDecoration(QuickSourceItemDecoration(
                DimenConstant.RECYCLER_ITEM_LINEAR_SPACE, 0))

            val itemList = ArrayList<QuickIndexDetailMultiBean>()
            // This branch ignores modeDataSize. A null entry throws at the !! assertion.
            for (i in 0 until minOf(6, item.content.size)) {
                val itemBean = item.content[i]
                itemList.add(QuickIndexDetailMultiBean(5588001, itemBean!!))
            }
            detailLinearAdapter.setList(itemList)
            detailLinearAdapter.setOnItemClickListener { _, v, position ->
                innerItemClick(detailLinearAdapter, position, item, v)
            }


            // adapterPosition is read when the click happens, not at bind time, so the position
            // still matches after the list shifts. The linear branch always passes 6 as the count.
            val changeListener = View.OnClickListener {
                val adapterPosition = helper.adapterPosition
                val dramaName = item.indexModelList.name
                UmengEvent.homeModelClickCount(context, "Change_Link", "${mModelName}_${dramaName}")
                switchListener?.switch_(adapterPosition, item.indexModelList, 6, detailLinearAdapter)
            }

            helper.getView<ViewGroup>(R.id.mLlIndexSwitch).setOnClickListener(changeListener)
            helper.getView<TextView>(R.id.tvFooterChange)?.setOnClickListener(changeListener)
        }  else {
            //页面内容布局
            val detailGridLayoutManager = GridLayoutManager(context, spanCount)
            //页面内容适配器
            val detailGridAdapter = QuickIndexDetailGridAdapter(requireActivity(), item.itemType, mModelName, item.indexModelList.name, item.indexModelList.id)
            (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            list.layoutManager = detailGridLayoutManager
            list.adapter = detailGridAdapter
            if (list.itemDecorationCount > 0) {
                list.removeItemDecorationAt(0)
            }
            // Spacing depends on the holder's view type. Type 40 gets vertical spacing as well,
            // type 6 passes 1 as the last argument, and the rest pass 0.
            when (helper.itemViewType) {
                40 -> {
                    list.addItemDecoration(QuickRecommendItemDecoration(DimenConstant.RECYCLER_ITEM_SPACE, DimenConstant.RECYCLER_ITEM_SPACE, 0))
                }
                6 -> list.addItemDecoration(QuickRecommendItemDecoration(DimenConstant.RECYCLER_ITEM_SPACE, 0, 1))
                else -> {
                    list.addItemDecoration(QuickRecommendItemDecoration(DimenConstant.RECYCLER_ITEM_SPACE, 0, 0))
                }
            }
            val itemList = ArrayList<QuickIndexDetailMultiBean>()
            // Ad objects of either SDK get the ad wrapper type, and everything else gets the
            // content type. A null entry throws at the !! assertion.
            for (i in 0 until modeDataSize) {
                val itemBean = item.content[i]
                when (itemBean) {
                    is NativeUnifiedADData -> {
                        itemList.add(QuickIndexDetailMultiBean(5588002, itemBean))
                    }
                    is TTNativeAd -> {
                        itemList.add(QuickIndexDetailMultiBean(5588002, itemBean))
                    }
                    else -> {
                        itemList.add(QuickIndexDetailMultiBean(5588001, itemBean!!))
                    }
                }
            }

            detailGridAdapter.setList(itemList)
            // Only view type 6 installs the span lookup, so its first cell takes the full row.
            if (helper.itemViewType == 6) {
                getLayoutManagerSpanSize(detailGridLayoutManager, spanCount)
            }
            val changeListener = View.OnClickListener {
                val adapterPosition = helper.adapterPosition
                val dramaName = item.indexModelList.name
                UmengEvent.homeModelClickCount(context, "Change_Link", "${mModelName}_${dramaName}")
                // This passes the subclass's configured modeDataSize, not the clamped local. For
                // example, a 2x2 module showing only 3 entries still requests 4.
                switchListener?.switch_(adapterPosition, item.indexModelList, this@BaseGridContentProvider.modeDataSize, detailGridAdapter)
            }
            // View type 40 gets no "change" handler, so its switch controls do nothing when
            // tapped.
            if (helper.itemViewType != 40) {
                helper.getView<ViewGroup>(R.id.mLlIndexSwitch).setOnClickListener(changeListener)
                helper.getView<TextView>(R.id.tvFooterChange)?.setOnClickListener(changeListener)
            }

            detailGridAdapter.setOnItemClickListener { _, v, position ->
                innerItemClick(detailGridAdapter, position, item, v)
            }
        }
    }

    /**
     * Reads the tapped wrapper by position and logs a click event keyed by the model name and the
     * module name. It logs for four content types; Drama and any other type log nothing.
     */
    private fun innerItemClick(adapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>, position: Int, item: QuickIndexMultiItemBean, v: View) {
        val data: QuickIndexDetailMultiBean =
            adapter.data[position] as QuickIndexDetailMultiBean
        val businessData: Any? = data.content
        val name: String = item.indexModelList.name
        when (businessData) {
            is QuickVideoPlayBean -> {
                UmengEvent.homeModelClickCount(context, "HomePage_ClickCount", "${mModelName}_${name}")
            }
            is RalsaVoChannelBean -> {
                UmengEvent.homeModelClickCount(context, "HomePage_ClickCount", "${mModelName}_${name}")
            }
            is Album -> {
                UmengEvent.homeModelClickCount(context, "HomePage_ClickCount", "${mModelName}_${name}")
            }
            is QuickIndexVideoModel -> {
                UmengEvent.homeModelClickCount(context, "HomePage_ClickCount", "${mModelName}_${name}")
            }
            is Drama -> {
            }

        }
    }

    /**
     * Throws ClassCastException if the adapter's context is not an Activity.
     */
    protected fun requireActivity() = context as Activity

    abstract val mModelName: String

    /**
     * Hook that runs after the header and inner list are bound; it does nothing by default.
     */
    open fun convertAfterTop(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {}

    /**
     * Only used for model id 1591; it may be null.
     */
    abstract val locationListener: ILocationListener?

    abstract val modeDataSize: Int

    /**
     * Called by the "change" controls; when it is null, those taps only log the analytics event.
     */
    abstract val switchListener: ISwitchListener?

    abstract val spanCount: Int

    /**
     * Position 0 spans the whole row and every later cell spans one column. With spanSize 2, the
     * first entry is full width and the rest sit two per row.
     */
    private fun getLayoutManagerSpanSize(gridLayoutManager: GridLayoutManager, spanSize: Int) {
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) {
                    spanSize
                } else {
                    1
                }
            }
        }
    }


}
