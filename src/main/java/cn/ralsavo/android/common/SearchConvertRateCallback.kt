/*
 * Receives a response and ignores both its success and error outcomes.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api

class SearchConvertRateCallback : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any?) {

    }

    override fun onError(errMsg: String?) {
    }
}
