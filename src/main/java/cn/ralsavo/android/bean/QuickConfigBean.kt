/*
 * Holds a fixed set of settings as one immutable data class: mostly strings, two lists of Gson
 * JsonObject entries and one integer, with no behavior beyond the members Kotlin generates.
 */
package cn.ralsavo.android.bean

import com.google.gson.JsonObject

/**
 * Every property is a non-null val, so the generated equals, hashCode, toString and copy cover all
 * of them, including both JsonObject lists.
 */
data class QuickConfigBean(
    val ALIYUNOSSDOMAIN: String,
    val ANALYSIS: List<JsonObject>,
    val APPLETSVIDEODISABLE: String,
    val BROWSENUMDISABLE: String,
    val COMMENTDISABLE: String,
    val COOPERATIONWEBSITEIDS: String,
    val DECAYCOEFFICIENT: String,
    val DISABLEEXCERPT: String,
    val DISABLEOPENSEARCH: String,
    val DISABLESEARCH: String,
    val ESCOOPERATIONVIDEOJSON: String,
    val ESHOST: String,
    val ESINDEXNAME: String,
    val ESRECOMMENDMERGESOURCEJSON: String,
    val ESSOURCEJSON: String,
    val ESVIDEOJSON: String,
    val ESVIDEOJSONV3: String,
    val FILEINTERVIEWPATH: String,
    val FILEUPLOADDOMAIN: String,
    val FILEUPLOADSAVEPATH: String,
    val LOGSYSTEMDOMIAN: String,
    val SELFOSSDOMAIN: String,
    val getDisableCity: String,


    val SERVERTIME:Int ,
    val TEMPORARY: String,
    val WEBSITENAMES: List<JsonObject>,
    val XCLIVE: String
)
