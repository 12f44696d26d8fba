/*
 * Action run with no arguments that posts an empty map to the check7dayBox payment endpoint.
 * Check7DayBoxCallback turns the reply into one Boolean for callBack.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api

class Check7DayBoxAction(val callBack: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        Api.commonPostPay(
            LogicUtil.getServerPay() + "payment/pay/check7dayBox",
            mapOf<String, Any>(),
            Check7DayBoxCallback(callBack)
        )
    }

}
