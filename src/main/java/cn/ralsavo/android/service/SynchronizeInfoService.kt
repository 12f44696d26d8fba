/*
 * Clears the local collect store, then fetches collect info for types 1 through 4, each with
 * length 100, and adds the results locally. onHandleIntent runs on the IntentService worker thread
 * and blocks on a latch. Every callback, success or error, counts the latch down once. The handler
 * returns when all four have reported or after 10 seconds.
 */
package cn.ralsavo.android.service

import android.app.IntentService
import android.content.Intent

import cn.ralsavo.android.bean.CollectDataBase
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.database.LitepalManager
import cn.ralsavo.android.http.Api

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SynchronizeInfoService : IntentService("SynchronizeInfoService") {

    /**
     * Sent as the "length" parameter of each of the four requests.
     */
    private val length = 100

    /**
     * Because deleteAll runs first, local collect data stays empty for any type whose request
     * fails or returns null.
     */
    override fun onHandleIntent(intent: Intent?) {
        //开始前先清空数据
        LitepalManager.deleteAll()
        //开启线程去拉去数据
        val countDownLatch = CountDownLatch(4)
        val params1 = HashMap<String, String>()
        params1["length"] = length.toString()
        params1["type"] = "1"
        startSynchronize(ProtocolAddress.USER_COLLECT_INFO, params1, countDownLatch)
        val params2 = HashMap<String, String>()
        params2["length"] = length.toString()
        params2["type"] = "2"
        startSynchronize(ProtocolAddress.USER_COLLECT_INFO, params2, countDownLatch)
        val params3 = HashMap<String, String>()
        params3["length"] = length.toString()
        params3["type"] = "3"
        startSynchronize(ProtocolAddress.USER_COLLECT_INFO, params3, countDownLatch)
        val params4 = HashMap<String, String>()
        params4["length"] = length.toString()
        params4["type"] = "4"
        startSynchronize(ProtocolAddress.USER_COLLECT_INFO, params4, countDownLatch)
        // The boolean result of await is ignored, so a timeout looks the same as completion. The
        // handler returns after 10 seconds at most.
        countDownLatch.await(10L, TimeUnit.SECONDS)
    }

    private fun startSynchronize(
        url: String,
        params: HashMap<String, String>,
        countDownLatch: CountDownLatch
    ) {
        // Only USER_COLLECT_INFO is handled. Any other url sends nothing and never counts down, so
        // await would wait the full 10 seconds.
        if (url == ProtocolAddress.USER_COLLECT_INFO) {
            Api.getCollectData(params,
                object : Api.CommonCallback<List<CollectDataBase>> {
                    // A null list is not stored, but the latch is still counted down so the wait
                    // can finish.
                    override fun onSuccess(t: List<CollectDataBase>?) {
                        if (t != null) {
                            LitepalManager.addCollectInfo(t)
                        }
                        countDownLatch.countDown()
                    }

                    override fun onError(errMsg: String?) {
                        countDownLatch.countDown()
                    }
                })
        }
    }
}
