/*
 * Logs each drama-home item click and forwards the drama, possibly null, to the wrapped listener
 * if there is one.
 */
package com.bytedance.djxdemo.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Logs the drama home's events and passes them on to [listener].
 */
class DefaultDramaHomeListener(private val listener: IDJXDramaHomeListener?) : IDJXDramaHomeListener {
    override fun onItemClick(drama: DJXDrama?) {
        DemoLog.d("DefaultDramaHomeListener", "onItemClick: $drama")
        listener?.onItemClick(drama)
    }
}
