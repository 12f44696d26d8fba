/*
 * Builds preview requests for a board condition and passes the results to a callback, either as
 * raw videos or converted into ranking items.
 */
package cn.ralsavo.android.fragment

import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.RankingItemBean
import cn.ralsavo.android.bean.toRankingItems
import cn.ralsavo.android.common.LogicUtil

internal object RankingRankLoader {

    private const val PREVIEW_LIST_SIZE = 3

    /**
     * Always asks for PREVIEW_LIST_SIZE entries.
     */
    fun loadRankItems(
        condition: String,
        onResult: (List<RankingItemBean>) -> Unit
    ) {
        loadRankVideos(condition, PREVIEW_LIST_SIZE) { videos ->
            onResult(videos.toRankingItems())
        }
    }

    fun loadRankVideos(
        condition: String,
        length: Int = PREVIEW_LIST_SIZE,
        onResult: (List<QuickVideoPlayBean>) -> Unit
    ) {
        // A blank condition answers at once with an empty list and makes no request.
        if (condition.isBlank()) {
            onResult(emptyList())
            return
        }
        // Example: "a=1" becomes "a=1&length=3&pageNum=1"; a condition that already contains
        // "length=" is sent unchanged, and the length argument is ignored.
        val requestUrl = if (condition.contains("length=")) {
            condition
        } else {
            "$condition&length=$length&pageNum=1"
        }
        LogicUtil.loadRankData(requestUrl, onResult)
    }
}
