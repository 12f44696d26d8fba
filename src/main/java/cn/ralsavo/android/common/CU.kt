/*
 * Holds helpers that read the stored live configuration, pick a client-specific image from a JSON
 * list, and look up the device's public IP address off the main thread. getOutNetIp runs
 * getOutNetIPImpl on the IO scheduler. getOutNetIPImpl walks the platforms endpoints in order and
 * falls back to the local IPv4 address when none returns a non-empty body.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.http.RecycleObserver
import cn.ralsavo.android.manager.MMKVManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.GsonBuilder

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object CU {
    /**
     * Parses the JSON string stored under "live_config_bean" in MMKV, using a fresh Gson instance
     * on every call.
     */
    fun getConfigBean(): LiveConfigBean = GsonBuilder().create().fromJson(MMKVManager.getInstance().getString("live_config_bean"), LiveConfigBean::class.java)

    /**
     * Returns image unless imagex is a JSON array holding an element whose JU.i value for
     * "clientId" equals the config's APPID. In that case the JU.s value for "src" of the first
     * such element is returned. A null config gives an appid of -1.
     */
    fun getImagex(configBean: LiveConfigBean?, image: String?, imagex: String?): String? {
        var image1 = image
        if (ObjectUtils.isNotEmpty(imagex)) {
            val appid = configBean?.APPID?.toInt() ?: -1
            // With Any as the target, Gson maps a JSON array to ArrayList; an object or primitive
            // skips the loop and keeps image.
            val data = GsonUtils.fromJson<Any>(imagex, Any::class.java)
            if (data is ArrayList<*>) {
                for (item in data) {
                    if (appid == JU.i(item, "clientId")) {
                        image1 = JU.s(item, "src")
                        break
                    }
                }
            }
        }
        return image1
    }

    fun getOutNetIp(activity: BaseAbstractActivity?, callback: (String) -> Unit) {
        activity?.showLoading()
        // No observeOn is applied, so the callback and hideLoading run on the IO thread. If the
        // emission fails, onError passes the local IPv4 address to the callback instead.
        Observable.create<String> { oe: ObservableEmitter<String>? ->
            oe?.onNext(getOutNetIPImpl(0))
        }
            .subscribeOn(Schedulers.io())
            .subscribe(object : RecycleObserver<String>() {
            override fun onNext(s: String) {
                callback.apply {
                    invoke(s)
                }
                activity?.hideLoading()
                super.onNext(s)
            }

            override fun onError(e: Throwable) {
                callback.apply {
                    invoke(NetworkUtils.getIPAddress(true))
                }
                activity?.hideLoading()
                super.onError(e)
            }
        })
    }

    private val  platforms = arrayOf(ProtocolAddress.SERVER_DOMAIN + "ip")
    /**
     * Recursive: index 0 tries the first endpoint, and a non-200 status, an empty body or an
     * exception moves on to index + 1. Past the last index the local IPv4 address is returned, so
     * with the single configured endpoint at most one request is made. Body lines are joined
     * without separators.
     */
    private fun getOutNetIPImpl(index: Int): String {
        if (index >= platforms.size) {
            return NetworkUtils.getIPAddress(true)
        }
        try {
            val url = URL(platforms[index])
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.readTimeout = 5000
            conn.connectTimeout = 5000
            conn.doInput = true
            conn.useCaches = false
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val reader = BufferedReader(InputStreamReader(conn.inputStream, "UTF-8"))
                val builder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    builder.append(line)
                }
                reader.close()
                conn.disconnect()
                builder.toString()?.takeIf { ObjectUtils.isNotEmpty(it) }?.let {
                    return it
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return getOutNetIPImpl(index + 1)
    }
}
