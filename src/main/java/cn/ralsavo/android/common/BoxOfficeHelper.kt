/*
 * Builds the box-office page model by trying a primary JSON endpoint, then a backup endpoint, and
 * finally bundled mock data. Each fetcher makes a blocking GET through one shared OkHttp client
 * and checks the response's code field. It then maps list entries to BoxOfficeItem rows through
 * the shared formatters, and returns null when no usable row remains. Failures and empty results
 * from either source become messages that are appended to the mock data's tips. Date and time
 * labels fall back to the device clock when the update field cannot be parsed.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.bean.BoxOfficeDataSource
import cn.ralsavo.android.bean.BoxOfficeItem
import cn.ralsavo.android.bean.BoxOfficeMockData
import cn.ralsavo.android.bean.BoxOfficePageData
import cn.ralsavo.android.bean.BoxOfficeSummary

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

object BoxOfficeHelper {
    private const val URL_API_ZERO = "https://v1.apizero.cn/api/movie-box"
    private const val URL_JUEHEN = "https://api.juehen.com/movie/?type=json"

    /**
     * Built on first use and shared by both fetchers; retryOnConnectionFailure lets OkHttp retry a
     * connection attempt that fails.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * Blocks the calling thread for up to two network calls, and the first source to return
     * non-null wins. A null result and an exception each record one message, so when both sources
     * fail the tips hold the mock tips, then two source messages, then three fixed unavailable
     * notes.
     */
    fun fetch(includeServiceFee: Boolean): BoxOfficePageData {
        val errors = mutableListOf<String>()

        try {
            fetchFromApiZero(includeServiceFee)?.let { return it }
            errors.add("主源(apizero)无有效票房数据")
        } catch (e: Exception) {
            errors.add("主源(apizero)失败：${e.message ?: "网络异常"}")
        }

        try {
            fetchFromJuehen(includeServiceFee)?.let { return it }
            errors.add("备源(juehen)无有效票房数据")
        } catch (e: Exception) {
            errors.add("备源(juehen)失败：${e.message ?: "网络异常"}")
        }

        val fallback = BoxOfficeMockData.getPageData(includeServiceFee)
        val mergedTips = (fallback.tips + errors + listOf(
            "无法获取：实时综合票房（万元）",
            "无法获取：排座占比",
            "无法获取：不含服务费（分账票房）独立数据"
        ))
        return fallback.copy(tips = mergedTips)
    }

    private fun fetchFromApiZero(includeServiceFee: Boolean): BoxOfficePageData? {
        // A non-2xx status makes httpGet return null, and it is turned into an exception here so
        // fetch records a failure rather than no data. Malformed JSON also throws, from the
        // JSONObject constructor, and is caught the same way.
        val response = httpGet(URL_API_ZERO) ?: throw IllegalStateException("空响应")
        val root = JSONObject(response)
        // This source signals success with code 0; any other value, or a missing code read as -1,
        // aborts with the server's msg.
        if (root.optInt("code", -1) != 0) {
            throw IllegalStateException(root.optString("msg", "接口返回异常"))
        }
        val data = root.optJSONObject("data") ?: return null
        val listArr = data.optJSONArray("list") ?: return null
        if (listArr.length() == 0) return null

        val rows = mutableListOf<BoxOfficeItem>()
        var boxRateBase = 0.0
        for (i in 0 until listArr.length()) {
            val item = listArr.optJSONObject(i) ?: continue
            val name = item.optString("name")
            if (name.isBlank()) continue
            val releaseDays = item.optString("release_days")
            val totalBox = item.optString("total_box")
            // Missing numeric fields become NaN so the formatters render them as "--".
            val boxOffice = item.optDouble("box_office", Double.NaN)
            val boxRate = item.optDouble("box_rate", Double.NaN)
            val showRate = item.optDouble("show_rate", Double.NaN)
            val seatRate = item.optDouble("seat_rate", Double.NaN)

            // Estimate the whole market from the first item that has both a box office and a share
            if (!boxOffice.isNaN() && !boxRate.isNaN() && boxRate > 0 && boxRateBase <= 0) {
                // Example: box_office 500 with box_rate 25 gives 500 / 0.25 = 2000. The
                // boxRateBase <= 0 guard keeps only the first usable estimate.
                boxRateBase = boxOffice / (boxRate / 100.0)
            }

            rows.add(
                BoxOfficeItem(
                    movieName = name,
                    releaseInfo = buildReleaseInfo(releaseDays, totalBox),
                    boxOffice = formatBoxOffice(boxOffice),
                    boxOfficeShare = formatPercent(boxRate),
                    screenShare = formatPercent(showRate),
                    seatShare = formatPercent(seatRate)
                )
            )
        }
        // Entries can all be skipped for a missing object or a blank name, so an empty row list
        // still counts as no data.
        if (rows.isEmpty()) return null

        // A blank or unparseable value makes the date label use today's device date.
        val updateRaw = data.optString("update_time")
        val notes = mutableListOf<String>()
        if (!includeServiceFee) {
            notes.add("不含服务费（分账票房）暂无法从当前接口获取，仍展示综合票房")
        }
        notes.add("今日大盘由榜首票房与占比估算")
        val summary = BoxOfficeSummary(
            dateText = "${formatDateLabel(updateRaw)} 今日大盘",
            totalText = formatTotalMarket(boxRateBase),
            updateTimeText = formatUpdateTime(updateRaw),
            includeServiceFee = includeServiceFee
        )
        return BoxOfficePageData(
            summary = summary,
            list = rows,
            source = BoxOfficeDataSource.API_ZERO,
            tips = notes,
            hasSplitBoxOffice = false
        )
    }

    private fun fetchFromJuehen(includeServiceFee: Boolean): BoxOfficePageData? {
        val response = httpGet(URL_JUEHEN) ?: throw IllegalStateException("空响应")
        val root = JSONObject(response)
        // The backup source uses 200 as its success code.
        if (root.optInt("code", -1) != 200) {
            throw IllegalStateException(root.optString("msg", "接口返回异常"))
        }
        val listArr = root.optJSONArray("data") ?: return null
        if (listArr.length() == 0) return null

        val rows = mutableListOf<BoxOfficeItem>()
        // At most the first 30 entries are examined, and skipped entries are not replaced, so
        // fewer than 30 rows may result.
        val limit = listArr.length().coerceAtMost(30)
        for (i in 0 until limit) {
            val item = listArr.optJSONObject(i) ?: continue
            val name = item.optString("name")
            if (name.isBlank()) continue
            rows.add(
                BoxOfficeItem(
                    movieName = name,
                    releaseInfo = buildReleaseInfo(item.optString("release"), item.optString("total_box")),
                    boxOffice = "--",
                    boxOfficeShare = normalizePercentText(item.optString("rate")),
                    screenShare = normalizePercentText(item.optString("showRate")),
                    seatShare = "--"
                )
            )
        }
        if (rows.isEmpty()) return null

        val updateRaw = root.optString("update_time")
        val notes = listOf(
            "当前为备源数据",
            "无法获取：综合票房（万元）实时值",
            "无法获取：排座占比",
            "无法获取：今日大盘总额",
            if (!includeServiceFee) "不含服务费（分账票房）暂无法获取" else ""
        ).filter { it.isNotBlank() }

        val summary = BoxOfficeSummary(
            dateText = "${formatDateLabel(updateRaw)} 今日大盘",
            totalText = "--",
            updateTimeText = formatUpdateTime(updateRaw),
            includeServiceFee = includeServiceFee
        )
        return BoxOfficePageData(
            summary = summary,
            list = rows,
            source = BoxOfficeDataSource.JUEHEN,
            tips = notes,
            hasSplitBoxOffice = false
        )
    }

    /**
     * Trims both parts and joins the non-empty ones with a space, so "5天" plus an empty total
     * gives "5天".
     */
    private fun buildReleaseInfo(release: String, totalBox: String): String {
        return listOf(release.trim(), totalBox.trim()).filter { it.isNotEmpty() }.joinToString(" ")
    }

    /**
     * Values of 100 or more drop decimals and smaller ones keep two: 123.4 gives "123", 45.678
     * gives "45.68". Locale.US forces a dot as the decimal separator.
     */
    private fun formatBoxOffice(value: Double): String {
        if (value.isNaN()) return "--"
        return if (value >= 100) "%.0f".format(Locale.US, value) else "%.2f".format(Locale.US, value)
    }

    /**
     * Input is already a percentage: 12.345 gives "12.3%", and anything below 0.1, including zero
     * and negatives, gives "<0.1%".
     */
    private fun formatPercent(value: Double): String {
        if (value.isNaN()) return "--"
        return if (value < 0.1) "<0.1%" else "%.1f%%".format(Locale.US, value)
    }

    /**
     * Appends "%" only when it is absent, so "12.3" and "12.3%" both give "12.3%".
     */
    private fun normalizePercentText(raw: String): String {
        if (raw.isBlank()) return "--"
        return if (raw.contains("%")) raw else "${raw}%"
    }

    /**
     * Zero or negative means no estimate was made. For example, 2000 gives "2000.0万", and 25000
     * gives 25000 / 10000, shown as "2.50亿".
     */
    private fun formatTotalMarket(totalWan: Double): String {
        if (totalWan <= 0) return "--"
        return if (totalWan >= 10000) {
            "%.2f亿".format(Locale.CHINA, totalWan / 10000)
        } else {
            "%.1f万".format(Locale.CHINA, totalWan)
        }
    }

    private fun formatDateLabel(updateRaw: String): String {
        val date = parseDateTime(updateRaw) ?: Date()
        return SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(date)
    }

    /**
     * Works in three tiers: the parsed time, else the text after the first space (for example
     * "09:30" from "today 09:30"), else the current device time.
     */
    private fun formatUpdateTime(updateRaw: String): String {
        val date = parseDateTime(updateRaw)
        return if (date != null) {
            "北京时间 ${SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date)}"
        } else if (updateRaw.contains(" ")) {
            "北京时间 ${updateRaw.substringAfter(" ").trim()}"
        } else {
            "北京时间 ${SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date())}"
        }
    }

    private fun parseDateTime(raw: String): Date? {
        if (raw.isBlank()) return null
        // Patterns run longest first because parse reads from the start and may ignore trailing
        // text. With "yyyy-MM-dd" tried first, a full timestamp would parse and lose its time.
        val formats = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")
        for (pattern in formats) {
            try {
                // A pattern that does not match throws, and the exception is swallowed so the next
                // pattern is tried.
                return SimpleDateFormat(pattern, Locale.CHINA).parse(raw)
            } catch (_: Exception) {
            }
        }
        return null
    }

    private fun httpGet(url: String): String? {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 Chrome/120.0.0.0 Mobile Safari/537.36")
            .get()
            .build()
        // execute blocks until the response arrives, and use closes the response on every path. A
        // missing body also yields null.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            return response.body?.string()
        }
    }
}
