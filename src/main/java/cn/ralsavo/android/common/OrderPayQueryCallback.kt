/*
 * Callback of one payment-status query. A reply with messageCode 200 reports 11 to callBack. Any
 * other reply, or an error, schedules the next query through LogicUtil.queryOrderPay with one
 * retry fewer and the same activity, trade numbers and platform.
 */
package cn.ralsavo.android.common

import android.app.Activity
import android.os.Handler
import cn.ralsavo.android.http.Api

/**
 * 简介：支付订单状态轮询
 */
class OrderPayQueryCallback(private val callBack: (Any) -> Unit, private val retryTimes: Int, private val activity: Activity, private val outTradeNo: String, private val tradeNo: String, private val platform: Int) : Api.CommonCallback<Any> {
    /**
     * Polls the payment state and reports 11 once messageCode is 200.
     */
    override fun onSuccess(map: Any?) {
        if (200 == map.i("messageCode")) {
            callBack(11)
        } else {
            // Handler() binds to the calling thread's Looper. With retryTimes 1 the next query
            // runs with 0 after 2500 ms; with 0 it runs with -1 at once.
            Handler().postDelayed({
                LogicUtil.queryOrderPay(activity, outTradeNo, tradeNo, platform, retryTimes - 1, callBack)
            }, if ((retryTimes - 1) >= 0) 2500 else 0)
        }
    }

    /**
     * Errors retry the same way as non-200 replies.
     */
    override fun onError(errMsg: String?) {
        // This callback never ends the chain itself; it always hands the decremented count to
        // LogicUtil.queryOrderPay.
        Handler().postDelayed({
            LogicUtil.queryOrderPay(activity, outTradeNo, tradeNo, platform, retryTimes - 1, callBack)
        }, if ((retryTimes - 1) >= 0) 2500 else 0)
    }
}
