/*
 * Reads and writes app settings through MMKVManager, storing lists and objects as JSON strings and
 * decoding them with Gson on every read. Reads fall back to defaults when a key is missing or its
 * JSON does not parse. The store itself is fetched again on each access.
 */
package cn.ralsavo.android.manager

import cn.ralsavo.android.bean.AdsResult
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickRegion
import cn.ralsavo.android.bean.QuickReportErrorEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Typed settings over MMKVManager. The four flags are read both as properties and as calls, so each has a property
 * (JVM getter renamed) beside its function.
 */
object SpManager {
    private val mmkv get() = MMKVManager.getInstance()
    private val gson = Gson()

    /**
     * Empty, missing or malformed JSON yields null instead of throwing. The reified type keeps the
     * element type, so lists decode to bean objects rather than maps.
     */
    private inline fun <reified T> fromJson(json: String?): T? =
        if (json.isNullOrEmpty()) null else try {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }

    fun isChildrenModeOpen(): Boolean = mmkv.getBoolean("key_children_mode_switcher")
    /**
     * Without the renamed getter this property would compile to isChildrenModeOpen(), clashing
     * with the function above; the same holds for the other three flags.
     */
    @get:JvmName("childrenModeOpen") val isChildrenModeOpen get() = isChildrenModeOpen()

    /** Ads can run once their configuration ("adConfig") has come from the server. */
    fun isAdInitialized(): Boolean = !mmkv.getString("adConfig", "").isNullOrEmpty()
    @get:JvmName("adInitialized") val isAdInitialized get() = isAdInitialized()

    fun isChargedUser(): Boolean = mmkv.getBoolean("charged")
    @get:JvmName("chargedUser") val isChargedUser get() = isChargedUser()

    fun saveUserChargeStatus(charged: Boolean) = mmkv.putBoolean("charged", charged)

    /** Which ad places the server allows here; all off until the config arrives. */
    fun getPlayAdStop(): AdsResult = fromJson<AdsResult>(mmkv.getString("play_ad_stop", "")) ?: AdsResult()
    @get:JvmName("playAdStopValue") val playAdStop get() = getPlayAdStop()

    fun savePlayAdStop(result: AdsResult) = mmkv.putString("play_ad_stop", gson.toJson(result))

    /**
     * Count and time are stored under separate keys, and both default to 0.
     */
    fun getVideoAd2Count(): Int = mmkv.getInt("video_ad2_count", 0)
    fun saveVideoAd2Count(count: Int) = mmkv.putInt("video_ad2_count", count)
    fun getVideoAd2Time(): Long = mmkv.getLong("video_ad2_time", 0L)
    fun saveVideoAd2Time(time: Long) = mmkv.putLong("video_ad2_time", time)

    fun saveRegions(json: String) = mmkv.putString("regions", json)
    /**
     * Unlike the other list getters, this returns null when nothing valid is stored, so callers
     * must handle null.
     */
    fun getRegions(): List<QuickRegion>? = fromJson<List<QuickRegion>>(mmkv.getString("regions", ""))

    fun saveYears(json: String) = mmkv.putString("years", json)
    /**
     * Missing or malformed JSON gives an empty list.
     */
    fun getYares(): List<QuickPagerTitle> = fromJson<List<QuickPagerTitle>>(mmkv.getString("years", "")) ?: ArrayList()
    fun saveAreas(json: String) = mmkv.putString("areas", json)
    fun getAreas(): List<QuickPagerTitle> = fromJson<List<QuickPagerTitle>>(mmkv.getString("areas", "")) ?: ArrayList()

    /** Reasons offered when a web-played video is reported as broken. */
    fun saveErrors(json: String) = mmkv.putString("user_report_reason_web_play", json)
    fun getErrors(): List<QuickReportErrorEntity> =
        fromJson<List<QuickReportErrorEntity>>(mmkv.getString("user_report_reason_web_play", "")) ?: ArrayList()

    /** Referer per source id, from a JSON object {"sourceId": "referer"}. */
    fun saveWebRefererPlusSettings(json: String) = mmkv.putString("web_referer_plus_settings", json)
    fun getWebRefererPlusSettings(): Map<Int, String> {
        val map = HashMap<Int, String>()
        try {
            val obj = JSONObject(mmkv.getString("web_referer_plus_settings", "") ?: "")
            // Only keys that parse as integers are kept: {"12": "a", "x": "b"} gives {12=a}.
            // Missing or invalid JSON leaves the map empty.
            obj.keys().forEach { k -> k.toIntOrNull()?.let { map[it] = obj.optString(k) } }
        } catch (ignored: Exception) {
        }
        return map
    }

    /** Third-party app patterns: the parsed JSON list. */
    fun saveThirdAppPattern(json: String) = mmkv.putString("third_app_pattern", json)
    /**
     * Typed as Any, Gson returns its default shapes: lists as ArrayList, objects as LinkedTreeMap,
     * numbers as Double.
     */
    fun getThirdAppPattern(): Any? = fromJson<Any>(mmkv.getString("third_app_pattern", ""))

    fun saveEvent3rdInstallDate(date: String) = mmkv.putString("event_3rd_install_date", date)
    /**
     * Null when no date has been saved.
     */
    fun getEvent3rdInstallDate(): String? = mmkv.getString("event_3rd_install_date", null)

    /**
     * Defaults to 0 when unset.
     */
    fun getNextProgramPosition(): Int = mmkv.getInt("next_program_position", 0)
}
