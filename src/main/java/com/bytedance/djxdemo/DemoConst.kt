/*
 * Constant file names of the JSON settings configurations used to initialize the SDK.
 */
package com.bytedance.djxdemo

object DemoConst {
    /**
     * SDK 初始化的配置
     */
    const val SDK_SETTINGS_CONFIG = "SDK_Setting_5406369.json"
    const val SDK_SETTINGS_CONFIG_OPPO = "SDK_Setting_5462109.json"
}
