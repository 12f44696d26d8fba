/*
 * Judges a token response and logs one "success" or "failure" statistics event. Success needs
 * i("code") of at least 200, a true tokenType in data, and an expireTime beyond now plus tValue;
 * only then does it call LogicUtil.initHa and store the expiry.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager

internal class AliTokenCallback(private val tValue: Long) : Api.CommonCallback<Any> {
    override fun onSuccess(map: Any) {
        val code = map.i("code")
        if (code >= 200) {
            val tokenValidate = map.m("data").b("tokenType")
            if (tokenValidate) {
                val expireTime = map.m("data").l("expireTime")
                // Both sides are in seconds. For example, now 1000, tValue 300 and expireTime 1200
                // give 1300, which is not below 1200, so this counts as failure.
                if (System.currentTimeMillis() / 1000 + tValue < expireTime) {
                    UmengEvent.commonStatistics("Aliyun_EmasService_Event", "key", "success")
                    LogicUtil.initHa()
                    MMKVManager.getInstance().putLong("aliTokenExpireTime", expireTime)
                } else {
                    UmengEvent.commonStatistics("Aliyun_EmasService_Event", "key", "failure")
                }
            } else {
                UmengEvent.commonStatistics("Aliyun_EmasService_Event", "key", "failure")
            }
        } else {
            UmengEvent.commonStatistics("Aliyun_EmasService_Event", "key", "failure")
        }
    }

    override fun onError(errMsg: String?) {
        UmengEvent.commonStatistics("Aliyun_EmasService_Event", "key", "failure")
    }
}
