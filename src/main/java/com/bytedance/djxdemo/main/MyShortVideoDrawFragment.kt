/*
 * Embeds a draw-style video widget from the DP SDK as a child fragment once that SDK has started.
 * initDraw can be reached from the start check in onViewCreated, from the DPHolder.start callback
 * or from a successful DPStartEvent on the bus. The initialized flag lets only the first
 * successful call create the widget. Lifecycle and visibility changes of this fragment are passed
 * on to the widget's fragment, and onDestroy destroys the widget and clears that state.
 */
package com.bytedance.djxdemo.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ConvertUtils
import com.bytedance.djxdemo.R
import com.bytedance.djxdemo.bus.Bus
import com.bytedance.djxdemo.bus.BusEvent
import com.bytedance.djxdemo.bus.event.DPStartEvent
import com.bytedance.dpdemo.video.utils.DPHolder
import com.bytedance.sdk.dp.IDPWidget

class MyShortVideoDrawFragment : Fragment() {
    private var dpWidget: IDPWidget? = null
    private var initialized = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_main_drama, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ViewGroup>(R.id.fl_container)
            .setPadding(0, 0, 0, -1 * ConvertUtils.dp2px(1f))
        Bus.getInstance().addListener(listener)
        if (DPHolder.isDPStarted()) {
            initDraw()
        } else {
            DPHolder.start { success ->
                Log.i(TAG, "DP start success=$success")
                if (success) {
                    initDraw()
                }
            }
        }
    }

    private fun initDraw() {
        if (!initialized && isAdded) {
            // If no widget is created, initialized stays false, so a later start event can try
            // again.
            val widget = DPHolder.createDrawWidget() ?: return
            initialized = true
            this.dpWidget = widget
            val fragment = widget.fragment
            // The child starts with this fragment's current visibility hint; later changes arrive
            // through setUserVisibleHint.
            fragment.userVisibleHint = userVisibleHint
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        dpWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        dpWidget?.fragment?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dpWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        dpWidget?.fragment?.userVisibleHint = isVisibleToUser
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
        // Any exception from destroy is swallowed, so the reset below always runs.
        try {
            dpWidget?.destroy()
        } catch (ignored: Exception) {
        }
        dpWidget = null
        initialized = false
    }

    private val listener: (BusEvent) -> Unit = {
        if (it is DPStartEvent && it.isSuccess) {
            initDraw()
        }
    }

    companion object {
        private const val TAG = "MyShortVideoDrawFragment"
    }
}
