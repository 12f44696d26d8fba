/*
 * Runs the app's startup sequence. startRequestAndLocation starts a server-config request and a
 * location lookup in parallel, and each completion calls checkConfigAndLocationFinish. That check
 * only proceeds once SerConfig reports finished and Location's paramMap marks isLocationComplete.
 * saveConfig parses the config response into many MMKV keys, gated by channel, version and region.
 * dealData then turns the stored address into comma-joined region codes in city_code, rewrites the
 * stored ad config against region shield rules, and runs the queued callbacks in order. Most gates
 * compare the UMENG_CHANNEL meta-data and the app version with server entries through
 * compareVersion; resetStatus clears both completion flags so the sequence can run again.
 */
package cn.ralsavo.android.common.boot

import android.util.Log
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.AdsResult
import cn.ralsavo.android.bean.QuickAdRegionShied
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickRegion
import cn.ralsavo.android.bean.QuickValueEntity
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.LogsReportUtils
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.ConnectManager
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.welbevia.ads.topon.TogetherAdTopon
import com.welbevia.extend.ad.AdProviderType
import com.umeng.analytics.MobclickAgent
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

object BootOpt {

    /**
     * Callbacks waiting for both startup steps. startRequestAndLocation and addResultCallback add
     * to it while the sequence is incomplete, and dealData removes and runs the entries front to
     * back until the list is empty.
     */
    private val mCallBackFunction0List = arrayListOf<() -> Unit>()

    /**
     * Timing marks collected by addLog and sent by logTheTime. Gson's LinkedTreeMap iterates in
     * insertion order, so the reported text lists marks in the order they were added.
     */
    private val gMapSaveTime = LinkedTreeMap<String, Any>()

    fun startRequestAndLocation(callBack: () -> Unit) {
        // Returns early only when both steps are done and a region was matched. A city_code of -1
        // (no network, no address or no region match) forces a fresh request and location pass,
        // even though the flags are already set.
        if (isRunOnce() && MMKVManager.getInstance().getString("city_code") != "-1") {
            callBack()
            return
        }
        // Queued before either task starts, so the callback is already in the list when the later
        // completion reaches dealData.
        mCallBackFunction0List.add(callBack)

        // The same start time goes to both tasks, so their timings share one origin.
        val startTime = System.currentTimeMillis()
        // The request and the location lookup run side by side. Whichever finishes second is the
        // one whose checkConfigAndLocationFinish call finds isRunOnce true.
        startSeqRequest(startTime)
        startLocationOptParallel(startTime)
    }

    private fun startSeqRequest(startTime: Long) = SerConfig.startSeqRequest(startTime) {
        // An empty response is not parsed, so the values stored by an earlier run stay in MMKV.
        // The finished flag is still set below, so startup is not blocked by a failed or empty
        // config.
        if (ObjectUtils.isNotEmpty(it)) {
            saveConfig(it)
        }
        // Must come before checkConfigAndLocationFinish, because isRunOnce reads this flag.
        SerConfig.setSerConfig(true)
        checkConfigAndLocationFinish()
    }

    /**
     * Decides whether a log report must go out before startup continues.
     * need_report_condition_version is written by checkLogs during saveConfig. When it is set, a
     * reason is chosen: 1 if WARM_REASON_SWITCH_CITY is set, else 4 if a VPN is detected, else 0.
     * onSuccess is then handed to reportLogs as its completion callback instead of being called
     * directly. Otherwise isDangerous is cleared and onSuccess runs at once.
     */
    fun checkReport(onSuccess: () -> Unit) {
        val isVpnUsed = Kits.NetWork.isVpnUsed()
        val isEdit  = MMKVManager.getInstance().getBoolean("need_report_condition_version")
        val isChangeCity = MMKVManager.getInstance().getBoolean("WARM_REASON_SWITCH_CITY")
        if (isEdit) {
            var reason = 0
            if (isChangeCity) {
                reason = 1
            } else if (isVpnUsed) {
                reason = 4
            }
            val body = LogsReportUtils.prepareBody(reason)

            // The timestamp text is the current milliseconds with three zero digits appended; for
            // example, 12345 becomes 12345000.
            LogsReportUtils.reportLogs(body, System.currentTimeMillis().toString() + "000") {
                onSuccess()
            }
            return
        }
        // Only the no-report path resets isDangerous. processAdConfig later reads this flag to
        // pick which stored ad config to use, so the report path leaves the previous value in
        // force.
        MMKVManager.getInstance().putBoolean("isDangerous", false)
        onSuccess()
    }

    fun startLocationOptParallel(startTime: Long) {
        // Location reports back through the same finish check as the config request, so the
        // finishing order of the two does not matter.
        Location.startLocationParallel(startTime) {
            checkConfigAndLocationFinish()
        }
    }

    /**
     * Starts no work of its own. The callback runs at once whenever both steps are complete,
     * whatever city_code holds; this differs from startRequestAndLocation, which also needs a
     * matched region. Otherwise the callback waits in the queue for dealData.
     */
    fun addResultCallback(callBack: () -> Unit) {
        if (isRunOnce()) {
            callBack()
            return
        }
        mCallBackFunction0List.add(callBack)
    }

    /**
     * 配置和定位都完成了 走到这里
     */
    private fun checkConfigAndLocationFinish() {
        // Both completions call this. The call that finds both flags set does the report check
        // first, and only its callback goes on to dealData.
        if (isRunOnce()) {
            checkReport {
                dealData()
            }
        }
    }


    /**
     * A missing isLocationComplete key, or any value other than Boolean true, counts as
     * incomplete.
     */
    private fun isRunOnce() = SerConfig.isSerConfigFinished() && Location.paramMap["isLocationComplete"] == true

