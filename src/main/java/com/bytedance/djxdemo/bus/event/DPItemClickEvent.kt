package com.bytedance.djxdemo.bus.event

import com.bytedance.djxdemo.bus.BusEvent

/**
 * An item of a content (DP) widget was opened; [name] is its title.
 */
class DPItemClickEvent(val name: String) : BusEvent()
