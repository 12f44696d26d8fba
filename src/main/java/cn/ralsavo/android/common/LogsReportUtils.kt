/*
 * Builds a JSON device-condition body and posts it from a fresh background thread, then hands
 * control back to the UI thread. The IP lookup only forwards to CU.getOutNetIp.
 */
package cn.ralsavo.android.common

import android.os.Build
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException

/**
 * Device condition report of the version under review (BootOpt.checkReport) and the IP lookup of the watermark bar.
 * The report goes to the logs server ProtocolAddress.FOX_LOGS, or to the address of the system property "fox.logs"
 * where it is set; onFinish runs on the main thread whether or not it arrived. The IP is the outer address that the
 * app's own server sees (CU.getOutNetIp).
 */
object LogsReportUtils {
    /**
     * Packs the reason code with app version, manifest channel, brand, model, network type and VPN
     * flag into one JSON string for reportLogs.
     */
    fun prepareBody(reason: Int): String {
        val app = Utils.getApp()
        return JSONObject()
            .put("reason", reason)
            .put("version", Kits.Package.getVersionName(app))
            .put("channel", Kits.ManifestMetaData.getString(app, "UMENG_CHANNEL"))
            .put("brand", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("network", Kits.NetWork.getNetworkTypeName(app))
            .put("vpn", Kits.NetWork.isVpnUsed())
            .toString()
    }

    fun reportLogs(body: String, timestamp: String, onFinish: () -> Unit) {
        // The fox.logs property wins over the fixed address, and the timestamp becomes a query
        // parameter, e.g. timestamp 123 gives ...?timestamp=123.
        val url = (System.getProperty("fox.logs") ?: ProtocolAddress.FOX_LOGS) + "?timestamp=" + timestamp
        Thread {
            try {
                // execute blocks, hence the separate thread; the response is closed without its
                // status being read.
                OkHttpClient().newCall(Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
            } catch (e: IOException) {
                Logger.dd("LogsReport", "$timestamp $body $e")
            }
            // Runs after success and after a logged IOException alike.
            ThreadUtils.runOnUiThread { onFinish() }
        }.start()
    }

    fun requestIPAddress(timestamp: String, callback: (String?) -> Unit) {
        CU.getOutNetIp(null, callback)
    }
}
