/*
 * Binds the video cells inside a search-result section: the name, up to two actors, the trailer
 * marker's visibility, a rounded thumbnail and a click action. Only the TYPE_VIDEO item type is
 * registered, and convert handles only that type. A click posts the search_converse event and
 * records source as the play source. It then routes the video to a mini app, an in-app browser
 * screen or the native player, based on LogicUtil and QuickVideoPlayBean checks.
 */
package cn.ralsavo.android.activity.search.adapter

import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickFindListMultiBean
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.MMKVManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * source is handed to UmengEvent.setPlaySource on each click; the section adapter creates this
 * adapter with search_all.
 */
class QuickSearchAllItemAdapter(val source: String = "") : BaseMultiItemQuickAdapter<QuickFindListMultiBean, BaseViewHolder>(null),
    LoadMoreModule {

    init {
        addItemType(QuickFindListMultiBean.TYPE_VIDEO, R.layout.v3_item_search_all_item)
    }


    override fun convert(helper: BaseViewHolder, item: QuickFindListMultiBean) {
        if (item.itemType == QuickFindListMultiBean.TYPE_VIDEO) {
            val bean = item.content as QuickVideoPlayBean
            val categoryId = bean.categoryId
            helper.setText(R.id.mTvVideoName, bean.name)
            if (bean.actor != null) {
                // The comma-separated actor string is shown as its first one or two names, so
                // "A,B,C" becomes "A, B" and "A" stays "A".
                val actorList = bean.actor!!.split(",")
                if (actorList.size == 1) {
                    helper.setText(R.id.mTvVideoScore, actorList[0])
                } else if (actorList.size > 1) {
                    helper.setText(R.id.mTvVideoScore, actorList[0] + ", " + actorList[1])
                } else {
                    helper.setText(R.id.mTvVideoScore, "")
                }
            }
            // The trailer icon is made visible first, then hidden together with its label when the
            // SEARCH_FLAG_SWITHER flag stored in MMKV is false.
            helper.setGone(R.id.mIvIndexTrailer, false)
            // isVIP is computed at bind time, and that value is what the browser intent later
            // carries.
            val isVIP = LogicUtil.showVIP(helper, bean)
            if (!MMKVManager.getInstance().getBoolean(Constant.SEARCH_FLAG_SWITHER)) {
                helper.setGone(R.id.mIvIndexTrailer, true)
                helper.setGone(R.id.tvIndexTrailer, true)
            }
            helper.itemView.setOnClickListener {
                EventBus.getDefault().post(QuickEvent("search_converse"))
                UmengEvent.setPlaySource(source)
                // The mini-app check is tried before the official check, and the native player is
                // the fallback. The last argument to gotoPp is true only for category id 3.
                if (LogicUtil.isPPMiniApp(bean)) {
                    LogicUtil.gotoPp(context, bean.id, "搜索页面", bean.categoryId == 3)
                } else if (QuickVideoPlayBean.isPPOfficcal(bean)) {
                    val intent = Intent(context, QuickVideoBrowserPptvActivity::class.java)
                    intent.putExtra("isVip", isVIP)
                    intent.putExtra("video_bean", bean)
                    intent.putExtra("play_place", "搜索页面")
                    val options =
                        ActivityOptionsCompat.makeCustomAnimation(
                            context,
                            R.anim.v3_bottomview_anim_enter,
                            R.anim.v3_bottom_window_anim_exit
                        )
                    context.startActivity(intent, options.toBundle())
                } else {
                    QuickVideoPlayerActivity.actionVideoPlayer(context, bean.id, "搜索页面")
                }
            }
            GlideUtil.loadImage4Corner(
                context,
                bean.image,
                helper.getView(R.id.mIvVideoThumb),
                true,
                8
            )
        }
    }
}
