/*
 * Turns a page address into a playable video URL by loading it in one hidden WebView and injecting
 * a script, then reporting the address the script sends back. executeAnalysis stores the listener
 * and, on the main thread, builds the WebView once and loads the page. onPageFinished injects the
 * asset script once per load, and the "wst" bridge's onAddressing wraps the returned URL as a
 * single quality, notifies the listener and resets. The WebView, handler and injection flag are
 * static and shared, and releaseParse tears them down.
 */
package cn.ralsavo.android.parser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.ralsavo.android.bean.QuickVideoQuality;
import cn.ralsavo.android.common.ProjectionUtils;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.x5.web.RalsavoVideoEnabledWebChromeClient;
import cn.ralsavo.android.x5.web.RalsavoVideoEnabledWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 今日影视类型网页解析引擎
 */
public class JrysCommonParser {

    private static JrysCommonParser mCommonParser;
    /**
     * Created lazily without locking; VideoParser calls this for every parse.
     */
    public static JrysCommonParser getInstance(){
        if(mCommonParser == null){
            mCommonParser = new JrysCommonParser();
        }
        return mCommonParser;
    }
    /**
     * All WebView creation and loading is posted here, because a WebView must be used on the main
     * thread. releaseParse sets it to null and executeAnalysis recreates it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static RalsavoVideoEnabledWebView nativeWebview ;
    /**
     * Guards script injection: cleared on each page start and by reset, and set by the first
     * onPageFinished, so repeated finish events for one load inject only once.
     */
    private static final AtomicBoolean hasExcute = new AtomicBoolean(false);
    private final ConcurrentHashMap<String, String> mDic = new ConcurrentHashMap<>();

    public void executeAnalysis(final String webAddress,final VideoParser.OnParserListener listener) {
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Each call overwrites the listener, so whichever caller came last is notified when any
        // page's script reports back.
        this.listener = listener;
        mHandler.post(() -> {
            initNativeWebView();
            // This reuses the shared view, so a second call before the first reports back replaces
            // the page.
            nativeWebview.loadUrl(webAddress);
        });
    }

    /**
     * Package-private; the JavaScript bridge reads it when an address arrives.
     */
    VideoParser.OnParserListener listener;
    private void initNativeWebView() {

        // The WebView is built once and reused until releaseParse sets it to null.
        if (null != nativeWebview) {
            return;
        }
        nativeWebview = new RalsavoVideoEnabledWebView(QuickGlobApplication.getInstance());

        // The client gets a new FrameLayout that is never attached anywhere, so the WebView is not
        // shown on screen.
        RalsavoVideoEnabledWebChromeClient webChromeClient = new RalsavoVideoEnabledWebChromeClient(nativeWebview, new FrameLayout(QuickGlobApplication.getInstance()), null, nativeWebview) {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Returns true without sending resultMsg, so a window.open call from the page gets
                // no new WebView.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        webChromeClient.setOnToggledFullscreen(new RalsavoVideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
            }
        });


        nativeWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Catching Error too means a setter missing on the running platform cannot stop setup; the
        // bridge and clients below are installed regardless.
        try {
            WebSettings settings = nativeWebview.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDisplayZoomControls(false);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets https pages load http resources and set third-party cookies; these settings
                // exist only from API 21.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(nativeWebview, true);
            }

            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setSavePassword(true);
            settings.setSaveFormData(true);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            // This fixed mobile user agent is sent with every request from this view.
            settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 5.1; zh-CN; MZ-m1 note Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 MZBrowser/7.8.5 UWS/2.15.0.2 Mobile Safari/537.36");

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // Page JavaScript can call these methods as wst.*; WebView runs them on a background
        // thread, not the main thread.
        nativeWebview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void note(final String msg) {
                Log.e("CommonParser","note==="+msg);
            }

            @JavascriptInterface
            public void error(final String errorInfo) {
                Log.e("CommonParser","error==="+errorInfo);
            }

            @JavascriptInterface
            public void onAddressing(String video_url) {
                if (!video_url.startsWith("https:") && !video_url.startsWith("http:")) {
                    video_url = "https:" + video_url;
                }
                List<QuickVideoQuality> startQuality = new ArrayList<>();
                QuickVideoQuality qualityLiuChang = new QuickVideoQuality();
                qualityLiuChang.setName("高清");
                qualityLiuChang.setId("1");
                qualityLiuChang.setPlayAddr(video_url);
                qualityLiuChang.setPriority(1);
                startQuality.add(qualityLiuChang);
                // This runs on the bridge thread with one quality entry and an empty header map,
                // so UI work in the listener must post to the main thread.
                listener.onParserSuccess(video_url,startQuality,new java.util.HashMap<>());
                // Replaces the page with a blank address and clears the injection flag, through a
                // task posted to the main thread.
                reset();
            }

            @JavascriptInterface
            public void onCheckHasBackBtn(final boolean isExit) {
            }

            @JavascriptInterface
            public void enterFullscreen() {
            }
        }, "wst");
        nativeWebview.setWebChromeClient(webChromeClient);
        nativeWebview.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Every new load, including the blank page loaded by reset, re-arms injection.
                hasExcute.set(false);
                Log.e("CommonParser","onPageStarted==="+url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes other than http and https are swallowed so the view stays on the current
                // page; http and https load normally.
                if (!url.startsWith("http")) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error aborts that load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.e("CommonParser","onPageFinished==="+url);
                if(!hasExcute.get()){
                    hasExcute.set(true);
                    // Reads autoplay.js from assets and runs it in the loaded page through a
                    // javascript: URL; the script can report back only through the bridge methods
                    // above.
                    String js = ProjectionUtils.loadAssert(QuickGlobApplication.getInstance(), "autoplay.js");
                    webView.loadUrl("javascript:"+js);
                    Log.e("CommonParser","2222onPageFinished==="+js);
                }
            }
        });
    }


    /**
     * Static and posted to the main thread, so the bridge thread can call it. It does nothing once
     * releaseParse has set the handler to null.
     */
    public static void reset() {
        if(mHandler != null){
            mHandler.post(() -> {
                hasExcute.set(false);
                if (null != nativeWebview ) {
                    nativeWebview.loadUrl("http://blank/");
                }
            });
        }

    }

    /**
     * Destroys the shared WebView, then drops the handler and the singleton; both branches end
     * with the same cleanup. A later executeAnalysis recreates the handler, and initNativeWebView
     * recreates the view.
     */
    public static void releaseParse(){
        if(nativeWebview!=null){
            nativeWebview.getSettings().setBuiltInZoomControls(true);
            nativeWebview.resumeTimers();
            nativeWebview.stopLoading();
            nativeWebview.removeAllViewsInLayout();
            nativeWebview.removeAllViews();
            nativeWebview.setWebViewClient(null);
            nativeWebview.clearCache(true);
            nativeWebview.clearHistory();
            nativeWebview.destroy();
            nativeWebview = null;

            if(mHandler != null){
                // Drops queued load and reset tasks before the handler reference is cleared.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mCommonParser = null;
        }else{
            if(mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mCommonParser = null;
        }
    }
}
