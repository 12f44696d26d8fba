/*
 * Follows the same flow as the mall payment callback but without the 30022 case, so every non-200
 * reply or network error reports -2.
 */
package cn.ralsavo.android.common

import android.app.Activity
import cn.ralsavo.android.http.Api
import com.google.gson.internal.LinkedTreeMap

class OneCentPayCallback(
    val callBack: (Any) -> Unit,
    val platform: Int,
    val activity: Activity
) : Api.CommonCallback<Any> {

    override fun onSuccess(map: Any?) {
        if (200 != JU.i(map, "messageCode")) {
            callBack(-2)
            return
        }
        val data = JU.m(map, "data") as LinkedTreeMap<*, *>?
        when (platform) {
            1 -> {
                // For platform 1, callBack goes to aliPayImpl tagged "oneCent", so this class does
                // not call it itself on that path.
                LogicUtil.aliPayImpl(
                    activity,
                    data,
                    callBack,
                    "oneCent"
                )
            }
            2 -> {
                LogicUtil.wxPayImpl(activity, JU.s(data, "preTradeData"))
                // For platform 2, tradeNo is reported as soon as wxPayImpl is called. Any platform
                // other than 1 or 2 reports nothing.
                callBack(JU.s(data, "tradeNo"))
            }
        }
    }

    override fun onError(errMsg: String?) {
        callBack(-2)
    }
}
