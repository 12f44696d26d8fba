/*
 * Hands the response to callBack as a list of string maps, or null when it is not an ArrayList or
 * the request fails.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api
import com.google.gson.internal.LinkedTreeMap

class SearchRecommendWordsCallback(private val callBack: (ArrayList<LinkedTreeMap<String, String>>?) -> Unit) : Api.CommonCallback<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(list: Any) {
        callBack(list as? ArrayList<LinkedTreeMap<String, String>>)
    }

    override fun onError(errMsg: String?) {
        callBack(null)
    }
}
