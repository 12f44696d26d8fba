/*
 * Turns the check7dayBox reply into one Boolean for the caller, falling back on login state
 * whenever the server gives no usable answer.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.UserManager

class Check7DayBoxCallback(val callBack: (Boolean) -> Unit) : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any?) {
        if (200 == JU.i(map, "messageCode")) {
            // With messageCode 200, false is reported only when data reads false and the user is
            // logged in; every other case gives true.
            if (!JU.b(map, "data") && UserManager.isLogin()) {
                callBack(false)
            } else {
                callBack(true)
            }
        } else {
            // Non-200 replies and transport errors follow one rule: true for guests, false for
            // logged-in users.
            callBack(!UserManager.isLogin())
        }
    }

    override fun onError(errMsg: String?) {
        callBack(!UserManager.isLogin())
    }
}
