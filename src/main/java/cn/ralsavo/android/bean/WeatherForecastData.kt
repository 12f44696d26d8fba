/*
 * Pairs the current conditions with a list of per-day forecast items.
 */
package cn.ralsavo.android.bean

data class WeatherForecastData(
    val current: WeatherCurrent,
    val dailyList: List<WeatherDailyItem>
)
