/*
 * Measures each call from callStart to whichever of callEnd or callFailed ends it, then logs the
 * duration with the url.
 */
package cn.ralsavo.android.http

import cn.ralsavo.android.common.Logger
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/** Logs how long each API call takes, and its failures. */
class QuickHttpEventListener(private val url: String) : EventListener() {
    private var start = 0L

    override fun callStart(call: Call) {
        start = System.currentTimeMillis()
    }

    override fun callEnd(call: Call) {
        Logger.dd(TAG, "$url ${System.currentTimeMillis() - start}ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        Logger.ee(TAG, "$url failed after ${System.currentTimeMillis() - start}ms: ${ioe.message}")
    }

    companion object {
        private const val TAG = "QuickHttp"

        @JvmField
        val FACTORY = EventListener.Factory { call -> QuickHttpEventListener(call.request().url.toString()) }
    }
}
