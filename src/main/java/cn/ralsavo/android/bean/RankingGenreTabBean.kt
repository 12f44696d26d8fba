package cn.ralsavo.android.bean

/** 榜单页签（tab 下包含多张榜单卡片） */
data class RankingGenreTabBean(
    val tabTitle: String,
    val cards: List<RankingGenreBean>,
)
