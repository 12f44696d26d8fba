/*
 * Runs the boot sequence of three requests on one io thread: a domain list fetch, a server time
 * fetch, then a server config request. The domain step decrypts the fetched text, merges it with
 * the hosts stored under "server_list", saves the result and hands it to InterceptorUtil. The time
 * step stores a seconds offset and the absolute time. The config request delivers its body, or an
 * empty string on failure, to the callback stored by startSeqRequest. The finished flag is cleared
 * on start and is set only through setSerConfig.
 */
package cn.ralsavo.android.common.boot

import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.http.InterceptorUtil
import cn.ralsavo.android.http.RecycleObserver
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.secret.QuickStringEncrypt
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.ObjectUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * 启动时依次请求域名列表、服务器时间和服务器配置，域名请求成功的，服务器列表存储在本地
 */
object SerConfig {

    /**
     * Assigned in startSeqRequest before any request runs, so serverConfig's observer always finds
     * it set.
     */
    private lateinit var mSerConfigCallback: (String) -> Unit

    /**
     * Reports only what callers passed to setSerConfig, not the state of the requests themselves.
     */
    fun isSerConfigFinished(): Boolean {
        return mIsConfigRequestBack
    }

    private var mIsConfigRequestBack: Boolean = false

    /**
     * The three steps run in order inside one subscription. The first two block until they finish,
     * and serverConfig then starts its own async request. startTime is used only to log elapsed
     * milliseconds.
     */
    fun startSeqRequest(startTime: Long, callBack: (String) -> Unit) {
        mIsConfigRequestBack = false
        mSerConfigCallback = callBack
        Observable.create<Any> {
            domainRequest(startTime)
            serverTime(startTime)
            serverConfig(startTime)
        }.subscribeOn(Schedulers.io()).subscribe(RecycleObserver<Any>())
    }

    private fun domainRequest(start: Long) {
        var json = Util.get("https://storage.example/images/20210329/ralsavo_android/3B555823-3C2F-4792-AD78-2C42EB952ECC")
        // A reply that is empty or starts with an XML header counts as failure, and the stored
        // list is left unchanged.
        var isSuccess = ObjectUtils.isNotEmpty(json) && json.startsWith("<?xml").not()
        if (isSuccess) {
            // If decryption throws, the text becomes empty and the stored list stays untouched,
            // though isSuccess remains true for the log.
            json = try {
                val decrypt = QuickStringEncrypt("REPLACE_WITH_DECRYPT_KEY")
                decrypt.decrypt(json, 2)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            if (ObjectUtils.isNotEmpty(json)) {
                val split = json.split("\n")
                // The stored value is a List.toString form, so "[a, b]" loses its brackets and
                // splits into "a" and " b", which are trimmed below.
                val originString = MMKVManager.getInstance().getString("server_list", "")
                val originList =
                    originString.replace("[", "").replace("]", "").split(",")
                val newList = mutableListOf<String?>()
                for (item in originList) {
                    val hostUrl = item.trim()
                    // An old host is kept only if the new text contains it as a substring.
                    // Duplicates are dropped and the old order is kept.
                    if (ObjectUtils.isNotEmpty(hostUrl) && json.contains(hostUrl) && newList.contains(
                            hostUrl
                        ).not()
                    ) {
                        newList.add(hostUrl)
                    }
                }
                // Example: stored "[a, b]" and text "b\nc!" give [b] after the loop above. Then
                // "b" is skipped as present and "c!" puts c first, giving [c, b]. Blank lines are
                // ignored.
                for (item in split) {
                    if (ObjectUtils.isEmpty(item.trim())) {

                    } else if (item.endsWith("!")) {
                        // 以“!”结尾的地址作为首选服务器
                        val newMainUrl = item.replace("!", "").trim()
                        // Removing before inserting at index 0 moves a host rather than
                        // duplicating it. With several "!" lines, the last one ends up first.
                        newList.remove(newMainUrl)
                        newList.add(0, newMainUrl)
                    } else {
                        if (newList.contains(item.trim()).not()) {
                            newList.add(item.trim())
                        }
                    }
                }
                // Saved in the same bracketed toString form that the parsing above reads back.
                MMKVManager.getInstance().putString("server_list", newList.toString())
                InterceptorUtil.refreshServerList(newList)
            }
        }
        // The reported success reflects only the fetch check, not decryption.
        Logger.dd("Boot_Time", "DomainRequest ${if (isSuccess) "Success" else "Fail"}：${System.currentTimeMillis() - start}")
        BootOpt.addLog("Domain${if (isSuccess) "S" else "F"}", System.currentTimeMillis() - start)
    }

    /**
     * The reply is parsed as seconds. For a server value of 1000 and a local time of 990000 ms,
     * the offset stored is 10. An unparseable reply stores nothing, so earlier values remain.
     */
    private fun serverTime(start: Long) {
        val timeStr = Util.getWithRetry(ProtocolAddress.OSTIME_URL, null, false)
        val time = timeStr.toLongOrNull()
        if (time != null) {
            MMKVManager.getInstance().putLong(
                "server_time", time - System.currentTimeMillis() / 1000
            )
            MMKVManager.getInstance().putLong(
                "server_time_absolute", time
            )
        }
        Logger.dd("Boot_Time", "DomainRequest + ServerTime=$time ：${System.currentTimeMillis() - start}")
        BootOpt.addLog("SerTime${if (time != null) "S" else "F"}", System.currentTimeMillis() - start)
    }

    private fun serverConfig(start: Long) {
        // Cleared before every request so an earlier value does not survive. This file never
        // writes it again.
        MMKVManager.getInstance().putString("play_stop", "")
        // The key joins APP_CONFIG, "_play_stop_" and the UMENG_CHANNEL metadata, and it is sent
        // comma-joined with SERVER_CONFIG in one path.
        val url =
            ProtocolAddress.APP_CONFIG + "_play_stop_" + MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
        // Results are observed on the main thread, so the callback runs there.
        Api.getApiService().getResponseBody(ProtocolAddress.SERVER_CONFIG + "," + url)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody?>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    Logger.dd("Boot_Time", "DomainRequest + ServerTime + ServerConfig Fail：${System.currentTimeMillis() - start}毫秒")
                    BootOpt.addLog("ConfigF", System.currentTimeMillis() - start)
                    // Failure is signalled to the callback by an empty string.
                    mSerConfigCallback.invoke("")
                }

                override fun onSuccess(response: ResponseBody?) {
                    Logger.dd("Boot_Time", "DomainRequest + ServerTime + ServerConfig Success：${System.currentTimeMillis() - start}毫秒")
                    BootOpt.addLog("ConfigS", System.currentTimeMillis() - start)
                    // A null body is also passed on as an empty string.
                    val resultString = response?.string() ?: ""
                    mSerConfigCallback.invoke(resultString)
                }
            })
    }

    fun setSerConfig(isConfigRequestBack: Boolean) {
        mIsConfigRequestBack = isConfigRequestBack
    }


}
