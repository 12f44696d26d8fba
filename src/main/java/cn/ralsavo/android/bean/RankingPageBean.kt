/*
 * Groups one media page's name, its horizontal boards and its genre tabs.
 */
package cn.ralsavo.android.bean

data class RankingPageBean(
    val name: String,
    val horizontalBoards: List<RankingBoardBean>,
    val genreTabs: List<RankingGenreTabBean>
)
