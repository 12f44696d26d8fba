/*
 * Plays one video by loading its third-party web page in a WebView, and runs ads before playback
 * starts. It first shows a full-screen vertical ad, then a native pre-roll ad, and only after
 * those injects the bundled "pp.js" script into the page. onCreate calls loadVideoLink, which
 * either reuses a stored origin URL or fetches the episode list and link through
 * loadVideoPartInfo; both paths end in loadHtml, which starts the ad chain and loads the page.
 * Links the page follows pass through mNativeWebClient, where needRecordHistory spots a new
 * vid/cid pair, saves watch history and reloads through loadHtml. Two flags, isAdDismiss and
 * isExecute, decide when startPlay may inject the script. Each ad slot fills a set of counters
 * that report() sends and then resets.
 */
package cn.ralsavo.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.ralsavo.android.R;
import cn.ralsavo.android.activity.pay.QuickVipMemberActivity;
import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.bean.QuickUserInfo;
import cn.ralsavo.android.bean.QuickVideoHistory;
import cn.ralsavo.android.bean.QuickVideoPart;
import cn.ralsavo.android.bean.QuickVideoPartWrapper;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent;
import cn.ralsavo.android.bean.event.QuickRefreshHtmlEvent;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.DebugUtil;
import cn.ralsavo.android.common.Logger;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.ProjectionUtils;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.UmengEvent;
import cn.ralsavo.android.common.Util;
import cn.ralsavo.android.database.VideoRecentService;
import cn.ralsavo.android.dialogfragment.RalsavoOkCancelDialog;
import cn.ralsavo.android.enum_.RalsavoAdEventType;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.listener.ICallBack;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;
import cn.ralsavo.android.manager.UserManager;
import cn.ralsavo.android.x5.web.RalsavoVideoEnabledWebChromeClient;
import cn.ralsavo.android.x5.web.RalsavoVideoEnabledWebView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.welbevia.ads.core.helper.AdHelperNativePro;
import com.welbevia.ads.core.listener.NativeListener;
import com.welbevia.ads.core.listener.NativeViewListener;
import com.welbevia.extend.ad.AdConfigUtil;
import com.welbevia.extend.ad.native_.inter.NativeTemplateInter;
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie;
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie;
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener;
import com.welbevia.extend.ad.statistics.AdActionType;
import com.welbevia.extend.ad.statistics.AdUmengEvent;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * isNativeWebview returns true here, so loadHtml always shows the WebView and startPlay always
 * injects the script; a subclass that returns false hides the page and skips injection.
 */
public class QuickVideoBrowserPptvActivity extends AppCompatActivity {

    protected ProgressBar mPageLoadingProgressBar = null;
    /**
     * Starts as the "video_bean" intent extra. needRecordHistory replaces it with the bean fetched
     * for each new vid/cid pair, so the title and history follow what is actually playing.
     */
    protected QuickVideoPlayBean mVideoPlayBean;
    protected RalsavoVideoEnabledWebView nativeWebview;
    protected ViewGroup nativeVideoLayout;
    protected FrameLayout interstitialAdContainer;
    protected FrameLayout mWebViewContainer;
    protected FrameLayout mLoadingContainer;
    protected FrameLayout mPopWindow;
    protected FrameLayout mVerticalContainer;
    protected FrameLayout mTiepianContainer;
    protected RalsavoVideoEnabledWebChromeClient nativeWebviewChromeClient;
    /**
     * Entry "66" from the application's source weight map, the same id that history records use.
     * onCreate finishes the activity when it is missing, so later code uses it without a null
     * check.
     */
    protected QuickSourceWeight mSourceWeight;
    /**
     * The "play_place" intent extra, passed on to the play-count statistics in needRecordHistory.
     */
    protected String location;
    /**
     * The ids parsed from the last URL that needRecordHistory accepted. Comparing against them
     * keeps a repeated navigation to the same episode from being fetched and recorded twice.
     */
    protected String vid, cid;
    // The host of the first page this screen loads, and of the page shown now: the bridge hands the user's data to that host alone.
    private volatile String mPageHost, mShownHost;
    /**
     * Set in onCreate; onDestroy turns the elapsed time into a dwell-time bucket.
     */
    protected long startTime;
    protected TextView tv_title;
    protected TextView tv_video_link;
    protected ImageView iv_close;
    protected ImageView iv_refresh;
    /**
     * Created lazily by startPlay. Its pending callbacks are cleared before each new delayed post
     * and again in onDestroy, so at most one script injection is ever queued.
     */
    protected Handler handler;
    /**
     * Set once the vertical ad has been attempted. loadHtml checks it so that later page loads
     * skip the vertical ad and go straight to the pre-roll ad.
     */
    protected boolean isVerticalAdShow = false;
    /**
     * Statistics for the vertical ad slot. The provider id stays -1 until a request starts, show
     * and click hold 0 or 1, and sense and source are fixed values set by loadAdVertical. report()
     * skips a slot whose source id or ad id is still -1.
     */
    protected int mVerticalAdId = -1;
    protected int mVerticalAdShow = 0;
    protected int mVerticalAdSense = -1;
    protected int mVerticalAdClick = 0;
    protected int mVerticalSourceId = -1;
    protected boolean mVerticalRequest = false;
    /**
     * The pre-roll ad slot keeps the same kind of counters; loadAdTiePian resets them and report()
     * sends them.
     */
    protected int mTiePianAdId = -1;
    protected int mTiePianAdShow = 0;
    protected int mTiePianAdSense = -1;
    protected int mTiePianAdClick = 0;
    protected int mTiePianSourceId = -1;
    protected boolean mTiePianRequest = false;
    /**
     * The interstitial ad slot keeps the same kind of counters; showInterstitialAds resets them
     * and report() sends them.
     */
    protected int mInterstitialAdId = -1;
    protected int mInterstitialAdShow = 0;
    protected int mInterstitialAdSense = -1;
    protected int mInterstitialAdClick = 0;
    protected int mInterstitialSourceId = -1;
    protected boolean mInterstitialRequest = false;
    /**
     * Tracks the fullscreen state reported by the chrome client's toggle callback.
     */
    protected boolean fullScreen;

