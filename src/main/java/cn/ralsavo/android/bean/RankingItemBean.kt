/*
 * One ranked entry with a rank, a name and an image that defaults to empty.
 */
package cn.ralsavo.android.bean

data class RankingItemBean(
    val rank: Int,
    val name: String,
    val image: String = "",
)
