/*
 * Polls an order's status. messageCode 200 posts a sticky pay-result QuickEvent with the data and
 * passes 11 to callBack; other codes and errors call LogicUtil.queryOrderOneCent again with
 * retryTimes minus one.
 */
package cn.ralsavo.android.common

import android.app.Activity
import android.os.Handler
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.http.Api
import org.greenrobot.eventbus.EventBus

/**
 * 简介：轮询订单状态
 */
class OrderOneCentCallback(private val callBack: (Any) -> Unit, private val retryTimes: Int, private val activity: Activity, private val orderNo: String) : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any?) {
        if (200 == map.i("messageCode")) {
            EventBus.getDefault().postSticky(QuickEvent("event_action_mall_pay_result", map.m("data")))
            callBack(11)
        } else {
            // Retries wait 2500 ms while the lowered count is zero or more: retryTimes 1 waits,
            // while retryTimes 0 reruns at once with -1.
            Handler().postDelayed({
                LogicUtil.queryOrderOneCent(activity, orderNo, retryTimes - 1, callBack)
            }, if ((retryTimes - 1) >= 0) 2500 else 0)
        }
    }

    override fun onError(errMsg: String?) {
        Handler().postDelayed({
            LogicUtil.queryOrderOneCent(activity, orderNo, retryTimes - 1, callBack)
        }, if ((retryTimes - 1) >= 0) 2500 else 0)
    }
}
