/*
 * Header texts for the box office page, plus whether the total includes service fees, true by
 * default.
 */
package cn.ralsavo.android.bean

data class BoxOfficeSummary(
    val dateText: String,
    val totalText: String,
    val updateTimeText: String,
    val includeServiceFee: Boolean = true,
)
