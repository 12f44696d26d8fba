/*
 * Holds one day's forecast row: labels, weather description, temperature range and rain chance.
 */
package cn.ralsavo.android.bean

data class WeatherDailyItem(
    val weekLabel: String,
    val dateLabel: String,
    val weatherDesc: String,
    val tempHigh: Int,
    val tempLow: Int,
    val rainProbability: Int
)
