/*
 * Ad lifecycle actions, each pairing an English map key with a localized value.
 */
package com.welbevia.extend.ad.statistics

enum class AdActionType(val key: String, val value: String) {
    Request("Request", "请求"),
    Loaded("Loaded", "填充"),
    Show("Show", "展示"),
    Click("Click", "点击"),
    Fail("Fail", "失败原因")
}
