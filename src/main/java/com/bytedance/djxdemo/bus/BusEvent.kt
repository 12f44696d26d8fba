package com.bytedance.djxdemo.bus

/**
 * Base of the events posted on [Bus].
 */
open class BusEvent
