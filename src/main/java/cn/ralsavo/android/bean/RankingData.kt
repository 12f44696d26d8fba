/*
 * Shared three-element RankingItemBean list built from 1, 2, 3 and empty strings.
 */
package cn.ralsavo.android.bean

val EMPTY_RANKING_ITEMS = listOf(
    RankingItemBean(1, ""),
    RankingItemBean(2, ""),
    RankingItemBean(3, "")
)
