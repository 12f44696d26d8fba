/*
 * Relays app foreground and background changes to every function in LogicUtil.mCallBackFunMap,
 * passing true on foreground and false on background; the map keys are ignored.
 */
package cn.ralsavo.android.common

import android.app.Activity
import com.blankj.utilcode.util.Utils

/**
 * 简介：应用状态监听
 */
class AppStatusListener : Utils.OnAppStatusChangedListener {

    override fun onForeground(activity: Activity) {
        for ((_, value) in LogicUtil.mCallBackFunMap) {
            value(true)
        }
    }

    override fun onBackground(activity: Activity) {
        for ((_, value) in LogicUtil.mCallBackFunMap) {
            value(false)
        }
    }
}
