/*
 * Logs each ad request event, including a failure's code and message, then forwards it to the
 * wrapped listener when one was given.
 */
package com.bytedance.djxdemo.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

/**
 * Logs the SDK's ad events and passes them on to [listener].
 */
class DefaultAdListener(private val listener: IDJXAdListener? = null) : IDJXAdListener {
    override fun onDJXAdRequest() {
        DemoLog.d(TAG, "onDJXAdRequest")
        // With no listener, the event is only logged.
        listener?.onDJXAdRequest()
    }

    override fun onDJXAdRequestFail(code: Int, msg: String?) {
        DemoLog.d(TAG, "onDJXAdRequestFail: $code $msg")
        listener?.onDJXAdRequestFail(code, msg)
    }

    companion object {
        private const val TAG = "DefaultAdListener"
    }
}
