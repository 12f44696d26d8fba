/*
 * Sets up the Nov SDK the same way DJXHolder sets up DJX: a debug, new-user config, an empty
 * privacy controller, DJXRouterImpl, and the settings asset chosen by LogicUtil.isOppo(). init
 * prepares the SDK, and start then forwards only the success flag to the optional callback.
 */
package com.bytedance.djxdemo.utils

import android.app.Application

import com.bytedance.sdk.djx.IDJXPrivacyController
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.nov.api.NovSdk
import com.bytedance.sdk.nov.api.NovSdkConfig

object NovHolder {

    private const val TAG = "NovHolder"

    fun init(application: Application) {
        doInitTask(application)
    }

    private fun doInitTask(application: Application) {
        val debug = true
        val privateController = object : IDJXPrivacyController() {}
        val sdkConfig = NovSdkConfig.Builder()
            .debug(debug)
            .newUser(true)
            .build()
        sdkConfig.privacyController = privateController
        sdkConfig.router = DJXRouterImpl()
        val sdkSettingName = if (LogicUtil.isOppo()) "SDK_Setting_5462109.json"
        else "SDK_Setting_5406369.json"
        NovSdk.init(application, sdkSettingName, sdkConfig)
    }

    fun start(callback: ((Boolean) -> Unit)?) {
        NovSdk.start(object : NovSdk.StartListener {
            // msg and error are dropped here, and unlike DJXHolder.start nothing is logged.
            override fun onStartComplete(isSuccess: Boolean, msg: String?, error: DJXError?) {
                callback?.invoke(isSuccess)
            }
        })
    }
}
