/*
 * Supplies the url rewrite and two OkHttp interceptors around one shared server list. The list is
 * cached in a volatile field and read from MMKV on first use. refreshServerList replaces it, and
 * RetryInterceptor reorders it when a fallback server answers. replaceWithFirstServerDomain then
 * uses the new head.
 */
package cn.ralsavo.android.http

import cn.ralsavo.android.R
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.manager.MMKVManager
import com.blankj.utilcode.util.Utils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * OkHttp helpers of the API clients and the domain failover: the server list (from SerConfig, kept in MMKV as
 * "server_list") holds the hosts that may stand for the built-in domain (R.string.head_do_main), the first one preferred.
 */
object InterceptorUtil {
    private val domain: String by lazy { Utils.getApp().getString(R.string.head_do_main) }
    @Volatile
    private var serverList: List<String>? = null

    /**
     * Storage is read only while the cache is null; a list set by refreshServerList, even an empty
     * one, is never replaced from storage.
     */
    private fun servers(): List<String> = serverList ?: parse(MMKVManager.getInstance().getString("server_list", "") ?: "").also { serverList = it }

    /**
     * Parses the stored list's string form: "[a, null, b]" becomes [a, b].
     */
    private fun parse(stored: String) = stored.replace("[", "").replace("]", "").split(",").map { it.trim() }.filter { it.isNotEmpty() && it != "null" }

    @JvmStatic
    fun refreshServerList(list: List<String?>) {
        // Updates the cache only; nothing is written back to MMKV.
        serverList = list.filterNotNull().map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** The url on the preferred server when it points at the built-in domain. */
    @JvmStatic
    fun replaceWithFirstServerDomain(url: String): String {
        val first = servers().firstOrNull() ?: return url
        // Only the built-in prefix is swapped: domain + "/api/x" becomes first + "/api/x". Other
        // urls come back unchanged, as does every url when the list is empty.
        return if (url.startsWith(domain)) first + url.substring(domain.length) else url
    }

    /** Adds the app's package, version and channel to every request. */
    @JvmStatic
    fun HeaderInterceptor() = Interceptor { chain ->
        val app = Utils.getApp()
        chain.proceed(
            chain.request().newBuilder()
                .header("packageName", app.packageName)
                .header("appVersion", Kits.Package.getVersionName(app).replace(".", ""))
                .header("channel", Kits.ManifestMetaData.getString(app, "UMENG_CHANNEL"))
                .build()
        )
    }

    /** A call to the built-in domain or to a listed server that fails is tried on the other listed servers; the one that answers becomes the preferred one. */
    @JvmStatic
    fun RetryInterceptor() = Interceptor { chain ->
        val request = chain.request()
        val url = request.url.toString()
        val list = servers()
        // Listed servers are matched before the built-in domain; urls matching neither are never
        // retried.
        val current = (list + domain).firstOrNull { url.startsWith(it) }
        var error: IOException? = null
        var response: Response? = try {
            chain.proceed(request)
        } catch (e: IOException) {
            error = e
            null
        }
        // Retries follow a thrown IOException or a 5xx status; 4xx answers are returned as they
        // are.
        if ((response == null || response.code >= 500) && current != null) {
            // The built-in domain is never used as a fallback. Calling proceed more than once is
            // allowed only in application interceptors, so this must be added with addInterceptor.
            for (server in list.filter { it != current }) {
                response?.close()
                response = try {
                    chain.proceed(request.newBuilder().url(server + url.substring(current.length)).build())
                } catch (e: IOException) {
                    error = e
                    null
                }
                if (response != null && response.code < 500) {
                    Logger.dd("InterceptorUtil", "switched to $server")
                    // The server that answered moves to the front: with [A, B, C] and B failing,
                    // if A returns 500 and C returns 200, the list becomes [C, A, B].
                    serverList = listOf(server) + list.filter { it != server }
                    break
                }
            }
        }
        // When every server fails, the last attempt's 5xx response is returned; if that attempt
        // threw instead, its IOException is thrown.
        response ?: throw error ?: IOException("no server answered")
    }
}
