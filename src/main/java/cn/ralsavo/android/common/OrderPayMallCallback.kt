/*
 * Polls a mall order's payment status. On messageCode 200 it posts the data as a sticky pay-result
 * QuickEvent and passes 11 to callBack; otherwise, or on error, it reruns
 * LogicUtil.queryOrderPayMall with one retry fewer.
 */
package cn.ralsavo.android.common

import android.app.Activity
import android.os.Handler
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.http.Api
import org.greenrobot.eventbus.EventBus

/**
 * 简介：商城支付订单状态轮询
 */
class OrderPayMallCallback(private val callBack: (Any) -> Unit, private val retryTimes: Int, private val activity: Activity, private val orderNo: String) : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any?) {
        if (200 == map.i("messageCode")) {
            EventBus.getDefault().postSticky(QuickEvent("event_action_mall_pay_result", map.m("data")))
            callBack(11)
        } else {
            // The delay is 2500 ms while retryTimes - 1 is zero or more; for example retryTimes 0
            // reruns immediately with -1.
            Handler().postDelayed({
                LogicUtil.queryOrderPayMall(activity, orderNo, retryTimes - 1, callBack)
            }, if ((retryTimes - 1) >= 0) 2500 else 0)
        }
    }

    override fun onError(errMsg: String?) {
        Handler().postDelayed({
            LogicUtil.queryOrderPayMall(activity, orderNo, retryTimes - 1, callBack)
        }, if ((retryTimes - 1) >= 0) 2500 else 0)
    }
}
