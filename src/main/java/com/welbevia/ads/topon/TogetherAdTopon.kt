/*
 * Registers a TopOn-based ad provider with TogetherAd and starts the TopOn SDK. Each of the three
 * shorter init overloads forwards to the eight-parameter init. That init sets a conversion option,
 * adds the provider entity, and merges id mappings into the shared idMapTopOn. It then passes
 * compliance and channel values, turns off device-data collection, and finally calls ATSDK.init
 * followed by ATSDK.start. readKey supplies the channel from the manifest.
 */
package com.welbevia.ads.topon

import android.content.Context
import android.content.pm.PackageManager
import com.anythink.core.api.ATSDK
import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.entity.AdProviderEntity
import com.welbevia.ads.topon.provider.TopOnProvider
import com.meishu.sdk.core.MSAdConfig
import com.meishu.sdk.platform.topon.TopOnInitManager
import com.qq.e.comm.managers.setting.GlobalSetting

object TogetherAdTopon {

    /**
     * Shared across init calls and never cleared here, so later calls add entries and replace
     * values for duplicate keys.
     */
    var idMapTopOn:MutableMap<String,String> = mutableMapOf()
    var debug:Boolean = false

    fun init(
        context: Context,
        adProviderType: String,
        toponAdAppId: String,
        toponAdAppkey: String,
        appName:String,
        adCompliance: Int
    ) {
        // No id map and the default provider class are used.
        init(context, adProviderType, toponAdAppId, toponAdAppkey, appName, null, null, adCompliance)
    }

    fun init(
        context: Context,
        adProviderType: String,
        toponAdAppId: String,
        toponAdAppkey: String,
        appName:String,
        providerClassPath: String? = null
    ) {
        // adCompliance defaults to 0 here and in the id-map overload below.
        init(context, adProviderType, toponAdAppId, toponAdAppkey, appName, null, providerClassPath, 0)
    }

    fun init(
        context: Context,
        adProviderType: String,
        toponAdAppId: String,
        toponAdAppkey: String,
        appName:String,
        toponIdMap: Map<String, String>? = null
    ) {
        init(context, adProviderType, toponAdAppId, toponAdAppkey, appName, toponIdMap, null, 0)
    }

    fun init(
        context: Context,
        adProviderType: String,
        toponAdAppId: String,
        toponAdAppkey: String,
        appName:String,
        toponIdMap: Map<String, String>? = null,
        providerClassPath: String?,
        adCompliance: Int
    ) {
        GlobalSetting.setConvOptimizeInfo(HashMap<String, Boolean>().apply {
            this["hieib"] = false
        })
        TogetherAd.addProvider(
            AdProviderEntity(
                adProviderType,
                if (providerClassPath.isNullOrEmpty()) {
                    // A null or empty path falls back to the bundled TopOnProvider class name.
                    TopOnProvider::class.java.name
                } else {
                    providerClassPath
                }
            )
        )

        toponIdMap?.let {
            idMapTopOn.putAll(it)
        }

        // The custom map is set before ATSDK.init so the SDK has these values at startup.
        ATSDK.initCustomMap(mutableMapOf<String, Any>().apply {
            put("ad_compliance", adCompliance)
            put("channel", readKey(context, "UMENG_CHANNEL"))
        })
        // Turns off OAID, install-broadcast and boot-id collection, and the controller below
        // answers false to every device-data question.
        TopOnInitManager.getInstance().setEnableOaid(false)
        TopOnInitManager.getInstance().setEnableInstallBroadcast(false)
        TopOnInitManager.getInstance().setEnableBootId(false)
        TopOnInitManager.getInstance().setCustomController(object : MSAdConfig.CustomController() {
            override fun isCanUsePhoneState(): Boolean = false

            override fun isCanUseAndroidId(): Boolean = false

            override fun isCanUseWifiState(): Boolean = false

            override fun isCanUseLocation(): Boolean = false

            override fun canUseMacAddress(): Boolean = false

            override fun isCanUseImsi(): Boolean = false

            override fun canUseStoragePermission(): Boolean = false

            override fun canReadInstalledPackages(): Boolean = false

            override fun canUseNetworkState(): Boolean = false
        })
        ATSDK.setNetworkLogDebug(false)
        // start follows init, so the SDK already has the app id and key when it starts.
        ATSDK.init(context, toponAdAppId, toponAdAppkey)
        ATSDK.start()
    }

    // Returns the manifest meta-data value for keyName, or "" when it is missing or not a string
    fun readKey(context: Context, keyName: String): String {
        try {
            val ai =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // A missing metaData bundle or a missing or non-string value throws here, and the
            // catch turns that into "".
            return ai.metaData.get(keyName) as String
        } catch (e: Exception) {
        }
        return ""
    }
}
