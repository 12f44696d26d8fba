/*
 * Logs each draw-feed item click with its drama, possibly null, and forwards it to the wrapped
 * listener when one is given.
 */
package com.bytedance.djxdemo.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Logs the draw feed's events and passes them on to [listener].
 */
class DefaultDrawListener(private val listener: IDJXDrawListener?) : IDJXDrawListener {
    override fun onDJXItemClick(drama: DJXDrama?) {
        DemoLog.d("DefaultDrawListener", "onDJXItemClick: $drama")
        listener?.onDJXItemClick(drama)
    }
}
