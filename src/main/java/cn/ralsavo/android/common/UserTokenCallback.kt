/*
 * Saves the token from a token request and then continues with callBack. On error it asks
 * LogicUtil.getUserTokenImpl again, passing one fewer retry.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api

class UserTokenCallback(
    private val callBack: () -> Unit,
    private val retryTimes: Int,
    private val mapReq: HashMap<String, Any?>
) : Api.CommonCallback<Any> {

    override fun onSuccess(map: Any?) {
        LogicUtil.saveToken2SP(JU.s(map, "data"))
        callBack()
    }

    override fun onError(errMsg: String?) {
        // A callback with retryTimes 0 still retries once and passes -1. Only at -1 or below does
        // it give up and run callBack with no new token saved.
        if (retryTimes >= 0) {
            LogicUtil.getUserTokenImpl(mapReq, retryTimes - 1, callBack)
        } else {
            callBack()
        }
    }
}
