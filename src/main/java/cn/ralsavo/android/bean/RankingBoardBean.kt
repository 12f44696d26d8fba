/*
 * One ranking board: title, items and optional condition text.
 */
package cn.ralsavo.android.bean

data class RankingBoardBean(
    val title: String,
    val items: List<RankingItemBean>,
    val condition: String = ""
)
