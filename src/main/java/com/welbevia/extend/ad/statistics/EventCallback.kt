/*
 * Receives ad statistics as an event name plus optional string parameters.
 */
package com.welbevia.extend.ad.statistics

interface EventCallback {
    /**
     * 统计广告
     */
    fun onEvent(eventName: String, paramMap: Map<String, String>? = null)
}
