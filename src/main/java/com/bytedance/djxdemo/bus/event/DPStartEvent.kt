package com.bytedance.djxdemo.bus.event

import com.bytedance.djxdemo.bus.BusEvent

/**
 * The content (DP) SDK finished starting.
 */
class DPStartEvent(val isSuccess: Boolean) : BusEvent()
