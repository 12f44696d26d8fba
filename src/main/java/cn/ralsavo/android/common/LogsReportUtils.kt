package cn.ralsavo.android.common

import android.os.Build
import com.blankj.utilcode.util.Utils
import org.json.JSONObject

/**
 * Device condition report of the version under review (BootOpt.checkReport) and the IP lookup of the watermark bar.
 * The report server (ProtocolAddress.FOX_LOGS) is a fixed address, which is never called: the report is written to
 * the log, the callbacks still run, and no IP is known.
 */
object LogsReportUtils {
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
        Logger.dd("LogsReport", "$timestamp $body")
        onFinish()
    }

    fun requestIPAddress(timestamp: String, callback: (String?) -> Unit) {
        callback(null)
    }
}
