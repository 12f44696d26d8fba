/*
 * Maps up to the first three play beans into ranked items, with rank set to index plus one.
 */
package cn.ralsavo.android.bean

/** 仅取前 3 条内容，不足则补 [RankingItemBean] 占位角标 */
fun List<QuickVideoPlayBean>?.toRankingItems(): List<RankingItemBean> {
    val fromApi = this?.take(3)?.mapIndexed { index, bean ->
        RankingItemBean(
            rank = index + 1,
            name = bean.name.orEmpty(),
            image = bean.image.orEmpty(),
        )
    }.orEmpty()
    // A null or empty list returns EMPTY_RANKING_ITEMS. Otherwise the result is padded to exactly
    // three entries; for example, two beans give ranks 1 and 2 plus a nameless rank 3.
    if (fromApi.isEmpty()) return EMPTY_RANKING_ITEMS
    return (1..3).map { rank ->
        fromApi.getOrNull(rank - 1) ?: RankingItemBean(rank = rank, name = "")
    }
}
