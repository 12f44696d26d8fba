/*
 * Serializable holder that pairs a channel and two version strings with a start and end time.
 */
package cn.ralsavo.android.bean

import java.io.Serializable

class AdComplianceBean(
    val channel: String,
    val market_version: String,
    val submit_version: String,
    val time_start: Float,
    val time_end: Float,
) : Serializable
