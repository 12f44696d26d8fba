/*
 * Measures the network from the app's API server with one blocking OkHttp call per measure: a
 * timed GET of the time service, a full GET of the download endpoint, and a POST of 1 MiB of zero
 * bytes. Each call builds its URL from the domain and port resources and closes its response
 * through use. Throughput goes through mbps, which also turns an empty download into -1.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.R
import com.blankj.utilcode.util.Utils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Speed test against the app's own API server: latency of its time service (ms), download and upload throughput
 * (Mbps) of its "speedtest" endpoints. Every measure returns -1 when it fails. Blocking: run off the main thread.
 */
object NetworkSpeedHelper {
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
    private const val UPLOAD_BYTES = 1024 * 1024

    private fun server(): String {
        val app = Utils.getApp()
        return app.getString(R.string.head_do_main) + ":" + app.getString(R.string.port) + "/"
    }

    fun getNetworkTypeName(): String = InternetUtil.getNetTypeCN(Utils.getApp())

    fun measureLatency(): Long = try {
        val start = System.nanoTime()
        client.newCall(Request.Builder().url(server() + "ostime").build()).execute().use {
            // execute returns once the headers are in, so the figure covers connecting and the
            // server's reply but not reading a body.
            if (it.isSuccessful) (System.nanoTime() - start) / 1_000_000 else -1
        }
    } catch (e: Exception) {
        -1
    }

    fun measureDownload(): Double = try {
        val start = System.nanoTime()
        client.newCall(Request.Builder().url(server() + "speedtest/download").build()).execute().use {
            val bytes = if (it.isSuccessful) it.body?.bytes()?.size ?: 0 else 0
            mbps(bytes.toLong(), System.nanoTime() - start)
        }
    } catch (e: Exception) {
        -1.0
    }

    fun measureUpload(): Double = try {
        val body = ByteArray(UPLOAD_BYTES).toRequestBody("application/octet-stream".toMediaType())
        val start = System.nanoTime()
        client.newCall(Request.Builder().url(server() + "speedtest/upload").post(body).build()).execute().use {
            if (it.isSuccessful) mbps(UPLOAD_BYTES.toLong(), System.nanoTime() - start) else -1.0
        }
    } catch (e: Exception) {
        -1.0
    }

    /**
     * Bits over seconds over a million: 5,000,000 bytes in 2 s give 40,000,000 bits / 2 s / 1e6 =
     * 20 Mbps; the Double division keeps sub-second timings exact.
     */
    private fun mbps(bytes: Long, nanos: Long): Double =
        if (bytes <= 0 || nanos <= 0) -1.0 else bytes * 8.0 / (nanos / 1e9) / 1_000_000
}
