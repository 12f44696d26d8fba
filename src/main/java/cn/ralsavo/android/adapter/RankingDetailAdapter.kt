/*
 * Renders a ranked list of videos in which the rank is taken from the row position, not from the
 * data. Each row shows a badge, a name, an optional score, a meta line built from release year and
 * genres, the actors, and a rounded poster. Optional fields hide their views when empty so
 * recycled rows never keep stale values.
 */
package cn.ralsavo.android.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RankingDetailAdapter : BaseQuickAdapter<QuickVideoPlayBean, BaseViewHolder>(R.layout.item_ranking_detail_row, null) {

    override fun convert(holder: BaseViewHolder, item: QuickVideoPlayBean) {
        // Rank is position + 1, so the first row is rank 1; any header would shift every rank.
        val rank = holder.layoutPosition + 1

        // 排名角标
        val tvBadge = holder.getView<TextView>(R.id.tv_rank_badge)
        tvBadge.setBackgroundResource(getRankBadgeRes(rank))
        tvBadge.text = rank.toString()

        // 影片名称
        holder.setText(R.id.tv_video_name, item.name)

        // 评分（仅当 score > 0 时显示）
        if (item.score > 0) {
            holder.setGone(R.id.tv_video_score, false)
            holder.setText(R.id.tv_video_score, "${item.score}分")
        } else {
            holder.setGone(R.id.tv_video_score, true)
        }

        // 上映信息和类型拼接
        val infoText = buildMetaInfo(item)
        holder.setText(R.id.tv_video_meta, infoText)
        // Hidden when neither a year nor genres produced text.
        holder.setGone(R.id.tv_video_meta, TextUtils.isEmpty(infoText))

        // 主演信息
        val actorText = item.actor?.replace("[", "")?.replace("]", "")?.replace(",", " / ") ?: ""
        if (actorText.isNotEmpty()) {
            holder.setGone(R.id.tv_video_actor, false)
            holder.setText(R.id.tv_video_actor, "主演：$actorText")
        } else {
            holder.setGone(R.id.tv_video_actor, true)
        }

        // 封面图
        GlideUtil.loadImage4Corner(context, item.image, holder.getView<ImageView>(R.id.iv_poster), true, 8)
    }

    private fun buildMetaInfo(item: QuickVideoPlayBean): String {
        val parts = mutableListOf<String>()

        // 上映年份
        if (!CollectionUtils.isEmpty(item.releaseDate)
            && item.releaseDate != "0") {
            // Keeps the first four characters, e.g. "2023-05-01" gives "2023"; shorter values are
            // used whole.
            val year = if (item.releaseDate.length > 4) item.releaseDate.substring(0, 4) else item.releaseDate
            parts.add("${year}年上映")
        }

        // 类型
        if (!CollectionUtils.isEmpty(item.videoTypes)) {
            parts.add(item.videoTypes.replace(",", "、"))
        }

        // E.g. "2023年上映 | 动作、喜剧"; returns an empty string when both parts are missing.
        return parts.joinToString(" | ")
    }

    /**
     * Ranks 1 to 3 each get their own badge and every later rank shares the fourth.
     */
    private fun getRankBadgeRes(rank: Int): Int = when (rank) {
        1 -> R.drawable.shape_rank_1
        2 -> R.drawable.shape_rank_2
        3 -> R.drawable.shape_rank_3
        else -> R.drawable.shape_rank_4
    }
}
