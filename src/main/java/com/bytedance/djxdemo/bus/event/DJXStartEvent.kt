package com.bytedance.djxdemo.bus.event

import com.bytedance.djxdemo.bus.BusEvent

/**
 * The short-drama SDK finished starting.
 */
class DJXStartEvent(val isSuccess: Boolean) : BusEvent()
