/*
 * Reads the city from the stored startup location and asks the server for its forecast, with the
 * city as an encoded query parameter. The JSON is mapped into WeatherCurrent and one
 * WeatherDailyItem per daily entry. A missing current object, an empty body or a base URL that is
 * not http(s) throws; missing fields fall back to 0 or "".
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.WeatherCurrent
import cn.ralsavo.android.bean.WeatherDailyItem
import cn.ralsavo.android.bean.WeatherForecastData
import cn.ralsavo.android.manager.MMKVManager
import com.blankj.utilcode.util.Utils
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Weather of the located city from the app's own API server ("weather/forecast?city="): the current conditions
 * and one item per day. Blocking: run off the main thread; failures throw with a message for the user.
 */
object WeatherForecastHelper {
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()

    /** The city found at startup (BootOpt stores it), else "未知". */
    fun resolveCityName(): String {
        val address = MMKVManager.getInstance().getString("city_address", "") ?: ""
        // The third "|" field is the city; "定位失败", or an address with fewer fields, gives null and
        // so "未知".
        val city = address.split("|").getOrNull(2)
        return if (city.isNullOrEmpty()) "未知" else city
    }

    fun fetchForecast(): WeatherForecastData {
        val app = Utils.getApp()
        val city = resolveCityName()
        val url = (app.getString(R.string.head_do_main) + ":" + app.getString(R.string.port) + "/weather/forecast").toHttpUrl()
            .newBuilder().addQueryParameter("city", city).build()
        val json = client.newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) throw IOException("天气服务暂不可用(${it.code})")
            JSONObject(it.body?.string() ?: "")
        }
        val c = json.getJSONObject("current")
        val current = WeatherCurrent(
            json.optString("city", city), c.optInt("temperature"), c.optInt("apparentTemperature"),
            c.optString("weatherDesc"), c.optInt("humidity"), c.optInt("windSpeed"), c.optString("updateTime")
        )
        val daily = json.optJSONArray("daily")
        val today = Kits.Date.getYmd(System.currentTimeMillis())
        val tomorrow = Kits.Date.getYmd(System.currentTimeMillis() + 24L * 3600 * 1000)
        // The !! never sees null: without daily the range is empty and the lambda never runs.
        val items = (0 until (daily?.length() ?: 0)).map { i ->
            val d = daily!!.getJSONObject(i)
            val date = d.optString("date")
            // This is an exact string match, so the server's date must have the same yyyy-MM-dd
            // form as Kits.Date.getYmd to show as 今天 or 明天.
            val week = when (date) {
                today -> "今天"
                tomorrow -> "明天"
                else -> Kits.Date.getWeekFromYYMMdd(date, "yyyy-MM-dd")
            }
            // substringAfter drops the year, so yyyy-MM-dd becomes MM-dd; a date without "-" is
            // kept whole.
            WeatherDailyItem(week, date.substringAfter("-"), d.optString("weatherDesc"), d.optInt("tempHigh"), d.optInt("tempLow"), d.optInt("rainProbability"))
        }
        return WeatherForecastData(current, items)
    }
}
