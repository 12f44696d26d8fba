/*
 * Static helpers shared across screens: lenient number parsing, activity transitions and system
 * bars, a TLS socket factory built on the system trust store, and blocking GET requests over one
 * shared OkHttp client with 10 s connect and read timeouts.
 */
package cn.ralsavo.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import cn.ralsavo.android.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Util {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    /**
     * Falls back to the double parse and truncates toward zero: "12.7" gives 12; "3000000000"
     * gives Integer.MAX_VALUE because the cast saturates; null and non-numbers end at 0.
     */
    public static int parserInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return (int) parserDouble(s);
        }
    }

    /**
     * Any failure, NullPointerException from null included, returns 0, so callers cannot tell "0"
     * from bad input.
     */
    public static double parserDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Screen transition: 2 = a screen opens (slides in from the right), anything else = it closes. */
    public static void animotionStyle(Context context, int style) {
        // overridePendingTransition only acts on an Activity, right after its startActivity or
        // finish; other contexts are ignored.
        if (!(context instanceof Activity)) return;
        if (style == 2) {
            ((Activity) context).overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left);
        } else {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public static void setViewGone(View v, boolean gone) {
        if (v != null) v.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static String getExtPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Looks the flag up by name in the framework resources. getIdentifier returns 0 when the
        // name is absent, which reads as no navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static void hideNavigationBar(Window window) {
        // Immersive sticky: the bar hides and comes back briefly on an edge swipe, while the
        // layout flag keeps content sized as if the bar were hidden.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private static X509TrustManager systemTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's installed CA certificates; the
        // first X509TrustManager it offers is used.
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
        }
        throw new KeyStoreException("no X509TrustManager");
    }

    /** TLS socket factory for the API clients (name says which client); it checks the servers' certificates against the system's trusted CAs. */
    public static SSLSocketFactory getSSLSocketFactory(Context context, String name) {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            final X509TrustManager system = systemTrustManager();
            ssl.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Server chains go to the system manager unchanged, so its
                    // CertificateException aborts the handshake.
                    system.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return system.getAcceptedIssuers();
                }
            }}, new SecureRandom());
            return ssl.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure falls back to the platform default factory instead of throwing.
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    public static String getVersion(Context context) {
        return Kits.Package.getVersionName(context);
    }

    /** Blocking GET; the body, or "" on any failure. */
    public static String get(String url) {
        return getWithRetry(url, null, false);
    }

    /** Blocking GET with the given headers: two tries, three when retry is set. */
    public static String getWithRetry(String url, Map<String, String> headers, boolean retry) {
        // Tries run back to back with no pause. A non-2xx reply or a null body also moves on to
        // the next try, without a log line, and "" is returned only after every try has failed.
        int tries = retry ? 3 : 2;
        for (int i = 0; i < tries; i++) {
            try {
                Request.Builder b = new Request.Builder().url(url);
                if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
                try (Response r = CLIENT.newCall(b.build()).execute()) {
                    if (r.isSuccessful() && r.body() != null) return r.body().string();
                }
            } catch (IOException | IllegalArgumentException e) {
                DebugUtil.debug("Util", "get " + url + " failed: " + e.getMessage());
            }
        }
        return "";
    }

    public static boolean isTabletDevice(Context context) {
        // Size bits only: LARGE or XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
