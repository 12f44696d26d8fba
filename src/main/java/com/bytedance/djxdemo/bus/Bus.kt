/*
 * Process-wide event bus: post calls every registered listener synchronously on the caller's
 * thread, in registration order.
 */
package com.bytedance.djxdemo.bus

import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-process event bus of the drama pages: listeners get every posted [BusEvent].
 */
class Bus private constructor() {
    private val listeners = CopyOnWriteArrayList<(BusEvent) -> Unit>()

    fun addListener(listener: (BusEvent) -> Unit) {
        // Equality is by function object, so adding the same lambda instance twice still delivers
        // once, and removal needs that same instance.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (BusEvent) -> Unit) {
        listeners.remove(listener)
    }

    fun post(event: BusEvent) {
        // The copy-on-write list iterates a snapshot, so a listener may remove itself during post
        // without breaking the loop.
        listeners.forEach { it(event) }
    }

    companion object {
        private val INSTANCE = Bus()

        @JvmStatic
        fun getInstance(): Bus = INSTANCE
    }
}
