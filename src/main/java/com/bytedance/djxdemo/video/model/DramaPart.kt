package com.bytedance.djxdemo.video.model

/**
 * One episode of a drama: its 1-based [index] and the drama it belongs to.
 */
class DramaPart(val index: Int, val dramaId: Long)
