/*
 * Order payment callback. Non-200 replies and errors report -2. On success, platform 1 routes data
 * to aliPayImpl with no tag argument. Platform 2 starts wxPayImpl with preTradeData and reports
 * tradeNo.
 */
package cn.ralsavo.android.common

import android.app.Activity
import cn.ralsavo.android.http.Api
import com.google.gson.internal.LinkedTreeMap

class OrderPayCallback(
    val callBack: (Any) -> Unit,
    val platform: Int,
    val activity: Activity
) : Api.CommonCallback<Any> {

    override fun onSuccess(map: Any?) {
        if (200 != JU.i(map, "messageCode")) {
            callBack(-2)
            return
        }
        // The nullable cast lets a missing data object reach the payment code as null, while any
        // other non-LinkedTreeMap value throws ClassCastException here.
        val data = JU.m(map, "data") as LinkedTreeMap<*, *>?
        when (platform) {
            1 -> {
                LogicUtil.aliPayImpl(activity, data, callBack)
            }
            2 -> {
                LogicUtil.wxPayImpl(activity, JU.s(data, "preTradeData"))
                callBack(JU.s(data, "tradeNo"))
            }
        }
    }

    override fun onError(errMsg: String?) {
        callBack(-2)
    }
}
