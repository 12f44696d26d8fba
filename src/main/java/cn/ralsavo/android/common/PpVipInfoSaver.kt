/*
 * Caches the PP VIP flag from a VIP info reply. It stores "1" under user.vip.pp when pptvVIP or
 * pptvTryVIP in data reads true, and "0" otherwise.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.manager.MMKVManager
import com.google.gson.internal.LinkedTreeMap

object PpVipInfoSaver: (Any?) -> Unit {
    override fun invoke(map: Any?) {
        val m = JU.m(map, "data") as LinkedTreeMap<*, *>?
        val isVip = JU.b(m, "pptvVIP") || JU.b(m, "pptvTryVIP")
        MMKVManager.getInstance().putString("user.vip.pp", if (isVip) "1" else "0")
    }
}
