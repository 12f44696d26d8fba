/*
 * Everything one box office screen shows: the summary, the rows, which source they came from, and
 * notes. Tips default to empty and the split flag to false.
 */
package cn.ralsavo.android.bean

data class BoxOfficePageData(
    val summary: BoxOfficeSummary,
    val list: List<BoxOfficeItem>,
    val source: BoxOfficeDataSource,
    val tips: List<String> = emptyList(),
    val hasSplitBoxOffice: Boolean = false,
)
