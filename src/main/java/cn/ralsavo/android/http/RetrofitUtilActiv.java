/*
 * Builds a second singleton Retrofit client, set up like RetrofitUtil's but with the socket
 * factory loaded using the "activity" argument. Read and write limits are a longer 15 seconds, and
 * RalsavoErrorInterceptor is not added. Callers use getInstance().getApiServiceActiv(). The
 * Retrofit object is kept only as a local variable, because only the generated ApiService is
 * needed afterwards. Each singleton builds its own connection pool, so the two clients never share
 * connections.
 */
package cn.ralsavo.android.http;

import cn.ralsavo.android.R;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.Util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtilActiv {

    private static final String TAG = "HttpMethods";

    /**
     * This is evaluated at class load, so the application instance must already exist. The
     * trailing slash is required because Retrofit rejects base URLs that do not end in "/".
     */
    private static final String BASEURL = QuickGlobApplication.getInstance().getString(R.string.head_do_main)+ ":" + ProtocolAddress.PORT+"/";

    private static final int DEFAULT_TIMEOUT = 3;
    private static final int READ_TIMEOUT = 15;
    private static final int WRITE_TIMEOUT = 15;
    private static final int CONNECT_TIMEOUT = 5;

    private ApiService mApiServiceActiv;
    private static RetrofitUtilActiv mHttpMethods = null;

    private RetrofitUtilActiv() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Limits are in seconds: 15 for read and write, 5 for connect.
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.eventListenerFactory(QuickHttpEventListener.FACTORY);
        // Only the header and retry interceptors are added here, in that order; unlike
        // RetrofitUtil, there is no error interceptor.
        builder.addInterceptor(InterceptorUtil.HeaderInterceptor());
        builder.addInterceptor(InterceptorUtil.RetryInterceptor());
        builder.retryOnConnectionFailure(true);
        // Up to 32 idle connections kept for 5 minutes, in a pool separate from RetrofitUtil's.
        builder.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));

        builder.sslSocketFactory(Util.getSSLSocketFactory(QuickGlobApplication.getInstance(), "activity"), new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        });

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        /* 创建Retrofit实例 */
        Retrofit retrofitActiv = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(BASEURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        /**生成接口服务对象*/
        mApiServiceActiv = retrofitActiv.create(ApiService.class);
    }

    /**
     * Double null check: the unlocked check is the fast path, and the locked check stops a racing
     * thread from building a second instance.
     */
    public static RetrofitUtilActiv getInstance() {
        // 采用单例模式
        if (mHttpMethods == null) {
            synchronized (RetrofitUtilActiv.class) {
                if (mHttpMethods == null) {
                    mHttpMethods = new RetrofitUtilActiv();
                }
            }
        }
        return mHttpMethods;
    }

    //提供接口服务给外界
    public ApiService getApiServiceActiv() {
        return mApiServiceActiv;
    }
}
