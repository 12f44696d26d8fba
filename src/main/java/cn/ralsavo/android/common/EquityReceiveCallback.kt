/*
 * Shows the result of an entitlement delivery request as a long toast and passes it to callBack,
 * whose first argument is always false.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager

class EquityReceiveCallback(private val callBack: (isVipEquity: Boolean, isNeedSetVip: Boolean) -> Unit) : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any?) {
        // Only messageCode 200 clears USER_PAYED_INFO and sets isNeedSetVip; errors and other
        // codes report delivery as pending.
        if (200 == map.i("messageCode")) {
            MMKVManager.getInstance().putString("USER_PAYED_INFO", "")
            LogicUtil.showToastLong("权益下发成功")
            callBack(false, true)
        } else {
            LogicUtil.showToastLong("订单支付成功，待权益下发")
            callBack(false, false)
        }
    }

    override fun onError(errMsg: String?) {
        LogicUtil.showToastLong("订单支付成功，待权益下发")
        callBack(false, false)
    }
}
