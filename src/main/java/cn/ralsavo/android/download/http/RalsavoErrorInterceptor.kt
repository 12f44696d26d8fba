/*
 * OkHttp interceptor that fails each call with a bare IOException when
 * InternetUtil.isInternetAvalable() returns false; otherwise it sends an equivalent rebuilt copy
 * of the request down the chain.
 */
package cn.ralsavo.android.download.http

import cn.ralsavo.android.common.InternetUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RalsavoErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!InternetUtil.isInternetAvalable()) {
            throw IOException()
        }
        request = request.newBuilder().build()
        return chain.proceed(request)
    }
}
