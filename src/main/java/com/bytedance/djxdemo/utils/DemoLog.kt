/*
 * Routes the demo's debug logs through one place; d writes msg under tag at Log.d level.
 */
package com.bytedance.djxdemo.utils

import android.util.Log

object DemoLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
