/*
 * Hosts the short-drama draw widget's fragment inside a FrameLayout whose id is generated once and
 * kept across recreation. The widget is built in onViewCreated when the SDK has already started,
 * or after DJXHolder.start succeeds. initDraw runs at most once per instance, and the widget is
 * destroyed in onDestroy.
 */
package com.bytedance.djxdemo.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bytedance.djxdemo.utils.DJXHolder
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget

/**
 * The short-drama tab: hosts the SDK's draw (feed) widget, starting the SDK first when needed.
 */
class MyDramaDrawFragment : Fragment() {
    private var dpWidget: IDJXWidget? = null
    private var containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restoring the saved id keeps the container on the same id that the restored child
        // fragment was placed into.
        savedInstanceState?.let { containerId = it.getInt(KEY_CONTAINER_ID, containerId) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = containerId }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DJXSdk.isStartSuccess()) {
            initDraw()
        } else {
            DJXHolder.start { if (it) initDraw() }
        }
    }

    private fun initDraw() {
        // Guards against building a second widget and against a start callback that arrives after
        // the fragment was detached.
        if (dpWidget != null || !isAdded) return
        val widget = DJXHolder.loadDramaDraw(null, null, null)
        dpWidget = widget
        // commitNowAllowingStateLoss runs the replace immediately and does not throw if state was
        // already saved.
        childFragmentManager.beginTransaction()
            .replace(containerId, widget.fragment)
            .commitNowAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        dpWidget?.destroy()
        dpWidget = null
    }

    private companion object {
        const val KEY_CONTAINER_ID = "drama_draw_container_id"
    }
}
