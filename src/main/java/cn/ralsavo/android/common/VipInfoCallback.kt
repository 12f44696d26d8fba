/*
 * Caches VIP info from the reply and forwards the whole reply, not just data, to callBack; errors
 * forward null instead.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.internal.LinkedTreeMap

class VipInfoCallback(private val callBack: (Any?) -> Unit) : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any?) {
        val m = JU.m(map, "data") as LinkedTreeMap<*, *>?
        if (ObjectUtils.isNotEmpty(m)) {
            // The stored vip_info value is the map's toString() output, in the {key=value} form
            // rather than JSON.
            MMKVManager.getInstance().putString("vip_info", m.toString())
        }

        val isVip = JU.b(m, "pptvVIP") || JU.b(m, "pptvTryVIP")
        // The PP flag is rewritten on every success, even when data was empty and vip_info was
        // left unchanged.
        MMKVManager.getInstance().putString("user.vip.pp", if (isVip) "1" else "0")

        callBack(map)
    }

    override fun onError(errMsg: String?) {
        callBack(null)
    }
}
