/*
 * Turns a purchase-check response into a code for callBack: 0 when messageCode is 200 and
 * i("data") is not positive, otherwise -1 with a toast saying either already purchased or request
 * error.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api

class OneCentRightCallback(private val callBack: (Any) -> Unit) : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any?) {
        if (200 == map.i("messageCode")) {
            if (map.i("data") > 0) {
                LogicUtil.showToastLong("您已经购买过了！")
                callBack(-1)
            } else {
                callBack(0)
            }
        } else {
            LogicUtil.showToastLong("请求出错")
            callBack(-1)
        }
    }

    override fun onError(errMsg: String?) {
        LogicUtil.showToastLong("请求出错")
        callBack(-1)
    }
}
