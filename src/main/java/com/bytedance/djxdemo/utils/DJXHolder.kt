/*
 * Sets up the DJX drama SDK and builds its two kinds of widget. init configures and initialises
 * the SDK, start reports the start result through an optional callback, and the two builders
 * create widgets from DJXSdk.factory(). Both builders wrap the caller's listeners in Default*
 * adapters. They also pass a detail config whose unlock listener gets the same set constant that
 * obtain receives.
 */
package com.bytedance.djxdemo.utils

import android.content.Context
import android.util.Log

import com.bytedance.djxdemo.drama.DramaCustomDetailActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXPrivacyController
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams

object DJXHolder {
    private const val TAG = "Drama"

    fun init(application: Context) {
        doInitTask(application)
    }

    /**
     * Builds a debug config flagged as a new user and attaches an empty privacy controller
     * subclass and DJXRouterImpl. It then picks the settings asset by channel: the first file name
     * when LogicUtil.isOppo() is true, otherwise the second.
     */
    private fun doInitTask(application: Context) {
        val debug = true
        val privateController = object : IDJXPrivacyController() {}
        val sdkConfig = DJXSdkConfig.Builder()
            .debug(debug)
            .newUser(true)
            .build()

        // These are assigned on the already built config object, after build() has returned.
        sdkConfig.privacyController = privateController
        sdkConfig.router = DJXRouterImpl()
        val sdkSettingName = if (LogicUtil.isOppo()) "SDK_Setting_5462109.json"
        else "SDK_Setting_5406369.json"
        DJXSdk.init(application, sdkSettingName, sdkConfig)
    }

    /**
     * The callback gets only the success flag. The message and error are only logged, at error
     * level even when the start succeeds.
     */
    fun start(callback: ((Boolean) -> Unit)?) {
        DJXSdk.start { isSuccess, msg, error ->
            Log.e(TAG, "doInitTask: $isSuccess, $msg, $error")
            callback?.invoke(isSuccess)
        }
    }

    /**
     * Creates the feed-style draw widget, whose episodes use the common unlock-ad mode with
     * LOCK_SET. The caller's adListener goes raw into the detail config but is wrapped in
     * DefaultAdListener for the feed itself. Null listeners are handed to the wrappers unchanged.
     */
    fun loadDramaDraw(
        dramaListener: IDJXDramaListener?,
        drawListener: IDJXDrawListener?,
        adListener: IDJXAdListener?
    ): IDJXWidget {

        val dramaDetailConfig: DJXDramaDetailConfig = DJXDramaDetailConfig
            .obtain(DJXDramaUnlockAdMode.MODE_COMMON, LOCK_SET, DefaultDramaUnlockListener(LOCK_SET, null))
            .listener(DefaultDramaListener(dramaListener))
            .adListener(adListener)

        val drawWidgetParams = DJXWidgetDrawParams.obtain()
            .adOffset(2)
            .drawContentType(1)
            .drawChannelType(1)
            .hideClose(true, null)
            .bottomOffset(8)
            .hideChannelName(true)
            .hideFavorButton(true)
            .hideLikeButton(true)
            .detailConfig(dramaDetailConfig)
            .listener(DefaultDrawListener(drawListener))
            .adListener(DefaultAdListener(adListener))
            .setEnterDelegate { _, drama, _ ->
                Log.d(TAG, "setEnterDelegate: $drama")
                // Entering a drama from the feed routes to DramaCustomDetailActivity with the
                // drama's id and current episode index.
                DramaCustomDetailActivity.playDrama(drama.id, drama.index)
            }

        return DJXSdk.factory().createDraw(drawWidgetParams)
    }

    /**
     * Creates the drama home widget with the back button hidden, using the common unlock-ad mode
     * with FREE_SET. A null listener is passed to DefaultDramaHomeListener as is.
     */
    fun loadDramaHome(
        listener: IDJXDramaHomeListener?
    ): IDJXWidget {
        val dramaDetailConfig = DJXDramaDetailConfig
            .obtain(DJXDramaUnlockAdMode.MODE_COMMON, FREE_SET, DefaultDramaUnlockListener(FREE_SET, null))
        val drawWidgetParams = DJXWidgetDramaHomeParams
            .obtain(dramaDetailConfig)
            .showBackBtn(false)
            .listener(DefaultDramaHomeListener(listener))
        return DJXSdk.factory().createDramaHome(drawWidgetParams)
    }

    /**
     * Both constants hold 888 and are used both as the second argument of
     * DJXDramaDetailConfig.obtain and for DefaultDramaUnlockListener.
     */
    const val FREE_SET = 888
    const val LOCK_SET = 888
}
