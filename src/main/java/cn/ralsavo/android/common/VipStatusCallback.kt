/*
 * Reduces a VIP info reply to one Boolean, which is true when pptvVIP or pptvTryVIP in data reads
 * true.
 */
package cn.ralsavo.android.common

import com.google.gson.internal.LinkedTreeMap

class VipStatusCallback(private val callBack: (Boolean) -> Unit) :
    (Any?) -> Unit {

    override fun invoke(data: Any?) {
        val m = JU.m(data, "data") as LinkedTreeMap<*, *>?
        val pptIsVip = JU.b(m, "pptvVIP") || JU.b(m, "pptvTryVIP")
        callBack(pptIsVip)
    }
}
