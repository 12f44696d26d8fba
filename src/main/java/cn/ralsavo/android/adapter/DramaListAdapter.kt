/*
 * Shows a list of DJXDrama cards with load-more support. Each card sizes its cover box from the
 * adjusted screen width, loads the cover, shows the total episode count and title, and forwards
 * clicks to the listener if one is set.
 */
package cn.ralsavo.android.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.DramaPlayActivity
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.djx.model.DJXDrama
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Every item must use type 5588003 and carry a DJXDrama as its content.
 */
class DramaListAdapter(var activity: Activity) :
    BaseMultiItemQuickAdapter<QuickVideoMultiBean, BaseViewHolder>(null), LoadMoreModule {

    /**
     * A card click does nothing until setListener has been called.
     */
    private var lisenter: DramaPlayActivity.OnRecommendClickListener? = null

    private var mScreenWidth = 0

    init {
        mScreenWidth = LogicUtil.submitMargin(ScreenUtils.getScreenWidth())
        // Only one item type is registered, so any other itemType has no layout.
        addItemType(5588003, R.layout.item_drama_list)
    }

    fun setListener(listener: DramaPlayActivity.OnRecommendClickListener) {
        this.lisenter = listener
    }

    override fun convert(helper: BaseViewHolder, item: QuickVideoMultiBean) {
        when (item.itemType) {
            5588003 -> {
                val bean: DJXDrama = item.content as DJXDrama
                val layoutParams = helper.getView<RelativeLayout>(R.id.rl_video_container).layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The same integer arithmetic as the category list, so a width of 1000 gives 444
                // pixels.
                layoutParams.height = mScreenWidth / 3 * 4 / 3
                GlideUtil.loadImage4Corner8dp(
                    context,
                    bean.coverImage,
                    helper.getView(R.id.iv_video_album),
                    true
                )
                // The badge always shows the total count, for example 40 gives "40集全".
                helper.setText(
                    R.id.tv_video_source,
                    bean.total.toString() + "集全"
                )

                helper.setText(R.id.tv_video_title, bean.title)

                helper.itemView.setOnClickListener {
                    // The listener gets the DJXDrama captured at bind time.
                    lisenter?.let {
                        lisenter?.onRecommendClick(bean)
                    }
                }
            }
        }
    }
}
