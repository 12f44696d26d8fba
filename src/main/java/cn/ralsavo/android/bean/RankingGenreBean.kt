/*
 * A card inside a genre tab: its title, its items and an optional condition string.
 */
package cn.ralsavo.android.bean

data class RankingGenreBean(
    val title: String,
    val items: List<RankingItemBean>,
    val condition: String = "",
)
