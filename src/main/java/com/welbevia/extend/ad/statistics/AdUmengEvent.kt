/*
 * Turns ad request, fill, show, click and failure outcomes into one-entry string maps and passes
 * them, under a derived event name, to the shared callback. Position events and provider events
 * look up aliases in two separate name tables, so one alias can be reported under different names
 * or skipped by one path only. Unknown aliases end without an event, and nothing is sent while the
 * callback is null.
 */
package com.welbevia.extend.ad.statistics

import com.welbevia.extend.ad.AdConfigUtil
import java.util.Locale

object AdUmengEvent {

    /**
     * Shared by every caller; while null, each method still builds its map but sends nothing.
     */
    var callback: EventCallback? = null

    /**
     * Event name carries the provider type and the map key is togetherAdConst; for provider "x"
     * failing with "timeout" this sends "ad_rate_of_success_x" with value "error_timeout".
     */
    fun adRateOfSuccess(
        adProviderType: String,
        togetherAdConst: String,
        isSuccessAdRequest: Boolean,
        failedMsg: String? = null
    ) {
        val map = LinkedHashMap<String, String>().apply {
            val eventResult = if (isSuccessAdRequest) {
                "success"
            } else {
                "error_$failedMsg"
            }
            put(togetherAdConst, eventResult)
        }
        callback?.onEvent("ad_rate_of_success_${adProviderType}", map)
    }

    fun adPositionAction(adAlias: String, adActionType: AdActionType, failedMsg: String? = null) {
        // Skip positions whose configured ratios add up to zero
        if (AdConfigUtil.prepareAdConfig(adAlias).entries.sumOf { it.value } == 0) {
            return
        }
        val alias2Name = adAlias2Name(adAlias) ?: return
        val map = LinkedHashMap<String, String>().apply {
            // Fail appends the reason to the localized value, e.g. "失败原因_timeout"; a null reason
            // yields "失败原因_null".
            val eventResult = if (adActionType == AdActionType.Fail) {
                "${adActionType.value}_$failedMsg"
            } else {
                adActionType.value
            }
            // Keyed by the English action name, so each event carries exactly one action.
            put(adActionType.key, eventResult)
        }
        callback?.onEvent("Ad_${alias2Name}", map)
        showKeyParams("Ad_${alias2Name}", map)
    }

    fun adProviderAction(
        adAlias: String,
        adActionType: AdActionType,
        adProviderType: String,
        failedMsg: String? = null
    ) {
        // Uses the provider table, so "interstitial" reports as "PauseInterstitial" here but is
        // dropped by adPositionAction.
        val alias2Name = alias2Name(adAlias) ?: return
        val map = LinkedHashMap<String, String>().apply {
            // A failure value is the mapped name plus the reason, e.g. "Splash_timeout".
            val result =
                if (adActionType == AdActionType.Fail) "${alias2Name}_$failedMsg" else alias2Name
            put(adActionType.key, result)
        }
        // Locale.ENGLISH keeps the uppercased name independent of the device locale.
        callback?.onEvent(
            "AD_Advertisers_${adProviderType.uppercase(Locale.ENGLISH)}",
            map
        )
    }


    fun adPositionActionFunshion(
        adAlias: String,
        adActionType: AdActionType,
        failedMsg: String? = null
    ) {
        // The ratio check and the name lookup both run on the suffixed alias.
        adPositionAction("${adAlias}_Funshion", adActionType, failedMsg)
    }


    /**
     * Name table for provider events; returns null for any alias not listed.
     */
    private fun alias2Name(adAlias: String): String? {
        return when (adAlias) {
            "native_video_verticalscreen_Funshion" -> "VideoDetailVideoAd_Funshion"
            "native_web_number_change_verticalscreen" -> "WebVideoAd"
            "interstitial_Funshion" -> "Interstitial_Funshion"
            "native_live_verticalscreen" -> "LiveVideoAd"
            "native_video_verticalscreen" -> "VideoDetailVideoAd"
            "splash" -> "Splash"
            "interstitial" -> "PauseInterstitial"
            "native_pre-roll_Funshion" -> "Pre-roll_Funshion"
            "hotstart_interstitial" -> "HotStartInterstitial"
            "search_result" -> "SearchResultInterstitial"
            "home_interstitial" -> "HomeInterstitial"
            else -> null
        }
    }

    /**
     * Name table for position events; "search_result" maps to "Search_Interstitial" here but to
     * "SearchResultInterstitial" in alias2Name.
     */
    private fun adAlias2Name(adAlias: String): String? {
        return when (adAlias) {
            "search_result" -> "Search_Interstitial"
            "splash" -> "Splash"
            "home_interstitial" -> "Homepage_Interstitial"
            "native_PP_excitation" -> "LongVideo_PPvip_RewardedVideo"
            "native_video_return" -> "DetailsReturn_Interstitial"
            "hotstart_interstitial" -> "HotStart_Interstitial"
            "native_home" -> "Homepage_Native"
            "native_video_verticalscreen" -> "DetailsFront_FullScreen"
            else -> null
        }
    }

    private fun showKeyParams(key: String = "", params: Map<*, *>? = null) {
    }
}
