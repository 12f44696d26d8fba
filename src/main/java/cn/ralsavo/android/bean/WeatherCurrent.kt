/*
 * Current weather for one city: integer readings, plus the description and update time as text.
 */
package cn.ralsavo.android.bean

data class WeatherCurrent(
    val city: String,
    val temperature: Int,
    val apparentTemperature: Int,
    val weatherDesc: String,
    val humidity: Int,
    val windSpeed: Int,
    val updateTime: String
)
