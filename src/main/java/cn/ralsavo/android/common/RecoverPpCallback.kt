/*
 * Reports the result of recovering PP benefits with a toast, and passes data.vipInfo to callBack
 * only when messageCode is 200.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api

class RecoverPpCallback(val callBack: (Any) -> Unit) : Api.CommonCallback<Any> {

    override fun onSuccess(map: Any?) {
        if (200 == JU.i(map, "messageCode")) {
            LogicUtil.showToastShort("已成功恢复PP视频权益")
            callBack(JU.m(JU.m(map, "data"), "vipInfo"))
        } else {
            // Non-200 replies and transport errors show the same failure toast and do not call
            // callBack.
            LogicUtil.showToastShort("恢复PP视频权益失败，请稍后重试")
        }
    }

    override fun onError(errMsg: String) {
        LogicUtil.showToastShort("恢复PP视频权益失败，请稍后重试")
    }
}
