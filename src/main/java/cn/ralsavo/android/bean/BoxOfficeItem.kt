/*
 * One film row of the box office table, with every figure kept as ready-formatted display text.
 */
package cn.ralsavo.android.bean

data class BoxOfficeItem(
    val movieName: String,
    val releaseInfo: String,
    val boxOffice: String,
    val boxOfficeShare: String,
    val screenShare: String,
    val seatShare: String,
)
