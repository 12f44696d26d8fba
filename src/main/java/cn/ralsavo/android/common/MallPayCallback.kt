/*
 * Starts client-side payment once the mall order request succeeds and reports the outcome through
 * callBack. A messageCode of 30022 toasts the server message and reports -3, and any other non-200
 * reply or error reports -2. Otherwise the work goes to aliPayImpl or wxPayImpl, chosen by
 * platform.
 */
package cn.ralsavo.android.common

import android.app.Activity
import cn.ralsavo.android.http.Api
import com.google.gson.internal.LinkedTreeMap

class MallPayCallback(
    val callBack: (Any) -> Unit,
    val platform: Int,
    val activity: Activity
) : Api.CommonCallback<Any> {

    override fun onSuccess(map: Any?) {
        if (200 != JU.i(map, "messageCode")) {
            if (30022 == JU.i(map, "messageCode")) {
                LogicUtil.showToastLong(JU.s(map, "message"))
                callBack(-3)
            } else {
                callBack(-2)
            }
            return
        }
        val data = JU.m(map, "data") as LinkedTreeMap<*, *>?
        when (platform) {
            1 -> {
                // For platform 1, callBack is passed on to aliPayImpl with the tag "mall" instead
                // of being called here.
                LogicUtil.aliPayImpl(activity, data, callBack, "mall")
            }
            2 -> {
                LogicUtil.wxPayImpl(activity, JU.s(data, "preTradeData"))
                // For platform 2, tradeNo is reported right after wxPayImpl is called, without
                // waiting for any payment result. Platform values other than 1 and 2 leave
                // callBack uncalled.
                callBack(JU.s(data, "tradeNo"))
            }
        }
    }

    override fun onError(errMsg: String?) {
        callBack(-2)
    }
}