    /**
     * A second write to the same key replaces the earlier value but keeps its original position in
     * the map.
     */
    fun addLog(key: String, value: Any) {
        gMapSaveTime[key] = value
    }

    fun logTheTime() {
        // A negative boot_start_time makes the method return early. The field is set to -1 after
        // sending, so repeat calls send nothing more.
        if (QuickGlobApplication.getInstance().boot_start_time < 0) {
            return
        }
        // The whole map goes to Umeng as a single string, in the form produced by the map's
        // toString.
        UmengEvent.bootTimeStatistics(QuickGlobApplication.getInstance(),  gMapSaveTime.toString())
        QuickGlobApplication.getInstance().boot_start_time = -1
    }

    /**
     * The version name is read once on first use and reused by processAdConfigurationV2 and
     * saveConfig.
     */
    private val version by lazy {
        AppUtils.getAppVersionName()
    }

    /**
     * The channel from the UMENG_CHANNEL manifest meta-data. Config entries apply only when their
     * channel field equals this value.
     */
    private val channel by lazy {
        MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
    }

    /**
     * Returns a negative, zero or positive value, like compareTo. Each dot-separated part is
     * trimmed and parsed as an integer, and a missing trailing part counts as 0. So 8.2 equals
     * 8.2.0, and 8.10 is greater than 8.9.
     */
    fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".").map { it.trim().toIntOrNull() }
        val pb = b.split(".").map { it.trim().toIntOrNull() }
        // If any part of either string is not an integer, plain string comparison is used instead.
        // An empty string splits into one empty part, which takes this path. Under string order,
        // 8.10 sorts below 8.9.
        if (pa.contains(null) || pb.contains(null)) return a.compareTo(b)
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Example: 8.3 against 8.3.1 compares 8 with 8, then 3 with 3, then 0 with 1, giving a
            // negative result.
            val diff = (pa.getOrNull(i) ?: 0).compareTo(pb.getOrNull(i) ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * Reads the ad configuration object, nested as a string under CFG_AD_CONFIGURATION, and
     * handles three groups: policies_look, app_start_times and ad_compliance. A group is active
     * only when its state is 1. An entry in a group applies only when its channel equals this
     * build's channel and the app version is at or above the entry's version. The boolean flags
     * here are only ever written true, never false. A missing or malformed nested object makes the
     * JSONObject constructor throw JSONException to the caller.
     */
    @Throws(JSONException::class)
    fun processAdConfigurationV2(rspn: JSONObject) {
        Log.i("adComplianceV2", "processAdConfigurationV2")
        // city_code holds one region code, several codes joined by commas (see matchRegions), or
        // -1. The ad_compliance block branches on whether it contains a comma.
        val city = MMKVManager.getInstance().getString("city_code", "-1")

        val adConfiguration = rspn.optString(Constant.CFG_AD_CONFIGURATION)//配置广告的
        val jsonObject = JSONObject(adConfiguration)

        val watchAd = JSONObject(jsonObject.optString("policies_look"))
        if (watchAd.optInt("state") == 1) {
            // A missing config gives an empty string, which Gson turns into null, so the loop is
            // skipped.
            val configs: List<Map<String, String>>? = GsonUtils.fromJson(
                watchAd.optString("config"),
                object : TypeToken<List<Map<String, String>>>() {}.type
            )
            if (configs != null) {
                for (cfg in configs) {
                    val channel = cfg["channel"]
                    // The local val channel shadows the lazy field, so this.channel is needed to
                    // reach the build's channel.
                    if (channel != this.channel) {
                        continue
                    }

                    // Versions compare part by part as numbers. For example,
                    // "8.3.9" against "8.2.7" gives >= 0.
                    if (compareVersion(this.version, cfg["version"].toString()) >= 0) {
                        // A missing version field becomes the text null through toString. That
                        // text is not numeric, so compareVersion falls back to string comparison.
                        // Several matching entries simply write the same flag again.
                        MMKVManager.getInstance()
                            .putBoolean("key_cfg_ad_privacy_prevent", true)
                    }

                }
            }
        }

        // 启动添加广告时间控制的
        val appStartTimesObject =
            JSONObject(jsonObject.optString("app_start_times"))
        if (appStartTimesObject.optInt("state") == 1) {
            // optInt gives 0 when times is absent. The count is stored as soon as state is 1,
            // before and regardless of any channel match.
            val times = appStartTimesObject.optInt("times")
            MMKVManager.getInstance().putInt("key_cfg_start_times", times)

            val appStartTimeConfigs: List<Map<String, String>>? = GsonUtils.fromJson(
                appStartTimesObject.optString("config"),
                object : TypeToken<List<Map<String, String>>>() {}.type
            )
            if (appStartTimeConfigs != null) {
                for (cfg in appStartTimeConfigs) {
                    val channel = cfg["channel"]
                    if (channel != this.channel) {
                        continue
                    }

                    if (compareVersion(this.version, cfg["version"].toString()) >= 0) {
                        MMKVManager.getInstance()
                            .putBoolean("key_cfg_ad_start_time_prevent", true)
                    }

                }
            }
        }

        val adCompliance = JSONObject(jsonObject.optString("ad_compliance"))
        // Matching entries turn on the prevent flag, store the start and end times, and may
        // initialise TopOn. Which entries match depends on the area field and on whether city_code
        // holds several codes.
        if (adCompliance.optInt("state") == 1) {
            val adConfigs: List<Map<String, String>>? = GsonUtils.fromJson(
                adCompliance.optString("config"),
                object : TypeToken<List<Map<String, String>>>() {}.type
            )
            if (adConfigs != null) {
                for (cfg in adConfigs) {
                    val channel = cfg["channel"]
                    if (channel != this.channel) {
                        continue
                    }

                    if (compareVersion(this.version, cfg["version"].toString()) >= 0) {
                        // With several codes, the entry's area is first compared as whole text
                        // with city_code, or checked for the value all. If neither holds, both
                        // lists are split and compared code by code.
                        if(city.contains(",")){
                            val areas = cfg["area"]
                            // An exact match of the joined text is order-sensitive. Area 11,22
                            // matches city_code 11,22 here, but city_code 22,11 falls through to
                            // the per-code loop.
                            if((!areas.isNullOrEmpty() && areas == city) || areas == "all"){
                                // The prevent flag is written first, then start_time and end_time
                                // are parsed as integers. A missing value throws on !!, and a
                                // non-numeric one throws NumberFormatException. Both are caught
                                // below, after the flag has already been stored.
                                try {
                                    //这里cfg_ad_compliance_prevent ture 表示不让播  start_time ，end_time表示时间段
                                    MMKVManager.getInstance()
                                        .putBoolean("key_cfg_ad_compliance_prevent", true)
                                    val startTime =
                                        cfg["start_time"]
                                    val endTime =
                                        cfg["end_time"]
                                    MMKVManager.getInstance().putInt(
                                        "key_cfg_ad_compliance_start_time",
                                        Integer.parseInt(startTime!!)
                                    )
                                    MMKVManager.getInstance().putInt(
                                        "key_cfg_ad_compliance_end_time",
                                        Integer.parseInt(endTime!!)
                                    )
                                    // TopOn is initialised and the compliance state set only when
                                    // LogicUtil.isAdCompliace returns true at this moment.
                                    if (LogicUtil.isAdCompliace()) {
                                        TogetherAdTopon.init(
                                            QuickGlobApplication.getInstance(),
                                            AdProviderType.TOPON.type,
                                            QuickGlobApplication.getInstance()
                                                .getString(R.string.topon_appid),
                                            QuickGlobApplication.getInstance()
                                                .getString(R.string.topon_key),
                                            QuickGlobApplication.getInstance()
                                                .getString(R.string.app_name),
                                            1
                                        )
                                        LogicUtil.setAdCompliance(true)
                                    }

                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }else{
                                try {
                                    // Every code in city_code is compared with every area code.
                                    // Each equal pair repeats the full write and init block; for
                                    // example, city 11,22 against area 22,33 runs it once, for 22.
                                    if(!areas.isNullOrEmpty()){
                                        val cities =  city.split(",")
                                        val areaList =  areas.split(",")
                                        for (c in cities){
                                            for (a in areaList){
                                                if(a == c){
                                                    //这里cfg_ad_compliance_prevent ture 表示不让播  start_time ，end_time表示时间段
                                                    MMKVManager.getInstance()
                                                        .putBoolean("key_cfg_ad_compliance_prevent", true)
                                                    val startTime =
                                                        cfg["start_time"]
                                                    val endTime =
                                                        cfg["end_time"]
                                                    MMKVManager.getInstance().putInt(
                                                        "key_cfg_ad_compliance_start_time",
                                                        Integer.parseInt(startTime!!)
                                                    )
                                                    MMKVManager.getInstance().putInt(
                                                        "key_cfg_ad_compliance_end_time",
                                                        Integer.parseInt(endTime!!)
                                                    )
                                                    if (LogicUtil.isAdCompliace()) {
                                                        TogetherAdTopon.init(
                                                            QuickGlobApplication.getInstance(),
                                                            AdProviderType.TOPON.type,
                                                            QuickGlobApplication.getInstance()
                                                                .getString(R.string.topon_appid),
                                                            QuickGlobApplication.getInstance()
                                                                .getString(R.string.topon_key),
                                                            QuickGlobApplication.getInstance()
                                                                .getString(R.string.app_name),
                                                            1
                                                        )
                                                        LogicUtil.setAdCompliance(true)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }else{
                            val areas = cfg["area"]
                            // city_code holds a single code or -1. Area items are split on commas
                            // and compared exactly as split, with no trimming.
                            if (areas != null) {
                                for (a in areas.split(",".toRegex())) {
                                    // An item equal to the city code, or equal to all, runs the
                                    // block. An area such as 11,all therefore runs it twice for
                                    // city 11.
                                    if (a != city && a != "all") {
                                        continue
                                    }
                                    try {
                                        //这里cfg_ad_compliance_prevent ture 表示不让播  start_time ，end_time表示时间段
                                        MMKVManager.getInstance()
                                            .putBoolean("key_cfg_ad_compliance_prevent", true)
                                        val startTime =
                                            cfg["start_time"]
                                        val endTime =
                                            cfg["end_time"]
                                        MMKVManager.getInstance().putInt(
                                            "key_cfg_ad_compliance_start_time",
                                            Integer.parseInt(startTime!!)
                                        )
                                        MMKVManager.getInstance().putInt(
                                            "key_cfg_ad_compliance_end_time",
                                            Integer.parseInt(endTime!!)
                                        )
                                        if (LogicUtil.isAdCompliace()) {
                                            TogetherAdTopon.init(
                                                QuickGlobApplication.getInstance(),
                                                AdProviderType.TOPON.type,
                                                QuickGlobApplication.getInstance()
                                                    .getString(R.string.topon_appid),
                                                QuickGlobApplication.getInstance()
                                                    .getString(R.string.topon_key),
                                                QuickGlobApplication.getInstance()
                                                    .getString(R.string.app_name),
                                                1
                                            )
                                            LogicUtil.setAdCompliance(true)
                                        }

                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Computes two region flags. AREA_PREVENT comes from the CONFIG_PLAY_REGION_STOP entries, and
     * black_region from the CONFIG_PLAY_AREA_LIST entries. Each entry counts only when its channel
     * matches. Both flags start false and are written on every call, so a config with no matching
     * entry clears them. The channel and version name are read fresh here instead of from the lazy
     * fields.
     */
    fun processPlayAdLogic(rspn: JSONObject){
        val channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
        val appVersion = Kits.Package.getVersionName(QuickGlobApplication.getInstance())
        val city = MMKVManager.getInstance().getString("city_code","-1")

        // Both raw JSON strings are stored unchanged before parsing, whether or not they parse.
        MMKVManager.getInstance().putString(Constant.CONFIG_PLAY_REGION_STOP, rspn.optString(Constant.CONFIG_PLAY_REGION_STOP))//看播广告地区停会儿
        MMKVManager.getInstance().putString(Constant.CONFIG_PLAY_AREA_LIST, rspn.optString(Constant.CONFIG_PLAY_AREA_LIST))//统计下载黑白名单
        //-------------------------------计算 region_stop-------------------
        var region_stop_check = false
        // Gson returns null for a missing or empty value, and the loop is then skipped.
        val regionSettings: List<Map<String, String>>? = GsonUtils.fromJson(
            rspn.optString(Constant.CONFIG_PLAY_REGION_STOP),
            object : TypeToken<List<Map<String, String>>>() {}.type
        )

        Log.e("ADD",regionSettings.toString())
        if (regionSettings != null) {
            for (cfg in regionSettings) {
                val platform = cfg["channel"]
                if (platform != channel) {
                    continue
                }

                // With several codes, an exact text match of area against the whole city_code
                // needs the version check. Otherwise the version is checked once, and every city
                // code is compared with every area code. No area value acts as a wildcard in this
                // method.
                if(city.contains(",")){
                    val areas = cfg["area"]
                    if(!areas.isNullOrEmpty() && areas == city){
                        if (compareVersion(appVersion, cfg["version"].toString()) >= 0) {
                            region_stop_check = true
                        }
                    }else{
                        try {
                            if( !areas.isNullOrEmpty() && compareVersion(appVersion, cfg["version"].toString()) >= 0){
                                val cities =  city.split(",")
                                val areaList =  areas.split(",")
                                for (c in cities){

                                    for (a in areaList){
                                        if(a == c){
                                            region_stop_check = true


                                        }
                                    }
                                }
                            }

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                    }

                }else{
                    val areas = cfg["area"]
                    if (areas != null) {
                        // Spaces are removed before splitting, so area 11, 22 matches city 22. The
                        // version is checked for each matching item.
                        val regions = areas.replace(" ","").split(",")
                        for (c in regions) {
                            if(c == city){
                                if (compareVersion(appVersion, cfg["version"].toString()) >= 0) {
                                    region_stop_check = true

                                }
                            }
                        }
                    }
                }

            }
        }
        // Written even when no entry matched, which resets an earlier true.
        MMKVManager.getInstance()
            .putBoolean("AREA_PREVENT",region_stop_check)
        //-------------------------------计算 黑白名单-------------------
        var black_region = false
        val aeras: List<Map<String, String>>? = GsonUtils.fromJson(
            rspn.optString(Constant.CONFIG_PLAY_AREA_LIST),
            object : TypeToken<List<Map<String, String>>>() {}.type
        )

        Log.e("ADD",aeras.toString())
        if (aeras != null) {
            for (cfg in aeras) {
                val platform = cfg["channel"]
                if (platform != channel) {
                    continue
                }
                // In this list the version gate comes before every area check. Any single match
                // sets black_region, and nothing sets it back to false within the loop.
                if (compareVersion(appVersion, cfg["version"].toString()) >= 0) {
                    if(city.contains(",")){
                        val areas = cfg["area"]
                        if(!areas.isNullOrEmpty() && areas == city){
                            black_region = true
                        }else{
                            try {
                                if( !areas.isNullOrEmpty()){
                                    val cities =  city.split(",")
                                    val areaList =  areas.split(",")
                                    for (c in cities){

                                        for (a in areaList){
                                            if(a == c){
                                                black_region = true

                                            }
                                        }
                                    }
                                }

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                    }else{
                        val areas = cfg["area"]
                        if (areas != null) {
                            val regions = areas.replace(" ","").split(",")
                            for (c in regions) {
                                if(c == city){
                                    black_region = true
                                }
                            }
                        }
                    }
                }
            }
        }
        Log.e("ADD","citycode=${city} AREA_PREVENT = ${region_stop_check} BLACK_REGION=${black_region}")
        // Like AREA_PREVENT, this is stored on every call, so it reflects only the current config.
        MMKVManager.getInstance().putBoolean("black_region", black_region)
    }

    /**
     * Parses the full config response and stores its parts. These include the raw text, the ad app
     * ids (also used to reinitialise ads), assorted JSON fragments under fixed keys, the play-stop
     * switches in an AdsResult, year and area lists, drama and interface switches, and finally the
     * overall ad-compliance state. Keys built from R.string.app_config or
     * ProtocolAddress.APP_CONFIG use those values as a name prefix. This runs as soon as the
     * request returns, whether or not location has finished.
     */
    private fun saveConfig(response: String) {
        // 组装播剧广告对象
        val result = AdsResult()

        val context = QuickGlobApplication.getInstance()

        // A response that is not a JSON object throws here, before anything is stored.
        val adsJSONObject: JSONObject = JSONObject(response)

        // The raw response is kept in full, separately from the individual keys extracted below.
        MMKVManager.getInstance().putString("all_config", response)
        val isSearch_switcher = adsJSONObject.optString(Constant.SEARCH_FLAG_SWITHER)
        // Stored as true only when the nested flag equals 1. If the key is absent, nothing is
        // written and the previous value stays.
        if (!ObjectUtils.isEmpty(isSearch_switcher)) {
            val isSearch = JSONObject(isSearch_switcher)
            MMKVManager.getInstance()
                .putBoolean(Constant.SEARCH_FLAG_SWITHER, isSearch.optInt("flag") == 1)
        }
        val channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")

        // The config goes through LogicUtil.adCompliance with an empty second argument, then
        // through JU.m with the key appid. The result is serialised back to JSON text.
        val obj = JU.m<Any>(GsonUtils.fromJson(LogicUtil.adCompliance(adsJSONObject, ""), Any::class.java), "appid")
        val adAppIds = GsonUtils.toJson(obj)

        // The application reinitialises ads with these ids before they are persisted under
        // adAppId.
        QuickGlobApplication.getInstance().initAdWithNewAppId(adAppIds)
        MMKVManager.getInstance().putString("adAppId", adAppIds)

        // The resource string ad_region names the config key to read. Its value becomes
        // adRegionShied, which processAdConfig later parses as a list of QuickAdRegionShied rules.
        MMKVManager.getInstance().putString(
            "adRegionShied",
            adsJSONObject.optString(context.getString(R.string.ad_region))
        )
        MMKVManager.getInstance().putString(
            "ralsavo_download_intercept",
            adsJSONObject.optString(context.getString(R.string.ralsavo_download_intercept))
        )

        MMKVManager.getInstance().putString("priority_source_seq",adsJSONObject.optString(context.getString(R.string.priority_source_seq)))

        // web播放referer+特殊字符串配置
        val jsonSettings = adsJSONObject.optString("web_referer_plus_settings")
        // Saved only when present, so a config without this key keeps the settings from the
        // previous run.
        if (!ObjectUtils.isEmpty(jsonSettings)) {
            SpManager.saveWebRefererPlusSettings(jsonSettings)
        }

        //tab切换控制显示广告次数   -1表示不控制显示次数
        val cfgAdCondition = adsJSONObject.optString(context.getString(R.string.app_config) + "_tab_change_ad_condition")
        // An object without count gives 0 from optInt. That differs from the -1 written when the
        // whole key is missing.
        if (!ObjectUtils.isEmpty(cfgAdCondition)) {
            val obj = JSONObject(cfgAdCondition)
            MMKVManager.getInstance().putInt("tab_ad_condition", obj.optInt("count"))
        } else {
            MMKVManager.getInstance().putInt("tab_ad_condition", -1)
        }

        // 第三方SDK开关配置
        val swithers = adsJSONObject.optString(context.getString(R.string.app_config) + "_thirdsdk_swither")
        if (!ObjectUtils.isEmpty(swithers)) {
            val obj = JSONObject(swithers)
            val push = obj.optString("push")
            // Any push value other than on, including a missing one, stores false. Nothing is
            // written when the whole switch object is absent.
            if (push == "on") {
                MMKVManager.getInstance().putBoolean("SP_THIRDSDK_SWITHER_PUSH", true)
            } else MMKVManager.getInstance().putBoolean("SP_THIRDSDK_SWITHER_PUSH", false)
        }

        //第三方片源切换观看及广告位
        val thirdAppPattern = adsJSONObject.optString("third_app_pattern")
        if (!ObjectUtils.isEmpty(thirdAppPattern)) {
            SpManager.saveThirdAppPattern(thirdAppPattern)
        }

        // Runs during config saving, so need_report_condition_version and app_status are in place
        // before checkReport reads them once both steps finish.
        checkLogs(adsJSONObject.optString(Constant.LOGS)) //账号状态

        val cfgPlayAnalysis = GsonUtils.fromJson(adsJSONObject.optString(Constant.CFG_TRA_PLAY_ANALYSIS), Any::class.java)
        val version = this.version
        val minVersion = JU.s(cfgPlayAnalysis, "version")

        // The switch is stored true only when the app version is at or above the configured
        // version and the value under this build's channel key is 1. Otherwise false is stored.
        if (compareVersion(version, minVersion) >= 0) {

            MMKVManager.getInstance().putBoolean(Constant.CFG_TRA_PLAY_ANALYSIS, JU.i(cfgPlayAnalysis, channel) == 1)
            Log.i("PlayAnalysis", "resolve play = ${JU.i(cfgPlayAnalysis, channel) == 1}")

        } else {
            MMKVManager.getInstance().putBoolean(Constant.CFG_TRA_PLAY_ANALYSIS, false)
            Log.i("PlayAnalysis", "resolve play = false")

        }

        // Both the cached-ad JSON and the show scheme are stored unchanged, even when empty.
        val cchedJson = adsJSONObject.optString(context.getString(R.string.app_config) + "_ad_cached")
        MMKVManager.getInstance().putString("ad_cached", cchedJson)

        val adScheme = adsJSONObject.optString(Constant.AD_SHOW_SCHEME_V3)
        MMKVManager.getInstance().putString(Constant.AD_SHOW_SCHEME_V3, adScheme)

        var canGetInstalledApp = true
        // Holds a list of channel and version entries. A match switches off every ad slot in
        // result and clears CAN_GET_INSTALLED_APP.
        val channelVersionJson = adsJSONObject.optString(context.getString(R.string.app_config) + "_ad_stop")
        if (!ObjectUtils.isEmpty(channelVersionJson)) {
            // This branch runs only for non-empty text, so the list is not null here.
            val versionList: List<QuickValueEntity> =
                Gson().fromJson(
                    channelVersionJson,
                    object : TypeToken<List<QuickValueEntity?>>() {}.getType()
                )

            for (value in versionList) {
                // Each entry for this channel whose version the app has reached zeroes all the ad
                // switches. For example, version 8.3.9 against an entry of 8.3.0 matches.
                if (value.channel == channel) {
                    // 获取查找到的版本号
                    val versionStr = value.version
                    // An entry for this channel with an empty version ends the whole scan, even if
                    // later entries would match.
                    if (ObjectUtils.isEmpty(versionStr)) break
                    if (compareVersion(version, versionStr) >= 0) {
                        canGetInstalledApp = false
                        result.adsResult = 0
                        result.videoAdsResult = 0
                        result.splashAdResult = 0
                        result.flowAdResult = 0
                        result.flow_ad_home = 0
                        result.flow_ad_banner = 0
                        result.flow_ad_live = 0
                        result.flow_ad_live_hot = 0
                        result.flow_ad_search = 0
                        result.flow_ad_search_short = 0
                        result.flow_ad_video = 0
                        result.full_ad_playing = 0
                        result.full_ad_mid = 0
                        result.adAppExit = 0
                        result.adHtml = 0
                        result.adSearch = 0
                        result.adVideoRecommend = 0
                        result.adMiniVideo = 0
                        result.adPPMiniApp = 0
                        result.adHomeInter = 0
                        result.adSearchInter = 0
                    }
                }
            }
        }

        // Written on every call, so the value goes back to true when no stop entry matches.
        MMKVManager.getInstance().putBoolean("CAN_GET_INSTALLED_APP", canGetInstalledApp)

        // 处理年份地区
        val yearJson = adsJSONObject.optString("years")
        val areaJson = adsJSONObject.optString("areas")
        val errors = adsJSONObject.optString("user_report_reason_web_play")

        // A missing or empty areas string gives null, which falls back to an empty list.
        val tabsLists: MutableList<QuickPagerTitle> =
            Gson().fromJson<MutableList<QuickPagerTitle>>(areaJson, object : TypeToken<List<QuickPagerTitle?>?>() {}.getType()) ?: mutableListOf()
        val areaHashMap: MutableMap<String, QuickPagerTitle> = HashMap()
        // Titles are keyed by id. A later title with a duplicate id replaces the earlier one.
        for (i in tabsLists.indices) {
            val title = tabsLists[i]
            val id = title.id
            areaHashMap.put(id, title)
        }

        QuickGlobApplication.getInstance().setAreas(areaHashMap)
        // result is saved whether or not a stop entry matched. The years, areas and error lists
        // are saved as raw JSON text.
        SpManager.savePlayAdStop(result)
        SpManager.saveYears(yearJson)
        SpManager.saveAreas(areaJson)
        SpManager.saveErrors(errors)

        // The play_stop value comes from a key that depends on the channel: APP_CONFIG, then
        // _play_stop_, then the channel.
        MMKVManager.getInstance().putString(
            "play_stop", adsJSONObject.optString(
                ProtocolAddress.APP_CONFIG + "_play_stop_" + channel
            )
        )
        MMKVManager.getInstance().putString(
            "_ad_timeinterval_new", adsJSONObject.optString(
                ProtocolAddress.APP_CONFIG + "_ad_timeinterval_new"
            )
        )
        MMKVManager.getInstance().putString(
            "_log_enable", adsJSONObject.optString(
                ProtocolAddress.APP_CONFIG + "_log_enable"
            )
        )
        MMKVManager.getInstance().putString(
            "_common_config", adsJSONObject.optString(
                ProtocolAddress.APP_CONFIG + "_common_config"
            )
        )
        MMKVManager.getInstance().putString(
            "MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW", adsJSONObject.optString(
                "MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW"
            )
        )
        MMKVManager.getInstance().putString(
            "vip_play_goods_pop_msg", adsJSONObject.optString(
                "vip_play_goods_pop_msg"
            )
        )
        MMKVManager.getInstance().putString(
            "vip_mall_homepage_config_8.2.7", adsJSONObject.optString(
                "vip_mall_homepage_config_8.2.7"
            )
        )

        MMKVManager.getInstance().putString(
            "pay_promotion_by_user_layer_8.3.9", adsJSONObject.optString(
                "pay_promotion_by_user_layer_8.3.9"
            )
        )

        //首页短剧页
        MMKVManager.getInstance().putString(
            "KEY_INDEX_DRAMA_PAGE",
            adsJSONObject.optString(context.getString(R.string.app_config) + "_drama_play")
        )
        //短剧分类防封id
        val cfgDramaPrevent = GsonUtils.fromJson(adsJSONObject.optString(Constant.CFG_DRAMA_PREVENT), Any::class.java)
        MMKVManager.getInstance().putString(Constant.CFG_DRAMA_PREVENT_IDS, JU.s(cfgDramaPrevent, "movieid"))
        //审核不显示短剧
        val cfgExamineNoShort = GsonUtils.fromJson(adsJSONObject.optString(Constant.CONFIG_EXAMINE_NO_SHORT), Any::class.java)
        // Version name from Kits.Package, used for the drama switch below in place of the lazy
        // version field.
        val app_version = Kits.Package.getVersionName(QuickGlobApplication.getInstance())

        // no_drama is true only when the configured channel equals this build's and the app
        // version is at or above the configured version. Any other case writes false, so the key
        // is always refreshed.
        if (JU.s(cfgExamineNoShort, "channel").equals(channel)) {
            val maxversion = JU.s(cfgExamineNoShort, "version")
            if (compareVersion(app_version, maxversion) >= 0) {
                MMKVManager.getInstance().putBoolean("no_drama",true)
            }else{
                MMKVManager.getInstance().putBoolean("no_drama",false)
            }
        }else{
            MMKVManager.getInstance().putBoolean("no_drama",false)
        }
        //短剧芭比泡芙开关
        val objPP = GsonUtils.fromJson(adsJSONObject.optString(Constant.CONFIG_DRAMA_PP), Any::class.java)
        MMKVManager.getInstance().putBoolean(Constant.CONFIG_DRAMA_PP,1 == (JU.i(objPP, "status")))
        //是否启用v3接口
        val objV3 = GsonUtils.fromJson(adsJSONObject.optString(ProtocolAddress.APP_CONFIG + "_v3_interface"), Any::class.java)
        // Both switches are true only when their status equals 1. A missing config therefore
        // stores false.
        MMKVManager.getInstance().putBoolean("isV3Interface", 1 == (JU.i(objV3, "status")))



        // Compliance is on if any of four checks holds, tested in order: AD_COMPLIANCE is above 0,
        // LogicUtil.isGotoPlayAndPopWindow returns true, an _ad_stop entry matched above, or
        // key_children_mode_switcher is set. When AD_COMPLIANCE was never stored, the default of 2
        // makes the first check true. The result replaces the current compliance state in either
        // direction.
        var adCompliance = false
        if (MMKVManager.getInstance().getInt("AD_COMPLIANCE", 2) > 0) {  //已处于芒牌状态
            adCompliance = true
        } else if (LogicUtil.isGotoPlayAndPopWindow()) {
            adCompliance = true
        } else if (!canGetInstalledApp) {
            adCompliance = true
        } else if (MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) { //打开过青少年模式的用户
            adCompliance = true
        }
        LogicUtil.setAdCompliance(adCompliance)
    }

    /**
     * Looks up this channel's entry in the logs config. It compares the installed version name
     * with the entry's online and submit values by exact string equality, without compareVersion.
     * Empty input returns before any key is touched, so earlier values stay.
     */
    fun checkLogs(logs:String?){
        if(logs.isNullOrEmpty()){
            return
        }
        val m = GsonUtils.fromJson(logs, Any::class.java)
        val obj = JU.m<Any>(m,MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"))

        val dangerousVersion = JU.s(obj, "online")
        val editer = JU.s(obj, "submit")

        val currentVersion = Kits.Package.getVersionName(QuickGlobApplication.getInstance())
        // app_status is reset to 0 on every non-empty call. It becomes 1 only when the version
        // equals submit, while the report flag is set for a match on either value.
        MMKVManager.getInstance().putInt("app_status",0)
        if (currentVersion == dangerousVersion || currentVersion == editer) {
            if(currentVersion == editer){
                MMKVManager.getInstance().putInt("app_status",1)
            }
            MMKVManager.getInstance().putBoolean("need_report_condition_version", true)
        }else{
            MMKVManager.getInstance().putBoolean("need_report_condition_version", false)
        }
    }

    // 处理定位的信息
    fun dealData() {
        // Turns the stored address into region codes and names, applies region ad shielding, then
        // runs every queued callback. The address is read as pipe-separated fields, with index 1
        // as the province and index 2 as the city; both are lowercased before matching.
        var province: String? = ""
        val city: String
        var cityRef: String? = null
        var provinceRef: String? = null
        var province_code: String? = null
// 定位城市信息
        if (!ConnectManager.isNetAvailable()) {
            MMKVManager.getInstance().putString("city_address", "")
            city = ""
        } else {
            city = MMKVManager.getInstance().getString("city_address") ?: ""
        }

        // The region list is read once and used for both the city and the province match.
        val regions = SpManager.getRegions()

        // The two specific failure texts are handled like an empty address: the city_code is -1
        // and the text itself becomes the name.
        if (!ObjectUtils.isEmpty(city) && city != "定位失败" && city != "区域列表获取失败") {
            val arr = city.split("|").toTypedArray()
            // An address with fewer fields leaves the missing references null. matchRegions
            // returns nulls for a null key, so that level is skipped.
            if (arr.size >= 3) {
                cityRef = arr[2].lowercase()
            }
            if (arr.size >= 2) {
                provinceRef = arr[1].lowercase()
            }
// 先按城市匹配区域，匹配不到再按省份
            var pair = matchRegions(regions, cityRef)
            if (ObjectUtils.isEmpty(pair.first)) {
                pair = matchRegions(regions, provinceRef)
            }

            // Example: for address a|hubei|wuhan, wuhan is tried first. If no region name or
            // pinyin occurs in it, hubei is tried. Every region that matches is added to the
            // comma-joined code and name.
            if (!ObjectUtils.isEmpty(pair.first)) {
                province_code = pair.first
                province = pair.second
                // A non-empty key_city_code_for_test replaces only the code. city_name still holds
                // the matched names.
                var testCode: String? = MMKVManager.getInstance().getString("key_city_code_for_test")
                if (ObjectUtils.isNotEmpty(testCode)) {
                    province_code = testCode
                }
                MMKVManager.getInstance().putString("city_code", province_code)
                MMKVManager.getInstance().putString("city_name", province)
            } else {
                // The unmatched address is kept in the name. A code of -1 makes the next
                // startRequestAndLocation call run the full sequence again.
                MMKVManager.getInstance().putString("city_code", "-1")
                MMKVManager.getInstance().putString("city_name", "未知区域[$city]")
            }
        } else {
            MMKVManager.getInstance().putString("city_code", "-1")
            MMKVManager.getInstance().putString("city_name", city)
        }

        // An empty region list is reported to Umeng separately from the city result above.
        if (ObjectUtils.isEmpty(regions)) {
            MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "Location_Monitor", "区域列表获取失败")
        }


// 处理热点广告区域
        processAdConfig()

        // Runs after city_code and adConfig have been written, so callbacks see the final region
        // and ad config. Each callback is removed before it runs, which keeps insertion order.
        while (mCallBackFunction0List.isNotEmpty()) {
            val callBack = mCallBackFunction0List.removeAt(0)
            callBack()
        }


    }

    /**
     * Collects every region that matchRegion accepts, in list order, and joins their ids and their
     * names with commas. For example, matches with id 3 and name A, then id 9 and name B, give the
     * pair 3,9 and A,B. An empty list, an empty key or no match returns a pair of nulls, which
     * dealData checks through pair.first.
     */
    private fun matchRegions(regionList: List<QuickRegion>?, searchKey: String?): Pair<String?, String?> {
        if (ObjectUtils.isEmpty(regionList) || ObjectUtils.isEmpty(searchKey)) {
            return Pair(null, null)
        }
        var province_code: String? = null
        var provinceArray: StringBuilder? = null
        for (region in regionList!!) {
            if (matchRegion(searchKey!!, region)) {
                // An empty code so far means this is the first match; the StringBuilder is created
                // only then, so it is non-null in the else branch.
                if (ObjectUtils.isEmpty(province_code)) {
                    province_code = region.id.toString()
                    provinceArray = StringBuilder(region.name)
                } else {
                    province_code += "," + region.id
                    provinceArray!!.append(",").append(region.name)
                }
            }
        }
        return Pair(province_code, (provinceArray?.toString()))
    }

    /**
     * Uses a substring test, not equality: a region matches when its name or pinyin appears
     * anywhere in the key. The name is tried before the pinyin. Empty values are skipped, because
     * every string contains the empty string.
     */
    private fun matchRegion(
        searchKey: String,
        region: QuickRegion
    ): Boolean {
        if (!ObjectUtils.isEmpty(region.name) && searchKey.contains(region.name)) {
// 中文匹配
            return true
        }

// 拼音匹配
        return if (!ObjectUtils.isEmpty(region.pinyin)) {
            searchKey.contains(
                region.pinyin
            )
        } else {
            false
        }
    }

    private fun processAdConfig() {
        // When isDangerous is set, the adConfig_hw_hwjh variant is used and AD_COMPLIANCE is set
        // to 2, which saveConfig's compliance check counts as on.
        var adConfigJson = if (MMKVManager.getInstance()
                .getBoolean("isDangerous")
        ) {
            MMKVManager.getInstance().putInt("AD_COMPLIANCE", 2)
            MMKVManager.getInstance().getString("adConfig_hw_hwjh")
        } else {
            MMKVManager.getInstance().getString("adConfig")
        }

        // Returns before any write, so adConfigKeep and adConfig keep their earlier values when
        // the chosen config is empty.
        if (ObjectUtils.isEmpty(adConfigJson)) {
            return
        }

        var adConfigRetainJson: String = ""
        try {
            val obj: JSONObject = JSONObject(adConfigJson)
            // getString throws when home_activity is missing. The catch leaves an empty string,
            // which is still stored below.
            adConfigRetainJson = obj.getString("home_activity")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        MMKVManager.getInstance().putString("adConfigKeep", adConfigRetainJson)

        var adRegionShieldJson: String = MMKVManager.getInstance().getString("adRegionShied")
        // Gson returns null for an empty rule string, which skips all shielding.
        var jsonArray: List<QuickAdRegionShied>? = Gson().fromJson(
            adRegionShieldJson,
            object : TypeToken<List<QuickAdRegionShied?>?>() {}.getType()
        )
        // Rules compare against the integer version code, not the version name used elsewhere in
        // this object.
        val version: Int = AppUtils.getAppVersionCode()

        val channel: String = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")

        if (jsonArray != null && !jsonArray.isEmpty()) {
            val cityCodes = MMKVManager.getInstance().getString("city_code")
            // Splits the comma-joined codes written by dealData, so each matched region is checked
            // separately. A value of -1 becomes a single code that matches only a rule area of -1.
            val regions: List<String>? = if (cityCodes != null) cityCodes.split(",") else null
            for (shied in jsonArray) {
                if (ObjectUtils.isNotEmpty(shied.area)) {
                    if (regions != null && !regions.isEmpty()) {
                        val refRegions = shied.area.split(",")

                        for (regionNow in regions) {
                            for (regionShied in refRegions) {
                                // The channel matches when the rule's channel text contains this
                                // channel as a substring, or equals all.
                                val channelMatched = shied.channel!!.contains(channel) || shied.channel == "all"
                                if (regionShied == regionNow
                                    && version >= shied.version && channelMatched
                                ) {
                                    // A plain text replacement over the whole JSON string. Every
                                    // occurrence of the rule's name, whether key or value, becomes
                                    // no. For example, name splash turns splash_top into no_top as
                                    // well.
                                    adConfigJson =
                                        adConfigJson.replace(shied.name!!, "no")
                                    LogicUtil.setAdCompliance(true)
                                }
                            }
                        }
                    }
                }
            }
        }

        // When isDangerous was set, the rewritten variant is stored under adConfig and replaces
        // the normal config.
        MMKVManager.getInstance().putString("adConfig", adConfigJson)
    }

    fun processAdShield() {
    }

    /**
     * Clears the config-finished flag and resets Location's parameter map, which holds
     * isLocationComplete. isRunOnce then turns false, and later callbacks wait for a new pass.
     * Queued callbacks and stored MMKV values are left as they are.
     */
    fun resetStatus() {
        SerConfig.setSerConfig(false)
        Location.resetParamMap()
    }



}