    /**
     * The ad helpers are kept in fields so that onPause, onResume and onDestroy can pause, resume
     * and release whatever they loaded. Each stays null until its slot is first requested.
     */
    private AdHelperNativePro adHelperInter;
    private AdHelperNativePro adHelperPreMovie;
    private AdHelperHybridVerticalPreMovie adHelperVertical;
    /**
     * The time the vertical ad chain started. Exposure delay for that slot is measured from here,
     * in milliseconds.
     */
    private Long startAdTime = 0L;
    /**
     * True when a preloaded vertical ad was shown through the event bus instead of being loaded
     * here. onAdExpose and onAdClicked use it to record the request and action statistics
     * themselves.
     */
    private Boolean useCachedAd = false;
    /**
     * The pre-roll template now on screen, cancelled before a new one replaces it so that an older
     * close callback cannot fire later.
     */
    private NativeTemplatePreMovie mNativeTemplate;
    /**
     * With isShow true the status bar and the vBrowserStatusBar spacer are shown. With false the
     * bar is hidden, the window goes full screen and the spacer is hidden, which the fullscreen
     * video and ad paths use.
     */
    protected void setImmersionBar(boolean isShow) {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        if(isShow) {
            immersionBar.hideBar(BarHide.FLAG_SHOW_BAR);
        } else {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        }
        immersionBar.statusBarDarkFont(true);
        immersionBar.fullScreen(!isShow);
        immersionBar.init();
        View v = findViewById(R.id.vBrowserStatusBar);
        Util.setViewGone(v, !isShow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogicUtil.sIsNeedShowUserSatisfactionDlg = true;
        // The navigation bar is hidden only on devices that report one.
        if(Util.checkDeviceHasNavigationBar(QuickGlobApplication.getInstance())) {
            Util.hideNavigationBar(getWindow());
        }

        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        // Parsing Build.VERSION.SDK and the map lookup sit inside the try. Any exception leaves
        // mSourceWeight null, and the check below then closes the activity.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            mSourceWeight = QuickGlobApplication.getInstance().getSourceWeightMap().get(String.valueOf(66));
            location = getIntent().getStringExtra("play_place");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Registered before any early return. onDestroy unregisters, and it also runs after
        // finish() is called in onCreate.
        EventBus.getDefault().register(this);
        setContentView(LayoutInflater.from(this).inflate(R.layout.ac_pptv_browser, null, false));

        // The spacer's layout params are changed in place before the first layout pass, so the
        // spacer takes the real status bar height.
        View v = findViewById(R.id.vBrowserStatusBar);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight();
        setImmersionBar(true);

        mVideoPlayBean = (QuickVideoPlayBean) getIntent().getSerializableExtra("video_bean");
        // Both values are preconditions for every later step: the bean's id and category drive
        // loadVideoLink, and the source weight is used in requests and dialogs.
        if ((mVideoPlayBean == null) || (mSourceWeight == null)) {
            showToastShort("数据出错啦~");
            finish();
            return;
        }

        if (getIntent().getBooleanExtra("isVip", false)) {
            //VIP入口统计
            UmengEvent.vipEntryStatistics("视频详情");
        }

        mWebViewContainer = findViewById(R.id.fl_web_container);
        interstitialAdContainer = findViewById(R.id.interstitial_ad_container);
        mTiepianContainer = findViewById(R.id.tiepian_ad_container);
        mVerticalContainer = findViewById(R.id.full_ad_container);
        mLoadingContainer = findViewById(com.welbevia.extend.ad.R.id.fl_loading);
        mPopWindow = findViewById(R.id.fl_popwindow);
        tv_title = findViewById(com.meishu.sdk.R.id.tv_title);
        tv_video_link = findViewById(R.id.tv_video_link);
        tv_title.setText(mVideoPlayBean.name);
        startTime = System.currentTimeMillis();
        // The progress bar must exist before initNativeWebView, because the chrome client's
        // onProgressChanged writes to it as soon as loading begins.
        initProgressBar();
        initNativeWebView();

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v1 -> {
            MobclickAgent.onEvent(QuickVideoBrowserPptvActivity.this, "browser_page_close");
            finish();
        });

        iv_refresh = findViewById(R.id.iv_refresh);
        // Refresh sets isAdDismiss true and isExecute false, so the reloaded page's onPageFinished
        // schedules a fresh script injection without waiting for ads.
        iv_refresh.setOnClickListener(v12 -> {
            isAdDismiss = true;
            isExecute = false;
            if (isNativeWebview() && nativeWebview != null) {
                nativeWebview.reload();
            }
        });

        MobclickAgent.onEvent(this, "browser_page_in");
        // Starts the load chain last, after the WebView, its clients and the title view are all
        // set up.
        loadVideoLink();
    }
    protected void initProgressBar() {
        mPageLoadingProgressBar = findViewById(R.id.progressBarLoading);
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.v3_color_progressbar));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initNativeWebView() {
        // From Android P, a process other than the first one to use WebView needs its own data
        // directory suffix. The call throws IllegalStateException if a WebView was already created
        // in this process; that case is logged and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = QuickGlobApplication.getInstance().getProcessName();
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        nativeWebview = new RalsavoVideoEnabledWebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebViewContainer.addView(nativeWebview, layoutParams);
        nativeWebview.setVisibility(View.VISIBLE);

        nativeVideoLayout = (ViewGroup) findViewById(R.id.native_video_layout);
        // The chrome client shows pages opened with window.open in the mPopWindow overlay and
        // drives the progress bar.
        nativeWebviewChromeClient = new RalsavoVideoEnabledWebChromeClient(nativeWebview, nativeVideoLayout, null, nativeWebview) {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                mPopWindow.removeAllViews();
                mPopWindow.setVisibility(View.GONE);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(QuickVideoBrowserPptvActivity.this);
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setAllowFileAccess(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                newWebView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The && binds before the ||, so the test reads "(not http and not https)
                        // or contains .apk".
                        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://") || url.contains(".apk")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // The dialog appears only when some installed activity can handle the
                            // intent. Either way the method returns true, so the popup never loads
                            // such a URL itself.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                try {
                                    String title = "网页请求打开 " + "第三方应用" + "，确定打开？";
                                    RalsavoOkCancelDialog applicationConfirmFragment = RalsavoOkCancelDialog.Companion.getInstance(title, v -> {
                                        startActivity(intent);
                                    });
                                    applicationConfirmFragment.show(getSupportFragmentManager(), "sm");
                                    // The dialog and the popup overlay close automatically after
                                    // 3000 ms unless the activity has been destroyed by then. The
                                    // try only catches failures from showing or dismissing.
                                    view.postDelayed(() -> {
                                        if (!isDestroyed()) {
                                            applicationConfirmFragment.dismissAllowingStateLoss();
                                            mPopWindow.setVisibility(View.GONE);
                                        }
                                    }, 3000);
                                } catch (Exception ex) {
                                    Logger.ee("BrowserActivity", "dismissAllowingStateLoss:" + ex.getMessage());
                                }
                            }
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                });

                mPopWindow.setVisibility(View.VISIBLE);
                mPopWindow.addView(newWebView);
                // The new WebView has to be set on the transport and the message sent before the
                // page can write into the new window.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides. Any smaller value shows it with that progress, so a reload
                // makes it visible again.
                if (progress == 100) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                } else {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setProgress(progress);
                }
            }

        };
        // When the page video enters or leaves fullscreen, the screen orientation, the
        // keep-screen-on flag, the system bars and the toolbar controls change together.
        nativeWebviewChromeClient.setOnToggledFullscreen(new RalsavoVideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                QuickVideoBrowserPptvActivity.this.fullScreen = fullscreen;
                if (fullscreen) {
                    // Fullscreen forces landscape and hides the status bar. The pre-roll container
                    // is hidden too, so an unfinished pre-roll ad does not cover the video.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                    setImmersionBar(false);
                    if(mTiepianContainer != null) {
                        mTiepianContainer.setVisibility(View.GONE);
                    }
                } else {
                    // Leaving fullscreen restores portrait, the status bar and the navigation bar.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    setImmersionBar(true);
                    //显示NavigationBar
                    BarUtils.setNavBarVisibility(QuickVideoBrowserPptvActivity.this, true);
                }
                // Title, link, buttons and the progress bar are hidden in fullscreen and shown
                // again afterwards.
                iv_refresh.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
                iv_close.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
                tv_title.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
                tv_video_link.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
                mPageLoadingProgressBar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            }
        });
        nativeWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Every setting is applied inside a try that catches Error as well as Exception, so a
        // WebView that lacks a setter does not stop the activity from starting.
        try {
            WebSettings webSettings = nativeWebview.getSettings();
            // LOAD_NO_CACHE makes each load, reloads included, fetch the page from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setSupportZoom(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setLoadWithOverviewMode(true);
            // Mixed content and third-party cookies are set only from Lollipop, where these calls
            // exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(nativeWebview, true);
            }
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setSavePassword(true);
            webSettings.setSaveFormData(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
         } catch (Exception e) {
             e.printStackTrace();
         } catch (Error error) {
             error.printStackTrace();
         }
         // When a "source" extra is present, the screen is locked to portrait.
         String source = getIntent().getStringExtra("source");
         if (null != source) {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }

        // Exposes a JavaScript object named "wst" to the pages loaded in the main WebView. Its
        // methods run on a WebView binder thread, not the UI thread.
        nativeWebview.addJavascriptInterface(new Object() {
            @android.webkit.JavascriptInterface
            public void note(String string) {
                System.out.println("msg========:" + string);
            }

            @android.webkit.JavascriptInterface
            public boolean isLogin() {
                return UserManager.isLogin();
            }

            @android.webkit.JavascriptInterface
            public String getUserInfo() {
                if (mPageHost == null || !mPageHost.equals(mShownHost)) {
                    return null;
                }
                return QuickUserInfo.toPPJson(UserManager.getUserInfo());
            }

            @android.webkit.JavascriptInterface
            public void login() {
                LogicUtil.INSTANCE.showLoginDlg(null, QuickVideoBrowserPptvActivity.this);
            }

            @android.webkit.JavascriptInterface
            public void adShow() {
                showInterstitialAds();
            }

            @android.webkit.JavascriptInterface
            public void onAddressing(String param) {
                return;
            }

            @android.webkit.JavascriptInterface
            public void order() {
                QuickVipMemberActivity.Obj.INSTANCE.action(QuickVideoBrowserPptvActivity.this, "视频详情", "pptvOrder", 0);
            }
        }, "wst");
        // Both clients are attached last, after the settings and the bridge are in place.
        nativeWebview.setWebChromeClient(nativeWebviewChromeClient);
        nativeWebview.setWebViewClient(mNativeWebClient);
    }

    /**
     * Resets the interstitial counters. It requests one ad only when all four ad conditions hold;
     * otherwise it records why no request was made.
     */
    protected void showInterstitialAds() {
        mInterstitialAdId = -1;
        mInterstitialAdClick = 0;
        mInterstitialAdSense = 3;
        mInterstitialAdShow = 0;
        mInterstitialSourceId = 4;
        // The same four conditions gate the vertical and pre-roll ads in loadHtml. All must hold:
        // ads allowed during playback, children mode off, the ad SDK initialized, and the user not
        // a paying user.
        if(SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying()
                && !SpManager.INSTANCE.isChildrenModeOpen()
                && SpManager.INSTANCE.isAdInitialized()
                && !SpManager.INSTANCE.isChargedUser()){
            // Local start time, so that exposure delay for this interstitial is measured from this
            // request.
            long interstitialStartAdTime=System.currentTimeMillis();
            LinkedHashMap<String, Integer> list  = AdConfigUtil.INSTANCE.prepareAdConfig("interstitial");

            adHelperInter = new AdHelperNativePro(QuickVideoBrowserPptvActivity.this,"interstitial",list,1);
            adHelperInter.getList(new NativeListener(){
                @Override
                public void onAdLoaded(@NotNull String s, @NotNull List<?> list) {
                    UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_SHOW", s, "插屏");
                    mInterstitialAdShow = 1;
                    // Load callbacks arrive asynchronously. Showing into a finishing or destroyed
                    // activity is skipped, but the show counter has already been set.
                    if(!QuickVideoBrowserPptvActivity.this.isFinishing() && !QuickVideoBrowserPptvActivity.this.isDestroyed()){
                        // Only the first loaded ad is shown. The template's close callback sends
                        // the counters through report().
                        AdHelperNativePro.Companion.show(QuickVideoBrowserPptvActivity.this,list.get(0),interstitialAdContainer,new NativeTemplateInter(s1 -> {
                            report();
                            return null;
                        }),new NativeViewListener(){
                            @Override
                            public void onAdExposed(@Nullable String s) {
                                UmengEvent.statisticAdShowTime(QuickVideoBrowserPptvActivity.this, "interstitial",
                                        System.currentTimeMillis() - interstitialStartAdTime);
                            }

                            @Override
                            public void onAdClicked(@Nullable String s) {
                                mInterstitialAdClick = 1;
                                UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_CLICK", s, "插屏");
                            }
                        });
                    }
                }

                @Override
                public void onAdStartRequest(@NotNull String s) {
                    mInterstitialRequest = true;
                    UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_REQUEST", s, "插屏");
                    // Maps the provider name to the numeric id used in report(). An unknown name
                    // leaves the id at -1, so report() skips this slot.
                    switch (s){
                        case "csj":
                            mInterstitialAdId  = 9;
                            break;
                        case "gdt":
                            mInterstitialAdId  = 1;
                            break;
                        case "ks":
                            mInterstitialAdId  = 11;
                            break;
                        case "gm":
                            mInterstitialAdId  = 12;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onAdFailed(@NotNull String s, @NotNull String s1) {
                    UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "POLY_AD_FAIL", s, "插屏_" + s1);
                }

                @Override
                public void onAdFailedAll(@NotNull String s) {
                    report();
                }

            });
        }else{
            // The reason names the first failing condition, checked in the same order as the test
            // above.
            String reason;
            if(!SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying()){
                reason="区域屏蔽";
            }else if(SpManager.INSTANCE.isChildrenModeOpen()){
                reason="青少年模式";
            }else if(!SpManager.INSTANCE.isAdInitialized()){
                reason="初始化失败";
            }else if(SpManager.INSTANCE.isChargedUser()){
                reason="付费会员";
            }else{
                reason="其它原因";
            }

            Map<String,String> map=new HashMap<>();
            map.put("interstitial",reason);
            UmengEvent.commonStatistics("NONE_AD_REQUEST",map);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuickRefreshHtmlEvent event) {
        isAdDismiss = true;
        isExecute = false;
        if (isNativeWebview() && nativeWebview != null) {
            nativeWebview.reload();
        }
    }

    @Override
    protected void onPause() {
        // Page videos are paused by script first, then the WebView's JavaScript timers and the
        // WebView itself are paused.
        pause();
        nativeWebview.pauseTimers();
        callHiddenWebviewMethod("onPause");

        if (adHelperVertical!=null)
            adHelperVertical.onPause();
        if (adHelperInter != null) {
            adHelperInter.pauseAllAd();
        }
        if(adHelperPreMovie != null) {
            adHelperPreMovie.pauseAllAd();
        }
        // Tells whoever holds a preloaded vertical ad to pause it as well.
        EventBus.getDefault().post(new QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.PAUSE.getType(),null,null));
        super.onPause();
    }

    protected void pause() {
        // The injected script pauses every video element in the page and in each iframe's
        // document.
        if (isNativeWebview()) {
            nativeWebview.loadUrl("javascript: var v_arr=document.getElementsByTagName(\"video\");var iframes=document.getElementsByTagName(\"iframe\");if(v_arr){for(var i=0;i<v_arr.length;i++){var v=v_arr[i];v.pause()}}if(iframes){for(var k=0;k<iframes.length;k++){var videoTags=iframes[k].contentWindow.document.getElementsByTagName(\"video\");if(videoTags){for(var j=0;j<videoTags.length;j++){var video=videoTags[j];video.pause()}}}};");
        }
    }

    protected void play() {
        // Injects pp.js at once, with neither the ad gate nor the 3000 ms delay that startPlay
        // uses.
        final String s = ProjectionUtils.loadAssert(this, "pp.js");
        if (isNativeWebview()) {
            nativeWebview.loadUrl("javascript:" + s);
        }
    }

    @Override
    protected void onResume() {
        // Resumes the WebView, then the ad helpers, then the preloaded vertical ad: the same steps
        // as onPause in reverse.
        nativeWebview.resumeTimers();
        callHiddenWebviewMethod("onResume");
        if (adHelperVertical!=null)
            adHelperVertical.onResume();
        if (adHelperInter != null) {
            adHelperInter.resumeAllAd();
        }
        if(adHelperPreMovie != null){
            adHelperPreMovie.resumeAllAd();
        }
        EventBus.getDefault().post(new QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.RESUME.getType(),null,null));
        super.onResume();
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it on the main WebView. A
     * missing method or a failed call is only logged.
     */
    private void callHiddenWebviewMethod(String name) {
        if (null != nativeWebview) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(nativeWebview);
            } catch (NoSuchMethodException e) {
                DebugUtil.debug("No such method: " + name, e.toString());
            } catch (IllegalAccessException e) {
                DebugUtil.debug("Illegal Access: " + name, e.toString());
            } catch (InvocationTargetException e) {
                DebugUtil.debug("Invocation Target Exception: " + name, e.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Sends any pending ad counters before the ad helpers are destroyed below.
        report();
        Map<String, String> map = new HashMap<>();
        // 停留时长（秒）
        long l = (System.currentTimeMillis() - startTime) / 1000;
        if (l < 5) {
            map.put("time", "误点");
        } else if(l < 60) {
            map.put("time", "\u4e0d\uf967\u611f\u5174\u8da3\u6216\u2f46\u65e0\u6cd5\u64ad\u653e");
        } else if(l < 600) {
            map.put("time", "正在观看");
        } else {
            map.put("time", "\u5bf9\u5185\u5bb9\u2fae\u975e\u5e38\u611f\u5174\u8da3");
        }
        map.put("title", getIntent().getStringExtra("title"));
        MobclickAgent.onEvent(this, "browser_use_time", map);
        // Teardown ends with destroy(). Loading is stopped and the client is removed first, so no
        // callback reaches the finishing activity.
        ConstraintLayout cl = findViewById(R.id.constraint_container_webview);
        if (nativeWebview != null) {
            cl.removeView(nativeWebview);
            nativeWebview.getSettings().setBuiltInZoomControls(true);
            nativeWebview.resumeTimers();
            nativeWebview.stopLoading();
            // Making sure we don't leak the WebView to self or systemcontext.
            nativeWebview.removeAllViewsInLayout();
            nativeWebview.removeAllViews();
            nativeWebview.setWebViewClient(null);
            nativeWebview.clearCache(true);
            nativeWebview.clearHistory();
            nativeWebview.destroy();
        }
        if(adHelperVertical != null) {
            adHelperVertical.onDestroy();
        }
        if(adHelperInter != null){
            adHelperInter.destroyAllAd();
        }
        if(adHelperPreMovie != null){
            adHelperPreMovie.destroyAllAd();
        }
        // Clears a pending startPlay injection, so it cannot run against the destroyed WebView.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void showToastShort(String info) {
        // A toast is skipped once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) { // activity已结束时不显示
            return;
        }
        View toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ralsavo_toast, null);
        ((TextView) toastView.findViewById(R.id.tv_toast_msg)).setText(info);
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 9);
        ToastUtils.getDefaultMaker().show(toastView);
    }

    /**
     * Returns the last whole match of regex in source, or "" when nothing matches. For example,
     * "vid=([\d]+)" on "?vid=12&x=vid=34" gives "vid=34".
     */
    protected String getMatcher(String regex, String source) {
        String result = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            result = matcher.group();
        }
        return result;
    }


    protected boolean needRecordHistory(String url) {
        if (url.contains("vid=") && url.contains("cid=")) {
            String matcher = getMatcher("vid=([\\d]+)", url);
            // replaceAll takes a regex here, but "vid=" has no special characters, so it removes
            // the prefix just as replace does. When no digits follow, the match is "" and the id
            // stays empty.
            String id = matcher.replaceAll("vid=", "");
            String s = getMatcher("cid=([\\d]+)", url);
            String cid = s.replace("cid=", "");
            if (!id.equals(this.vid) || !cid.equals(this.cid)) {
                this.vid = id;
                this.cid = cid;
                // The format takes cid before vid, and an empty id is sent as "0".
                Api.loadPPVideoInfo(String.format(ProtocolAddress.PP_VIDEO_INFO, CollectionUtils.isEmpty(cid) ? "0" : cid, CollectionUtils.isEmpty(id) ? "0" : id), new Api.CommonCallback<QuickVideoPlayBean>() {
                    @Override
                    public void onSuccess(QuickVideoPlayBean quickVideoPlayBean) {
                        // A null result leaves the history unchanged and falls back to the app
                        // name as the title.
                        if (quickVideoPlayBean == null) {
                            tv_title.setText(getString(R.string.app_name));
                            return;
                        }
                        UmengEvent.sourceWeightPlayCount(mSourceWeight);
                        UmengEvent.video_play_times(QuickVideoBrowserPptvActivity.this, quickVideoPlayBean, location, mSourceWeight, 1);
                        mVideoPlayBean = quickVideoPlayBean;
                        //添加到最近观看
                        QuickVideoHistory quickVideoHistory = new QuickVideoHistory();
                        quickVideoHistory.setId(mVideoPlayBean.id);
                        quickVideoHistory.setName(mVideoPlayBean.name);
                        quickVideoHistory.setVideoCateId(mVideoPlayBean.categoryId);
                        quickVideoHistory.setTrailer(mVideoPlayBean.trailer);
                        quickVideoHistory.setTotal_play_time("0");
                        quickVideoHistory.setLastest_play_position("0");
                        String content ;
                        // Categories 2, 6 and 25 add the episode number (seq) to the title, and 7
                        // and 26 add the period (section). Every other category shows only the
                        // name.
                        switch (quickVideoPlayBean.categoryId) {
                            case 2:
                            case 6:
                            case 25:
                                content = quickVideoPlayBean.name + " 第" + quickVideoPlayBean.seq + "集";
                                break;
                            case 7:
                            case 26:
                                content = quickVideoPlayBean.name + " 第" + quickVideoPlayBean.section + "期";
                                break;
                            default:
                                content = quickVideoPlayBean.name;
                                break;
                        }
                        tv_title.setText(content);
                        quickVideoHistory.setLastest_play_number(quickVideoPlayBean.seq);
                        quickVideoHistory.setLastest_play_section(quickVideoPlayBean.section);
                        // 66 is the same source key that onCreate uses to look up mSourceWeight.
                        quickVideoHistory.setVideo_source_id(66);
                        // The URL that was navigated to is stored as the origin URL. loadVideoLink
                        // later reloads it directly, without the episode list.
                        quickVideoHistory.setOriginUrl(url);
                        List<String> urlList = new ArrayList<>();
                        urlList.add(quickVideoPlayBean.image);
                        quickVideoHistory.setImage_url(urlList);
                        // The "·PP" title marker is set when the "isVip" extra is true or the
                        // stored "user.vip.pp" value is "1".
                        boolean showVip = getIntent().getBooleanExtra("isVip", false) || "1".equals(MMKVManager.getInstance().getString("user.vip.pp"));
                        quickVideoHistory.setTitle(showVip ? "·PP" : "");
                        VideoRecentService.getInstance(QuickVideoBrowserPptvActivity.this).recentVideoAdd(quickVideoHistory);
                    }

                    @Override
                    public void onError(String error) {
                        tv_title.setText(getString(R.string.app_name));
                    }
                });
                // Returns true as soon as the request starts, before the info arrives.
                // shouldOverrideUrlLoading then loads the URL itself through loadHtml.
                return true;
            }
        }
        return false;
    }

    /**
     * Every page load of a video goes through here: it records the first host, resets the play
     * gate, starts the ad chain or skips it, and loads the URL.
     */
    protected void loadHtml(String url) {
        // mPageHost is set only on the first call with a non-null URL. Later loads keep the
        // original host that the bridge's getUserInfo compares against.
        if (mPageHost == null && url != null) {
            mPageHost = Uri.parse(url).getHost();
        }
        // Both flags are cleared, so startPlay waits for this load's ads and then schedules a new
        // injection.
        isExecute = false;
        isAdDismiss = false;
        if (SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying()
                && !SpManager.INSTANCE.isChildrenModeOpen()
                && SpManager.INSTANCE.isAdInitialized()
                && !SpManager.INSTANCE.isChargedUser()){
            // The first load shows the vertical ad. Later loads send the previous counters and go
            // straight to the pre-roll ad.
            if (isVerticalAdShow) {
                report();
                loadAdTiePian();
            } else {
                loadAdVertical();
            }
        }else{
            String reason;
            if(!SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying()){
                reason="区域屏蔽";
            }else if(SpManager.INSTANCE.isChildrenModeOpen()){
                reason="青少年模式";
            }else if(!SpManager.INSTANCE.isAdInitialized()){
                reason="初始化失败";
            }else if(SpManager.INSTANCE.isChargedUser()){
                reason="付费会员";
            }else{
                reason="其它原因";
            }
            Map<String,String> map=new HashMap<>();
            map.put("interstitial",reason);
            UmengEvent.commonStatistics("NONE_AD_REQUEST",map);
            // With no ads, the gate opens at once, so onPageFinished starts playback without
            // waiting.
            isAdDismiss = true;
            LogicUtil.INSTANCE.showGotoDlgOnUI("第三方网页", mSourceWeight, null);
        }

        // An open popup is closed before the new page loads.
        if (mPopWindow.getVisibility() == View.VISIBLE) {
            mPopWindow.removeAllViews();
            mPopWindow.setVisibility(View.GONE);
        }
        if (isNativeWebview()) {
            nativeWebview.setVisibility(View.VISIBLE);
            nativeWebview.resumeTimers();
            callHiddenWebviewMethod("onResume");
            nativeWebview.loadUrl(url);
        } else {
            // Only reached when a subclass turns the WebView off. The view is hidden and paused
            // instead of loading.
            nativeWebview.setVisibility(View.GONE);
            nativeWebview.pauseTimers();
            callHiddenWebviewMethod("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        if (mPopWindow.getVisibility() == View.VISIBLE) {
            mPopWindow.removeAllViews();
            mPopWindow.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True once the delayed script has run for the current page. onPageStarted and each refresh
     * path reset it.
     */
    boolean isExecute = false;
    /**
     * Handles navigation in the main WebView and keeps the link text, the shown host and the play
     * gate up to date.
     */
    private WebViewClient mNativeWebClient = new WebViewClient() {
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
            super.onReceivedError(view, request, errorResponse);
        }

        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            runOnUiThread(() -> tv_video_link.setText(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                if (!url.contains(".apk")) {
                    if (needPassSite(url)) {
                        return true;
                    } else if (needRecordHistory(url)) {
                        loadHtml(url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }
            // The && binds before the ||. A URL starting with "http" that contains ".apk", or any
            // URL while getWebIgnored() is not 1, opens the confirmation dialog. With
            // getWebIgnored() equal to 1, a non-apk URL of another scheme is blocked silently.
            if (url.startsWith("http") && url.contains(".apk")
                    || mSourceWeight.getWebIgnored() != 1) {
                Intent itt;
                itt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                itt.addCategory(Intent.CATEGORY_BROWSABLE);
                if (itt.resolveActivity(getPackageManager()) != null) {
                    try {
                        String title = "网页请求打开 " + "第三方应用" + "，确定打开？";
                        RalsavoOkCancelDialog applicationConfirmFragment = RalsavoOkCancelDialog.Companion.getInstance(title, v -> {
                            startActivity(itt);
                        });
                        applicationConfirmFragment.show(getSupportFragmentManager(), "sm");
                        // The confirmation dialog closes by itself after 3000 ms unless the
                        // activity is already destroyed.
                        view.postDelayed(() -> {
                            if (!isDestroyed()) {
                                applicationConfirmFragment.dismissAllowingStateLoss();
                            }
                        }, 3000);
                    } catch (Exception ex) {
                        Log.e("BrowserActivity", "dismissAllowingStateLoss:" + ex.getMessage());
                    }
                }
                // For a non-apk URL the WebView is kept from loading it after the dialog. An apk
                // URL continues to the checks below.
                if (!url.contains(".apk")) {
                    return true;
                }
            } else {
                return true;
            }
            // Only ".apk" URLs reach here, and they get the same pass-site and history checks as
            // ordinary links before the default handling.
            if (needPassSite(url)) {
                return true;
            } else if (needRecordHistory(url)) {
                loadHtml(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            startPlay("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mShownHost = Uri.parse(url).getHost();
            isExecute = false;
        }

    };


    /**
     * True when the URL contains any of the listed markers; shouldOverrideUrlLoading swallows such
     * navigations.
     */
    private boolean needPassSite(String url) {
        return url.contains("pass-one.example") || url.contains("pass-one.example") || url.contains("pass-two.example") || url.contains("pass-three.example")
                || url.contains("pass-four.example") || url.contains("pass-five.example");
    }

    /**
     * A stored history record with an origin URL is added again and loaded directly. Otherwise,
     * categories 3, 6, 25 and 2 fetch the paged episode list, 7 and 26 fetch the part list, and
     * any other category loads nothing.
     */
    private void loadVideoLink() {
        QuickVideoHistory recentVideo = VideoRecentService.getInstance(this).recentVideoGet(mVideoPlayBean.id);
        if (recentVideo != null && recentVideo.getOriginUrl() != null) {
            VideoRecentService.getInstance(this).recentVideoAdd(recentVideo);
            loadHtml(recentVideo.getOriginUrl());
        } else {
            if (mVideoPlayBean.categoryId == 3 || mVideoPlayBean.categoryId == 6 || mVideoPlayBean.categoryId == 25 || mVideoPlayBean.categoryId == 2) {
                loadEpisodWrappers(1);
            } else if (mVideoPlayBean.categoryId == 7 || mVideoPlayBean.categoryId == 26) {
                loadEpisod(1);
            }
        }
    }

    protected void loadEpisod(int page) {
        // Requests page `page` of the part list with 15 items per page. Only the first part is
        // opened, and an empty list does nothing.
        Api.getVideoPartBeans(String.format(ProtocolAddress.VIDEO_PART_LIST_VARITY, mVideoPlayBean.id, mSourceWeight.getId(), page, 15, 1, 1), new Api.CommonCallback<List<QuickVideoPart>>() {
            @Override
            public void onSuccess(List<QuickVideoPart> mVideoParts) {
                if (!CollectionUtils.isListEmpty(mVideoParts)) {
                    loadVideoPartInfo(mVideoParts.get(0));
                }

            }

            @Override
            public void onError(String errMsg) {
                DebugUtil.error("(综艺|纪录片)剧集列表加载失败:" + errMsg);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setImmersionBar(false);
        } else {
            setImmersionBar(true);
        }
    }

    protected void loadEpisodWrappers(final int page) {
        // Asks for episodes (page-1)*50+1 to page*50, so page 1 gives 1 to 50 and page 2 gives 51
        // to 100.
        Api.getVideoPartWrapper(String.format(ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoPlayBean.id, mSourceWeight.getId(), (page - 1) * 50 + 1, page * 50, "0", "5"), new Api.CommonCallback<QuickVideoPartWrapper>() {
            @Override
            public void onSuccess(QuickVideoPartWrapper videoPartWrapper) {
                // The regular, VIP and trailer parts are joined in that order, so the first
                // regular part is opened when one exists.
                List<QuickVideoPart> videoParts = new ArrayList<>();
                videoParts.addAll(videoPartWrapper.getUrls());
                videoParts.addAll(videoPartWrapper.getVips());
                videoParts.addAll(videoPartWrapper.getTrailers());
                if (!CollectionUtils.isListEmpty(videoParts)) {
                    loadVideoPartInfo(videoParts.get(0));
                }
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.e("加载剧集出错：" + errMsg);
            }
        });
    }

    /**
     * Fetches the playable link for one part, then loads it.
     */
    protected void loadVideoPartInfo(QuickVideoPart v2VideoPart) {
        if (v2VideoPart == null) {
            return;
        }
        Api.getVideoLinkInfo(String.format(ProtocolAddress.VIDEO_LINK_INFO, v2VideoPart.getId()), new Api.CommonCallback<QuickVideoPart>() {
            @Override
            public void onSuccess(QuickVideoPart videoPart) {
                if (videoPart != null) {
                    videoPart.setSourceWeight(mSourceWeight);
                    // loadHtml runs first, so the first page's host is taken from this URL.
                    // needRecordHistory then stores its vid/cid, so navigating to the same ids
                    // later is not treated as a new episode.
                    loadHtml(videoPart.getWebUrl());
                    needRecordHistory(videoPart.getWebUrl());
                }
            }

            @Override
            public void onError(String errMsg) {
                DebugUtil.error(errMsg);
            }
        });
    }

    /**
     * Returns true here. Both loadHtml and startPlay branch on it.
     */
    protected boolean isNativeWebview() {
        return true;
    }


    /**
     * Resets the vertical counters, marks the vertical ad as attempted, and first asks for a
     * preloaded ad over the event bus before loading its own.
     */
    protected void loadAdVertical() {
        mVerticalContainer.setVisibility(View.VISIBLE);
        mVerticalAdId = -1;
        mVerticalAdClick = 0;
        mVerticalAdSense = 4;
        mVerticalAdShow = 0;
        isVerticalAdShow = true;
        mVerticalSourceId = 4;
        startAdTime = System.currentTimeMillis();
        final LinkedHashMap<String, Integer> list = AdConfigUtil.INSTANCE.prepareAdConfig("native_video_verticalscreen");
        adHelperVertical = new AdHelperHybridVerticalPreMovie(this, "native_video_verticalscreen",mVerticalContainer,list);

        EventBus.getDefault().post(new QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.SHOW.getType(), new ICallBack() {
            @Override
            public void dataCallback(Object result) {
                // A true result means the preloaded ad was shown elsewhere. Any other result,
                // including null, loads and shows a new ad with the same listener.
                if (result != null && (boolean) result) {
                    Log.i("TogetherAd","缓存广告展示成功Player");
                    useCachedAd = true;
                } else {
                    useCachedAd = false;
                    Log.i("TogetherAd","缓存广告展示失败Player");
                    adHelperVertical.loadAndShow(VerticalPremoveAdListener);
                }
            }
        }, VerticalPremoveAdListener));
    }

    /**
     * Callbacks for the vertical ad, whether it was preloaded or loaded here; closing or failing
     * moves the flow on to playback or to the pre-roll ad.
     */
    private VerticalPremoveAdListener VerticalPremoveAdListener = new VerticalPremoveAdListener() {

        @Override
        public void onAdClose(@Nullable String provide) {
            EventBus.getDefault().post(new QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.RELOAD.getType(),null,null));
            LogicUtil.INSTANCE.showGotoDlgOnUI("第三方网页", mSourceWeight, null);
            setImmersionBar(true);
            ScreenUtils.setNonFullScreen(QuickVideoBrowserPptvActivity.this);
            mVerticalContainer.setVisibility(View.GONE);
            report();
            isAdDismiss = true;
            startPlay("adVertical");
        }

        @Override
        public void onAdExpose(@NonNull String provide) {
            // For a preloaded ad, the request, load and show statistics are recorded here, on
            // first exposure.
            if(useCachedAd){
                useCacheStartAdRequest(provide);
                AdUmengEvent.INSTANCE.adPositionAction("native_video_verticalscreen", AdActionType.Show,"");
            }
            // Exposure delay in milliseconds since loadAdVertical began.
            UmengEvent.statisticAdShowTime(QuickVideoBrowserPptvActivity.this, "native_video_verticalscreen",
                    System.currentTimeMillis() - startAdTime);
        }

        @Override
        public void onAdClicked(@NonNull String provide) {
            mVerticalAdClick = 1;
            UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_CLICK", provide, "信息流_点播_竖屏_前貼");
            if(useCachedAd){
                AdUmengEvent.INSTANCE.adPositionAction("native_video_verticalscreen", AdActionType.Click,"");
            }
        }

        @Override
        public void onAdLoaded(@NonNull String provide) {
            setImmersionBar(false);
            ScreenUtils.setFullScreen(QuickVideoBrowserPptvActivity.this);
            mVerticalAdShow = 1;
            UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_SHOW", provide, "信息流_点播_竖屏_前貼");
        }

        @Override
        public void onAdStartRequest(@NonNull String provide) {
            mVerticalRequest = true;
            UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_REQUEST", provide, "信息流_点播_竖屏_前貼");
            // Maps the provider name to the numeric report id; an unknown name leaves -1.
            switch (provide){
                case "gdt":
                    mVerticalAdId  = 1;
                    break;
                case "csj":
                    mVerticalAdId  = 9;
                    break;
                case "ks":
                    mVerticalAdId  = 11;
                    break;
                case "gm":
                    mVerticalAdId  = 12;
                    break;
                case "topon":
                    mVerticalAdId  = 13;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAdFailedAll(@Nullable String error) {
            AdUmengEvent.INSTANCE.adPositionAction("native_video_verticalscreen", AdActionType.Fail, error);
            LogicUtil.INSTANCE.showGotoDlgOnUI("第三方网页", mSourceWeight, null);
            mVerticalContainer.setVisibility(View.GONE);
            loadAdTiePian();
        }

        @Override
        public void onAdFailed(@Nullable String provide,String error) {
            UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "POLY_AD_FAIL", provide, "信息流_点播_竖屏_前貼_" + error);
        }


    };

    /**
     * Resets the pre-roll counters and shows the pre-roll container. Playback starts only when
     * this ad closes or every provider fails.
     */
    protected void loadAdTiePian() {
        mTiePianAdId = -1;
        mTiePianAdClick = 0;
        mTiePianAdSense = 1;
        mTiePianAdShow = 0;
        mTiePianSourceId = 4;
        mTiepianContainer.setVisibility(View.VISIBLE);

        final LinkedHashMap<String, Integer> list = AdConfigUtil.INSTANCE.prepareAdConfig("native_pre-roll");
        adHelperPreMovie = new AdHelperNativePro(this, "native_pre-roll",list,1);
        // A local start time that shadows the field; this slot reports exposure delay in whole
        // seconds.
        final long startAdTime = System.currentTimeMillis();
        adHelperPreMovie.getList(new NativeListener() {
            @Override
            public void onAdStartRequest(@NonNull String s) {
                mTiePianRequest = true;
                UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_REQUEST", s, "信息流_点播_前贴");
                // Maps the provider name to the numeric report id; an unknown name leaves -1.
                switch (s){
                    case "gdt":
                        mTiePianAdId  = 1;
                        break;
                    case "csj":
                        mTiePianAdId  = 9;
                        break;
                    case "ks":
                        mTiePianAdId  = 11;
                        break;
                    case "gm":
                        mTiePianAdId  = 12;
                        break;
                    case "topon":
                        mTiePianAdId  = 13;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdFailedAll(@NonNull String s) {
                mTiepianContainer.setVisibility(View.GONE);
                isAdDismiss = true;
                report();
                startPlay("tiepianFail");
            }

            @Override
            public void onAdFailed(@NonNull String s, @NonNull String s1) {
                UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "POLY_AD_FAIL", s, "信息流_点播_前贴_" + s1);
            }

            @Override
            public void onAdLoaded(@NonNull String s, @NonNull List<?> list) {

                mTiePianAdShow = 1;
                UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_SHOW", s, "信息流_点播_前贴");

                // Load results arrive asynchronously; nothing is shown into a finishing or
                // destroyed activity.
                if(!QuickVideoBrowserPptvActivity.this.isFinishing() && !QuickVideoBrowserPptvActivity.this.isDestroyed()){

                    // A previous template is cancelled, so its close callback cannot start
                    // playback for an older load.
                    if (mNativeTemplate != null) {
                        mNativeTemplate.cancel();
                    }
                    // Closing the pre-roll hides it, opens the gate, schedules playback and sends
                    // the counters.
                    mNativeTemplate = new NativeTemplatePreMovie(s1 -> {
                        mTiepianContainer.setVisibility(View.GONE);
                        isAdDismiss = true;
                        startPlay("tiepianDismiss");
                        report();
                        return null;
                    });
                    // Only the first loaded ad is shown.
                    AdHelperNativePro.Companion.show(QuickVideoBrowserPptvActivity.this, list.get(0), mTiepianContainer,mNativeTemplate,new NativeViewListener(){
                        @Override
                        public void onAdExposed(@Nullable String s) {
                            UmengEvent.statisticAdShowTime(getApplicationContext(),"native_pre-roll",(System.currentTimeMillis()-startAdTime)/1000);
                        }

                        @Override
                        public void onAdClicked(@Nullable String s) {
                            mTiePianAdClick = 1;
                            UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_CLICK", s, "信息流_点播_前贴");
                        }
                    });
                }
            }
        });
    }


    /**
     * Does nothing until ads are dismissed. Each call cancels any pending post and, if the script
     * has not run for this page, posts it 3000 ms later. For example, if the ad closes at t=0 and
     * the page finishes at t=1000, the injection runs once, at t=4000.
     */
    protected void startPlay(String tag) {
        if(!isAdDismiss) {
            return;
        }
        if(!isExecute) {
            // The loading overlay covers the page until the delayed injection hides it.
            mLoadingContainer.setVisibility(View.VISIBLE);
        }
        final String s = ProjectionUtils.loadAssert(QuickVideoBrowserPptvActivity.this, "pp.js");
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        if (isNativeWebview()) {
            if(!isExecute) {
                // onComplete() is called in the page first, then pp.js runs. isExecute keeps later
                // triggers from running it again for the same page.
                handler.postDelayed(() -> {
                    isExecute = true;
                    nativeWebview.loadUrl("javascript:" + "onComplete();");
                    nativeWebview.loadUrl("javascript:" + s);
                    mLoadingContainer.setVisibility(View.GONE);
                }, 3000);
            }
        }
    }

    /**
     * Does nothing unless some slot made a request. Otherwise, on the UI thread, it sends one
     * report for each slot whose source and ad ids are both set, then resets the ids, show flags
     * and request flags. Click and sense values stay until the slot is reset on its next load.
     */
    protected void report() {
        if(!mVerticalRequest && !mTiePianRequest && !mInterstitialRequest) {
            return;
        }
        runOnUiThread(() -> {
            if (mVerticalSourceId != -1 && mVerticalAdId != -1){
                Api.reportStatus(String.format(ProtocolAddress.VIDEO_REPORT_COUNT, mVerticalSourceId, mVerticalAdSense, mVerticalAdShow, mVerticalAdClick, mVerticalAdId));
            }
            if (mTiePianSourceId != -1 && mTiePianAdId != -1){
                Api.reportStatus(String.format(ProtocolAddress.VIDEO_REPORT_COUNT, mTiePianSourceId, mTiePianAdSense, mTiePianAdShow, mTiePianAdClick, mTiePianAdId));
            }
            if (mInterstitialSourceId != -1 && mInterstitialAdId != -1){
                Api.reportStatus(String.format(ProtocolAddress.VIDEO_REPORT_COUNT, mInterstitialSourceId, mInterstitialAdSense, mInterstitialAdShow, mInterstitialAdClick, mInterstitialAdId));
            }
            mVerticalSourceId = -1;
            mTiePianSourceId = -1;
            mInterstitialSourceId = -1;

            mVerticalAdId = -1;
            mTiePianAdId = -1;
            mInterstitialAdId = -1;

            mVerticalAdShow = 0;
            mTiePianAdShow = 0;
            mInterstitialAdShow = 0;

            mVerticalRequest = false;
            mTiePianRequest = false;
            mInterstitialRequest = false;
        });
    }

    /**
     * False while an ad may still be shown for the current load; startPlay waits for it to become
     * true.
     */
    boolean isAdDismiss  = false;

    /**
     * Records the statistics for a preloaded vertical ad on its first exposure: it marks the slot
     * as requested, maps the provider name to its report id, sets show to 1, switches to full
     * screen, and logs the request and loaded actions.
     */
    private void useCacheStartAdRequest(String provide){
        mVerticalRequest = true;
        UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_REQUEST", provide, "信息流_点播_竖屏_前貼");
        switch (provide){
            case "gdt":
                mVerticalAdId  = 1;
                break;
            case "csj":
                mVerticalAdId  = 9;
                break;
            case "ks":
                mVerticalAdId  = 11;
                break;
            case "gm":
                mVerticalAdId  = 12;
                break;
            case "topon":
                mVerticalAdId  = 13;
                break;
            default:
                break;
        }
        setImmersionBar(false);
        ScreenUtils.setFullScreen(QuickVideoBrowserPptvActivity.this);
        mVerticalAdShow = 1;
        UmengEvent.ad_event(QuickVideoBrowserPptvActivity.this, "AD_POLY_SHOW", provide, "信息流_点播_竖屏_前貼");
        AdUmengEvent.INSTANCE.adPositionAction("native_video_verticalscreen", AdActionType.Request,"");
        AdUmengEvent.INSTANCE.adPositionAction("native_video_verticalscreen", AdActionType.Loaded,"");
    }
}
