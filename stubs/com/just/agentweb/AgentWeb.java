// Replacement for AgentWeb: a WebView (with a thin progress bar and an optional error page) put into a parent view,
// set up by a builder: settings, clients, permission interceptor, UI controller, how other apps' links open.
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public final class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    public interface IUrlLoader { void loadUrl(String url); void reload(); }
    public interface WebCreator { WebView getWebView(); }
    public interface WebLifeCycle { void onResume(); void onPause(); void onDestroy(); }
    public interface JsInterfaceHolder { JsInterfaceHolder addJavaObject(String name, Object object); }

    final FrameLayout frame;
    final WebView webView;
    private final View indicator;
    private final ViewGroup parent;
    final int errorLayout, errorClickId;
    final boolean interceptUnknownUrl;
    final DefaultWebClient.OpenOtherPageWays openWays;
    final AbsAgentWebUIController uiController;
    private final IAgentWebSettings settings;
    private final PermissionInterceptor permissionInterceptor;
    private final SecurityType securityType;

    private AgentWeb(CommonBuilder b) {
        Activity a = b.activity;
        parent = b.parent;
        frame = new FrameLayout(a);
        webView = new WebView(a);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new View(a);
        indicator.setBackgroundColor(b.indicatorColor != 0 ? b.indicatorColor : 0xFF1AAD19);
        indicator.setPivotX(0);
        indicator.setScaleX(0);
        int h = (int) ((b.indicatorHeightDp > 0 ? b.indicatorHeightDp : 2) * a.getResources().getDisplayMetrics().density);
        if (b.useIndicator) frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        if (parent != null) parent.addView(frame, b.index, b.params != null ? b.params : new ViewGroup.LayoutParams(-1, -1));
        errorLayout = b.errorLayout;
        errorClickId = b.errorClickId;
        interceptUnknownUrl = b.interceptUnknownUrl;
        openWays = b.openWays;
        uiController = b.uiController != null ? b.uiController : new AgentWebUIControllerImplBase(a);
        uiController.bind(this);
        securityType = b.securityType;
        permissionInterceptor = b.permissionInterceptor;
        settings = b.settings != null ? b.settings : new AbsAgentWebSettings() { @Override protected void bindAgentWebSupport(AgentWeb agentWeb) { } };
        if (settings instanceof AbsAgentWebSettings) ((AbsAgentWebSettings) settings).bind(this);
        settings.toSetting(webView);
        if (settings instanceof WebListenerManager) ((WebListenerManager) settings).setDownloader(webView, null);
        WebViewClient client = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        WebChromeClient chrome = b.webChromeClient != null ? b.webChromeClient : new WebChromeClient();
        chrome.agentWeb = this;
        webView.setWebChromeClient(chrome);
    }

    public static CommonBuilder with(Activity activity) { return new CommonBuilder(activity); }

    void setProgress(int progress) {
        indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        indicator.setScaleX(progress / 100f);
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override public void loadUrl(String url) { webView.post(() -> webView.loadUrl(url)); }
            @Override public void reload() { webView.post(webView::reload); }
        };
    }

    public WebCreator getWebCreator() { return () -> webView; }

    public IAgentWebSettings getAgentWebSettings() { return settings; }

    public PermissionInterceptor getPermissionInterceptor() { return permissionInterceptor; }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                boolean annotated = false;
                for (Method m : object.getClass().getMethods()) annotated |= m.isAnnotationPresent(JavascriptInterface.class);
                // Any object is added under DEFAULT_CHECK, and an object with no
                // @JavascriptInterface method is silently left out under STRICT_CHECK; AgentWeb's
                // holder throws for such an object on current Android versions.
                if (securityType != SecurityType.STRICT_CHECK || annotated) webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override public void onResume() { webView.onResume(); webView.resumeTimers(); }
            @Override public void onPause() { webView.onPause(); webView.pauseTimers(); }
            @Override public void onDestroy() {
                if (frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            }
        };
    }

    /**
     * Only the cache and history are cleared here, and nothing is returned; AgentWeb's
     * clearWebCache also clears other stored WebView data and returns the AgentWeb.
     */
    public void clearWebCache() {
        webView.clearCache(true);
        webView.clearHistory();
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams params;
        private boolean useIndicator;
        private int indicatorColor, indicatorHeightDp;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private AbsAgentWebUIController uiController;
        private int errorLayout, errorClickId = -1;
        private DefaultWebClient.OpenOtherPageWays openWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean interceptUnknownUrl;

        private CommonBuilder(Activity activity) { this.activity = activity; }

        public CommonBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            useIndicator = true;
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) { this.settings = settings; return this; }
        public CommonBuilder setWebViewClient(WebViewClient client) { webViewClient = client; return this; }
        public CommonBuilder setWebChromeClient(WebChromeClient client) { webChromeClient = client; return this; }
        public CommonBuilder setPermissionInterceptor(PermissionInterceptor interceptor) { permissionInterceptor = interceptor; return this; }
        public CommonBuilder setSecurityType(SecurityType type) { securityType = type; return this; }
        public CommonBuilder setAgentWebUIController(AbsAgentWebUIController controller) { uiController = controller; return this; }

        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) { openWays = ways; return this; }
        public CommonBuilder interceptUnkownUrl() { interceptUnknownUrl = true; return this; }

        public PreAgentWeb createAgentWeb() { return new PreAgentWeb(this); }
    }

    /** createAgentWeb()'s result: ready() builds the view, go(url) loads the first page. */
    public static final class PreAgentWeb {
        private final CommonBuilder builder;
        private AgentWeb agentWeb;

        private PreAgentWeb(CommonBuilder builder) { this.builder = builder; }

        public PreAgentWeb ready() {
            if (agentWeb == null) agentWeb = new AgentWeb(builder);
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            if (url != null && !url.isEmpty()) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
