/*
 * Wraps the content SDK's lifecycle behind one process-wide object. init must come before start,
 * and the start callback is one of two places that create the shared grid widget;
 * obtainGridFragment is the other. The grid and every draw widget send item taps through
 * onItemClick, which turns the title into a bus event. The grid widget lasts across callers until
 * releaseGridWidget destroys it and clears the field, after which the next start or
 * obtainGridFragment builds a new one.
 */
package com.bytedance.dpdemo.video.utils

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import com.bytedance.djxdemo.bus.Bus
import com.bytedance.djxdemo.bus.event.DPItemClickEvent
import com.bytedance.djxdemo.bus.event.DPStartEvent
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidget

/**
 * Sister of DJXHolder for the content (DP) SDK: init and start it, and build its draw and grid widgets. Start
 * success is posted as [DPStartEvent] and item taps as [DPItemClickEvent].
 */
object DPHolder {
    private const val TAG = "DPHolder"

    /**
     * The grid widget, made when the SDK starts and kept until [releaseGridWidget].
     */
    var mIDPWidget: IDPWidget? = null

    /**
     * The same grid widget, under the name some callers use.
     */
    @get:JvmName("getGridWidget")
    val MIDPWidget: IDPWidget?
        get() = mIDPWidget

    fun init(context: Context) {
        DPSdk.init(context)
    }

    fun isDPStarted(): Boolean = DPSdk.isStartSuccess()

    fun start(callback: ((Boolean) -> Unit)?) {
        DPSdk.start { isSuccess, msg ->
            Log.e(TAG, "start: $isSuccess, $msg")
            // Creates the grid only on success and only once, so a repeated start keeps the
            // existing grid instead of building a second one.
            if (isSuccess && mIDPWidget == null) {
                mIDPWidget = DPSdk.createGrid(::onItemClick)
            }
            Bus.getInstance().post(DPStartEvent(isSuccess))
            callback?.invoke(isSuccess)
        }
    }

    /**
     * Returns null rather than a widget while the SDK has not started; a widget made here is not
     * kept, so the caller owns it.
     */
    fun createDrawWidget(): IDPWidget? = if (isDPStarted()) DPSdk.createDraw(::onItemClick) else null

    /**
     * The grid widget's fragment, or null while the SDK has not started.
     */
    fun obtainGridFragment(): Fragment? {
        if (!isDPStarted()) return null
        return (mIDPWidget ?: DPSdk.createGrid(::onItemClick).also { mIDPWidget = it }).fragment
    }

    fun releaseGridWidget() {
        mIDPWidget?.destroy()
        mIDPWidget = null
    }

    private fun onItemClick(title: String) {
        Bus.getInstance().post(DPItemClickEvent(title))
    }
}
