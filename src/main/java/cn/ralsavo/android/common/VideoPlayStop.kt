/*
 * Decides from JSON strings cached in MMKV whether playback of a video type is stopped, whether an
 * ad type is switched off, and which ad id to use. playStop reads "play_stop" and goes through
 * content, version and area checks in order, each able to return early. isFunshionAdStop and
 * getFunshionAdId both read "funshionAdStop". The first combines a per-type switch, a shield list
 * matched on city code, channel and version code, and children mode. With nothing cached, playStop
 * allows playback and isFunshionAdStop reports ads as stopped.
 */
package cn.ralsavo.android.common

import android.text.TextUtils

import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.bean.QuickPlayStopEntity
import cn.ralsavo.android.common.boot.BootOpt
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.internal.LinkedTreeMap

import java.util.Locale

/**
 * 播放停播协议
 */

object VideoPlayStop {

    /**
     * 停播
     * @param type 视频类型
     */
    fun playStop(type: String): Boolean {
        val mk = MMKVManager.getInstance()
        val playStop = mk.getString("play_stop")
        // With no stored config, nothing is stopped.
        if (TextUtils.isEmpty(playStop)) return false
        try {
            val bean = GsonUtils.fromJson(playStop, QuickPlayStopEntity::class.java)
            val content = bean.content
            if (TextUtils.isEmpty(content)) return false
            // Listed types need their type string inside content; any other type counts as
            // matched.
            val match = isStopContent(type, content)
            if (!match) return false
            val version = bean.version
            // Matching content with no version stops every app version.
            if (TextUtils.isEmpty(version)) return true
            val quickVersion = AppUtils.getAppVersionName()
            // Versions are compared part by part. Versions above the configured one are not stopped.
            if (BootOpt.compareVersion(quickVersion, version) > 0) return false
            val cityName = mk.getString("city_name")
            val cityCode = mk.getString("city_code", "-1")
            val area = bean.area
            // Without an area list, playback goes on even though content and version matched.
            if (TextUtils.isEmpty(area)) return false
            // If the city is unknown (code "-1" or an empty name), the stop applies everywhere.
            // Otherwise some city must be a substring of some area entry: with cityName "A" and
            // area "XA,B", "XA" contains "A", so the result is true.
            if (cityCode != "-1" && cityName != null && !TextUtils.isEmpty(cityName)) {
                val cites = cityName.split(",")
                val areaS = area.split(",")
                for (item in cites) {
                    for (itemC in areaS) {
                        if (itemC.contains(item)) {
                            return true
                        }
                    }
                }
            } else {
                return true
            }
        } catch (ignore: Exception) {
            // Any parse or runtime error falls on the stopping side.
            return true
        }
        return false
    }

    private fun isStopContent(type: String, content: String): Boolean {
        // All three branches run the same contains check; any type not listed returns true.
        return if (type == QuickPlayStopType.LONG_VIDEO.type) {
            content.contains(type)
        } else if (type == QuickPlayStopType.SHORT_VIDEO.type) {
            content.contains(type)
        } else if (type == QuickPlayStopType.LIVE_VIDEO.type) {
            content.contains(type)
        } else true
    }


    /**
     * 顺视广告停止
     * @param type 广告类型
     */
    fun isFunshionAdStop(type: String): Boolean {
        val mk = MMKVManager.getInstance()
        val spFunshionAdStop = mk.getString("funshionAdStop")
        // A missing ad config is treated as ads stopped.
        if (ObjectUtils.isEmpty(spFunshionAdStop)) {
            return true
        }
        val versionCode = AppUtils.getAppVersionCode()
        val channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
        val cityCode = mk.getString("city_code", "-1")
        // osbn解析
        val osbn = GsonUtils.fromJson(spFunshionAdStop, Any::class.java)
        // 获取数据
        val shieldAd = JU.al(osbn, "shield_ad") as ArrayList<LinkedTreeMap<*, *>>
        // 判断是否在停投名单中
        var isShieldAd = false
        for (item in shieldAd) {
            // 有过滤地域
            val areaMask = JU.s(item, "area_mask")
            // Entries without area_mask are skipped, whatever their channel or version.
            if (ObjectUtils.isEmpty(areaMask)) continue
            // 渠道
            val channelItem = JU.s(item, "channel").lowercase(Locale.ROOT)
            val areaMasks = areaMask.split(",").toTypedArray()
            for (areaMaskItem in areaMasks) {
                // An area entry of "-1" matches every city; the channel matches when channelItem
                // contains it or equals "all".
                val matchCode = areaMaskItem == cityCode || areaMaskItem == "-1"
                val matchChannel = channelItem.contains(channel) || channelItem == "all"
                // Dots are removed before Util.parserInt, so "1.2.3" becomes "123", which is then
                // compared as a number with the integer versionCode: 130 >= 123 shields.
                val strVersion = JU.s(item, "version").replace(".", "")
                val newVersion = Util.parserInt(strVersion)
                // 地域、版本、渠道都匹配时屏蔽
                if (matchCode && versionCode >= newVersion && matchChannel) {
                    isShieldAd = true
                    // The break only leaves the area loop; the outer loop goes on, but the flag
                    // stays true.
                    break
                }
            }
        }
        // 广告开关为"0"、在屏蔽名单中或儿童模式开启时返回true
        return JU.s(osbn, type) == "0" || isShieldAd || SpManager.isChildrenModeOpen()
    }

    /**
     * 获取顺视广告id
     * @param type 广告类型
     */
    fun getFunshionAdId(type: String): String {
        val mk = MMKVManager.getInstance()
        val spFunshionAdStop = mk.getString("funshionAdStop")
        // Returns an empty string when nothing is cached; otherwise returns what JU.s gives for
        // the parsed config and type.
        return if (ObjectUtils.isEmpty(spFunshionAdStop)) {
            ""
        } else {
            val osbn = GsonUtils.fromJson(spFunshionAdStop, Any::class.java)
            JU.s(osbn, type)
        }
    }
}
