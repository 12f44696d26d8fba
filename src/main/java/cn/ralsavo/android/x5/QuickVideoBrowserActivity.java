/*
 * Plays one video part inside an embedded browser, using either a plain WebView (web type 1) or an
 * AgentWeb-wrapped one (web type 3), chosen from the source's player_type. onCreate reads the
 * video bean, source weight and part from the intent, prunes the source list, builds the chosen
 * view, lets processJs prepare the injection script and user agent, and then calls loadHtml. Page
 * callbacks from both web clients feed the shared pageStarted, pageFinished and progressChanged
 * handlers, which inject the autoplay script once per URL and run per-source helper scripts.
 * JavaScript bridges named "wst" report video addresses for projection, errors, playback progress
 * and full-screen requests. EventBus events for part choice, source switch and mode switch reload
 * the page, sometimes after a pre-roll ad, and every path reads and writes the same mutable
 * fields: mSourceWeight, mVideoPart, mPlayMode and userAgent.
 */
package cn.ralsavo.android.x5;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.ralsavo.android.R;
import cn.ralsavo.android.agent.UIController;
import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.bean.QuickTrailer;
import cn.ralsavo.android.bean.QuickVideoHistory;
import cn.ralsavo.android.bean.QuickVideoPart;
import cn.ralsavo.android.bean.QuickVideoPartWrapper;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent;
import cn.ralsavo.android.bean.event.QuickModeSwitchEvent;
import cn.ralsavo.android.bean.event.QuickProjectionSelectEvent;
import cn.ralsavo.android.bean.event.QuickScreenLandscapeEvent;
import cn.ralsavo.android.bean.event.QuickSourceWeightEvent;
import cn.ralsavo.android.bean.event.QuickVideoPartChooseEvent;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.Constant;
import cn.ralsavo.android.common.DebugUtil;
import cn.ralsavo.android.common.JU;
import cn.ralsavo.android.common.Logger;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.ProjectionUtils;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.UmengEvent;
import cn.ralsavo.android.common.Util;
import cn.ralsavo.android.common.VideoUtils;
import cn.ralsavo.android.database.VideoRecentService;
import cn.ralsavo.android.dialogfragment.RalsavoErrorReportDialogFragment;
import cn.ralsavo.android.dialogfragment.RalsavoModeSwitchDialogFragment;
import cn.ralsavo.android.dialogfragment.RalsavoOkCancelDialog;
import cn.ralsavo.android.dialogfragment.RalsavoPartsDialogFragment;
import cn.ralsavo.android.dialogfragment.RalsavoPermissionFragment;
import cn.ralsavo.android.enum_.RalsavoAdEventType;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;
import cn.ralsavo.android.pop.BaseQuickPop;
import cn.ralsavo.android.pop.QuickProjectionPopWindow;
import cn.ralsavo.android.util.ToastExtKt;
import cn.ralsavo.android.widget.QuickTabRadioButton;
import cn.ralsavo.android.widget.QuickViewManager;
import cn.ralsavo.android.x5.web.RalsavoVideoEnabledWebChromeClient;
import cn.ralsavo.android.x5.web.RalsavoVideoEnabledWebView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.google.gson.internal.LinkedTreeMap;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.welbevia.extend.ad.AdConfigUtil;
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie;
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupConfig;

/**
 * Also acts as the click listener for the close, refresh, projection, more and back controls, all
 * dispatched by view id in onClick.
 */
public class QuickVideoBrowserActivity extends QuickVideoBrowserActivityEx implements View.OnClickListener {

    /**
     * Episode list for the current source: it comes from the intent or the saved state, is
     * replaced by the sorted list built in loadEpisodWrappers, and is cleared when the source is
     * switched.
     */
    protected List<QuickVideoPart> mPartsList;

    /**
     * Highlight list. It is filled from the intent's "mTitbits" extra, or from the wrapper's
     * highlights when the episode request returns no regular parts.
     */
    protected List<QuickVideoPart> mTitbitList;

    /**
     * Index into mTitbitList or into the trailer list. It is reset to 0 on a source switch and is
     * taken from a part-choice event only when the chosen part's flag is above 2.
     */
    protected int mCurrentTitbitPosition;

    protected QuickVideoPlayBean mVideoPlayBean;
    protected QuickSourceWeight mSourceWeight;
    /**
     * Position of mSourceWeight inside mVideoPlayBean.sourceWeights. It is recomputed after
     * onCreate prunes that list and is advanced by pageError when it falls back to the next
     * source.
     */
    protected int mCurrentSourceIndex;
    protected QuickVideoPart mVideoPart;
    protected ProgressBar mPageLoadingProgressBar = null;

    /**
     * Ad id of the last loaded pre-roll ad. loadHtml passes it once to the mini-app hand-off and
     * then clears it, so each ad id is forwarded at most once.
     */
    private String mAdId = "";

    protected ImageView iv_close;
    protected ImageView iv_refresh;

    protected QuickTabRadioButton trbBack;
    protected QuickTabRadioButton trbMore;
    protected QuickTabRadioButton trbPartSelection;
    protected QuickTabRadioButton trbProjection;
    protected QuickTabRadioButton trbSourceSelection;
    protected QuickViewManager viewManager;

    protected TextView tv_title;
    protected TextView tv_video_link;
    /**
     * Injection script read from an asset by processJs. Its placeholder tokens are already
     * replaced by true/false, and it is run once per started URL by pageStarted or pageFinished.
     */
    protected String js;//js代码
    protected View cl_web_container;

    private LinearLayout mLlDragView;
    /**
     * Screen width in pixels, captured in onCreate before the layout exists and used as the
     * numerator of the initial-scale formula in setWebViewScale.
     */
    private int mScreenWidth = 0;
    /**
     * Set only by the native chrome client's full-screen callback. While it is true, a newly
     * captured projection link also shows the floating ball.
     */
    protected boolean fullScreen;
    protected boolean isProjection;
    /**
     * Request code that onRequestPermissionsResult matches before it evaluates grants and opens
     * projection.
     */
    private static final int REQUEST_MUST_PERMISSION = 1;

    private FrameLayout adContainer;
    /**
     * Created lazily in loadAd, and only when no cached ad could be shown. The lifecycle methods
     * null-check it because most runs never create it.
     */
    private AdHelperHybridVerticalPreMovie adHelperPreMovieVertical;

    protected AgentWeb mAgentWeb;
    protected RalsavoVideoEnabledWebView nativeWebview;
    /**
     * Direct video URL captured through the onAddressing bridge. Empty or null means nothing is
     * available to project; loadHtml2 and pageStarted clear it whenever a new page begins.
     */
    protected String projectionLink;
    /**
     * The web view's default user agent, read right after the view is configured. loadHtml2
     * switches back to it for sources that must present the stock browser.
     */
    protected String originalAgent;
    protected String userAgent = "";
    /**
     * Selects the family of user agent: 1 gives a phone string, 2 a tablet string and 3 a desktop
     * string. 0 means undecided and processJs resolves it from the screen size.
     */
    protected int mPlayMode = 0;
    /**
     * Inverse index of mPlayMode, kept for the mode dialog and saved state: mode 1 maps to 2, mode
     * 2 to 1 and mode 3 to 0.
     */
    protected int modePosition = 2;
    protected long startTime;
    /**
     * Counts pageError calls for the life of the activity. Only the first error takes the
     * delayed-reload path; later errors go on to source switching.
     */
    private int retry;
    /**
     * Host for pages that the loaded site opens as new windows. Its visibility decides whether
     * back and loadHtml close the popup first.
     */
    protected FrameLayout mPopWindow;

    //正则
    protected ArrayList<LinkedTreeMap> mThirdAppPatternList = new ArrayList<>();
    /**
     * Makes executeJs run once per load. loadHtml and the refresh button reset it, so the helper
     * scripts run again after the next full progress.
     */
    private boolean mIsExecuteJs = false;//是否执行了js
    private String TAG = getClass().getSimpleName();
    protected ViewGroup nativeVideoLayout;
    protected RalsavoVideoEnabledWebChromeClient nativeWebviewChromeClient;
    /**
     * Fixed in onCreate from getWebViewType. Every branch that touches nativeWebview or mAgentWeb
     * checks it, because only one of the two views exists.
     */
    protected int currentWebType = 3;//1-原生 3-agent 默认3

    protected FrameLayout mWebViewContainer;
    protected FrameLayout mFullAdContainer;
    /**
     * Time playback was first seen through a getWebProgress report. 0 means not started, and
     * checkPlayTime2Umeng resets it to 0 after each report.
     */
    private long mLongVideoStartPlayTime = 0;
    /**
     * Duration from the page's progress report when it exceeds 150 or the part's flag is 3 or 4;
     * otherwise -1. executeJs resets it for every new load.
     */
    private int mTotalMinutes = -1;
    /**
     * Duration from a progress report that falls in the range 1 to 150, so short videos can still
     * be reported as abandoned.
     */
    private int mTotalMinutesFrom0 = -1;

    /**
     * True once the injection script has been scheduled for the current startUrl. pageStarted
     * clears it when the URL changes, and switchSourceWeight clears it as well.
     */
    boolean hasExcute = false;
    /**
     * Last URL seen by pageStarted. commonUrlIntercept reloads a navigation to this same URL
     * through loadHtml, which applies this activity's headers and agent.
     */
    private String startUrl = "";

    /**
     * The bar stays visible while progress is below 100 and is hidden when progressChanged sees
     * 100.
     */
    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBarLoading);
    }

    /**
     * Builds the plain WebView path: it attaches the view, installs a video-capable chrome client
     * and the "wst" bridge, applies settings, and records the default agent in originalAgent.
     */
    private void initNativeWebView() {

        // setDataDirectorySuffix throws IllegalStateException once any WebView already exists in
        // this process. That case is caught, so a second activity instance keeps the first suffix.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(QuickGlobApplication.getProcessName());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        nativeWebview = new RalsavoVideoEnabledWebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mWebViewContainer.addView(nativeWebview, params);
        nativeWebview.setVisibility(View.VISIBLE);
        nativeVideoLayout =  findViewById(R.id.native_video_layout);
        // Chrome client that handles HTML5 video in full screen inside nativeVideoLayout. New
        // windows open in mPopWindow, and progress and title go to the same handlers the AgentWeb
        // path uses.
        nativeWebviewChromeClient = new RalsavoVideoEnabledWebChromeClient(nativeWebview, nativeVideoLayout, null, nativeWebview) {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back to a bundled placeholder image when the superclass gives no poster,
                // so a paused video never shows an empty frame.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.v3_icon_placeholder);
                }
                return super.getDefaultVideoPoster();
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                closeWindow();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Returning true means this client handles the window itself. windowCreated must
                // hand a WebView back through resultMsg, or the page's window.open gets nothing.
                windowCreated(resultMsg);
                return  true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                QuickVideoBrowserActivity.this.progressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                QuickVideoBrowserActivity.this.receivedTitle(title);
            }


        };

        // Entering full screen lets the sensor pick orientation, keeps the screen on, hides the ad
        // strip and drops the immersive bar. Leaving it restores portrait, clears keep-on and
        // shows the ads again.
        nativeWebviewChromeClient.setOnToggledFullscreen(new RalsavoVideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                QuickVideoBrowserActivity.this.fullScreen = fullscreen;
                if (fullscreen) {

                    // The floating projection ball appears in full screen only when a video
                    // address has already been captured.
                    if (!CollectionUtils.isEmpty(projectionLink)) {
                        showFloating();
                    }
                    //进入全屏，方向跟随传感器，保持屏幕常亮
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    // The flag is OR-ed into the current window attributes so other flags survive;
                    // the portrait branch clears the same bit with AND-NOT.
                    WindowManager.LayoutParams attrs = QuickVideoBrowserActivity.this.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    QuickVideoBrowserActivity.this.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        QuickVideoBrowserActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    setImmersionBar(false);

                    if (adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    //竖屏
                    viewManager.hideFloatBall();
                    // Portrait is requested explicitly, because the sensor setting from full
                    // screen would otherwise keep following the device.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = QuickVideoBrowserActivity.this.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    QuickVideoBrowserActivity.this.getWindow().setAttributes(attrs);
                    QuickVideoBrowserActivity.this.setImmersionBar(true);


                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        nativeWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Error is caught along with Exception, so a linkage error from a setter missing at
        // runtime skips the remaining settings without aborting onCreate.
        try {
            WebSettings webSettings = nativeWebview.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setLoadWithOverviewMode(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, mixed http content is allowed and third-party cookies are
                // accepted, so embedded players served from other hosts keep their session.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(nativeWebview, true);
            }

            webSettings.setPluginState(WebSettings.PluginState.ON);//开启插件
            webSettings.setDomStorageEnabled(true);//设置是否允许DOM可以做缓存操作
            webSettings.setAllowFileAccess(true);
            webSettings.setSavePassword(true);
            webSettings.setSaveFormData(true);
            webSettings.setDatabaseEnabled(true);//设置是否允许数据库可以做缓存操作
            webSettings.setAppCacheEnabled(true);//设置是否允许appcache做缓存，默认false
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Any "source" extra in the intent forces portrait, whatever its value.
        if (getIntent().getStringExtra("source") != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //H5与java交互
        nativeWebview.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void note(String msg) {
                LogUtils.i("msg:" +msg);
            }

            @JavascriptInterface
            public void error(String errorInfo) {
                pageError(errorInfo);
            }

            @JavascriptInterface
            public void enterFullscreen(){
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //如果当前已处于横屏，无须重复执行。
                    Logger.dd(TAG, "当前已处于横屏，无须重复执行.");
                    return;
                }
                Logger.dd(TAG, "webview enterFullscreen被调用了");
                // A main-looper Handler is needed because loadUrl must be called on the UI thread,
                // and this bridge call arrives on another thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (QuickSourceWeight.isAQiyi(mSourceWeight.getId())) {
                            nativeWebview.loadUrl("javascript:(function() {" +
                                    "  var fsBtns = document.getElementsByClassName('fullScreen');" +
                                    "  if(fsBtns){ fsBtns[0].click(); } else if(!document.webkitFullScreen && video.webkitEnterFullscreen){video.webkitEnterFullscreen();}  " +
                                    "})()");
                        } else if (mSourceWeight.getId() == 8 && mPlayMode == 1) {
                            nativeWebview.loadUrl("javascript:(function() {" +
                                    "  var fsBtns = document.getElementsByClassName('txp_btn_fullscreen');" +
                                    "  if(fsBtns){ fsBtns[0].click(); } else if(!document.webkitFullScreen && video.webkitEnterFullscreen){video.webkitEnterFullscreen();}  " +
                                    "})()");
                        } else if (mSourceWeight.getId() == 53) {
                            nativeWebview.loadUrl("javascript:(function() {" +
                                    "  var fsBtns = document.getElementsByClassName('x-fs-btn');" +
                                    "  if(fsBtns){ fsBtns[0].click(); } else if(!document.webkitFullScreen && video.webkitEnterFullscreen){video.webkitEnterFullscreen();}  " +
                                    "})()");
                        } else {
                            nativeWebview.loadUrl("javascript:(function() {" +
                                            "  var videos = document.getElementsByTagName('video');" +
                                            "  var video = videos[0];" +
                                            "  if (!document.webkitFullScreen && video.webkitEnterFullscreen) { " +
                                            "video.webkitEnterFullscreen(); " +
                                            " } " +
                                            " })()");
                        }

                    }
                }, 5000);
            }
            //获取视频地址方法
            @JavascriptInterface
            public void onAddressing(final String actUrl) {
                String url = actUrl;
                if (mSourceWeight.getId() == 19 && !CollectionUtils.isEmpty(url) && url.startsWith("//")) {
                    url = "https:" + url;
                }
                if (!CollectionUtils.isEmpty(url) && url.startsWith("http")) {
                    final String videoUrl = url;
                    // ProjectionUtils.isVideo runs on a fresh thread and only a positive result
                    // comes back to the UI thread, so rejected addresses leave the projection
                    // state untouched.
                    new Thread(() -> {
                        //在子线程中判断是否是视频链接，再回到主线程更新
                        final Boolean aBoolean = ProjectionUtils.isVideo(videoUrl);

                        if (aBoolean) {
                            runOnUiThread(() -> {
                                //是视频链接：保存下来，以备投屏时使用。
                                if (fullScreen) {
                                    showFloating();
                                }
                                // Saving the link enables the projection button and the floating
                                // ball; the highlight colour and icon signal that a link was
                                // captured.
                                projectionLink = videoUrl;
                                trbProjection.setTextColor(getResources().getColor(R.color.browser_text_h));
                                trbProjection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.v3_browser_dlna), null, null, null);

                                MobclickAgent.onEvent(QuickVideoBrowserActivity.this, "browser_url_capture_succ");
                            });
                        }
                    }).start();
                }
            }
            @JavascriptInterface
            public void onCheckHasBackBtn(boolean hasBackBtn) {
                // Set from the page's own check: a page that already has a back button makes
                // onConfigurationChanged skip adding the full-screen back button.
                mIsNeedShowFullScreenBackBtn = !hasBackBtn;
            }
        }, "wst");

        nativeWebview.setWebChromeClient(nativeWebviewChromeClient);
        nativeWebview.setWebViewClient(mNativeWebClient);

        // Read after the settings are applied but before loadHtml2 sets any custom agent, so it
        // holds the view's stock string.
        originalAgent = nativeWebview.getSettings().getUserAgentString();
        Logger.dd(TAG, "originalAgent = " + originalAgent);
    }

    /**
     * Builds the AgentWeb path with this activity's settings, clients and permission interceptor.
     * The first navigation to the part's URL starts here, before processJs has chosen a user
     * agent; onCreate's later loadHtml loads the page again with that agent.
     */
    private void initAgentWebView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebViewContainer, -1, params)
                .useDefaultIndicator(0,3)
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor(mPermissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebUIController(new UIController(QuickVideoBrowserActivity.this))
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(mVideoPart.getWebUrl());

        // Same bridge name as the native path, so one injected script works with either view type.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("wst", new AndroidInterface());
        originalAgent = mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();
        Logger.dd(TAG, "originalAgent = " + originalAgent);
    }

    /**
     * Category 3 parts with a flag of 2 or less get the source selector instead of the part list.
     * For example, category 3 with flag 1 shows the source selector, while flag 3 in the same
     * category shows parts.
     */
    protected void setPartSelection() {

        boolean isVideoPartList = true;
        if (mVideoPlayBean.categoryId == 3
                && mVideoPart.getFlag() <= 2) {
            isVideoPartList = false;
        }

        if (isVideoPartList) {
            trbPartSelection.setVisibility(View.VISIBLE);
            trbSourceSelection.setVisibility(View.GONE);
            trbPartSelection.setOnClickListener(view -> showPartList());
        } else {
            trbPartSelection.setVisibility(View.GONE);
            trbSourceSelection.setVisibility(View.VISIBLE);
            trbSourceSelection.setOnClickListener(view -> showSourceWeightDialog(mVideoPlayBean, mSourceWeight));
        }
    }

    /**
     * Suffix appended to the page URL to form the Referer header. It is empty unless the saved
     * settings hold an entry for the current source id.
     */
    protected String referer = "";

    /**
     * 处理js注入
     */
    private void processJs() {
        // Prepares everything a load needs for the current source: the Referer suffix, the
        // injection script with its flags filled in, the autoplay gesture rule, mPlayMode and the
        // matching userAgent. It must run after the web view exists and before loadHtml.
        Map<Integer, String> webRefererPlusSettings = SpManager.INSTANCE.getWebRefererPlusSettings();
        if (!CollectionUtils.isMapEmpty(webRefererPlusSettings) && webRefererPlusSettings.containsKey(mSourceWeight.getId())) {
            referer = webRefererPlusSettings.get(mSourceWeight.getId());
        } else {
            referer = "";
        }

        // The asset contains placeholder tokens that are replaced textually with "true" or
        // "false". replaceAll treats the tokens as regular expressions, which matches the same
        // text because they contain no metacharacters.
        js = ProjectionUtils.loadAssert(this, "v3autoplay.js");
        //是否是西瓜视频
        if (mSourceWeight.getId() == 87) {
            js = js.replaceAll("isXiGuaSP", "true");
        } else {
            js = js.replaceAll("isXiGuaSP", "false");
        }
        //hand_play为1或源19时不自动播放
        if (mSourceWeight.getHand_play() == 1 || mSourceWeight.getId() == 19) {
            js = js.replaceAll("isAutoPlay", "false").replace("isMigu", "false");
            if (currentWebType == 1) {
                nativeWebview.getSettings().setMediaPlaybackRequiresUserGesture(true);
            } else if (currentWebType == 3) {
                mAgentWeb.getWebCreator().getWebView().getSettings().setMediaPlaybackRequiresUserGesture(true);
            }
        } else {
            //自动播放
            js = js.replaceAll("isAutoPlay", "true");
            if (QuickSourceWeight.isMigu(mSourceWeight.getId())) {
                js = js.replaceAll("isMigu", "true");
            } else {
                js = js.replaceAll("isMigu", "false");
            }
            if (currentWebType == 1) {
                nativeWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
            } else if (currentWebType == 3) {
                mAgentWeb.getWebCreator().getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        }

        // 对全屏的处理逻辑
        if (mSourceWeight.getHalf_screen() == 1) {
            js = js.replaceAll("isFullscreen", "false");
        } else {
            js = js.replaceAll("isFullscreen", "true");
        }

        // Priority, lowest to highest: a nonzero webType on the bean, otherwise the source's
        // Android web type, then the screen size when still 0, then any "webType" pull setting.
        // For example, bean 0 and source 0 on a phone give 1, and a pull value of "3" turns that
        // into 3.
        if (mVideoPlayBean != null && mVideoPlayBean.webType != 0) {
            mPlayMode = mVideoPlayBean.webType;
        } else {
            mPlayMode = mSourceWeight.getAndroidWebType();
        }
        if (mPlayMode == 0) {
            mPlayMode = isPad()? 2 : 1;
        }

        String pullConfig = LogicUtil.INSTANCE.getPullConfig(mSourceWeight.getPullPlayConfig(), "webType");
        if (ObjectUtils.isNotEmpty(pullConfig)) {
            mPlayMode = Util.parserInt(pullConfig);
        }
        // A non-empty "UA" pull setting replaces the source's own agent string in every mode.
        String ua = LogicUtil.INSTANCE.getPullConfig(mSourceWeight.getPullPlayConfig(), "UA");

        // Each mode falls back to a built-in agent only when the source supplies no agent for that
        // mode and no "UA" pull setting exists; otherwise the source's string is used, with the
        // pull setting taking precedence.
        if (mPlayMode == 1) {
            if (CollectionUtils.isEmpty(mSourceWeight.getAndroidH5()) && ObjectUtils.isEmpty(ua)) {
                if (QuickSourceWeight.isMigu(mSourceWeight.getId()) || mSourceWeight.getId() == 1 || 80 == mSourceWeight.getId()) {
                    //咪咕等源固定使用这个手机版ua
                    userAgent = "Mozilla/5.0 (Linux; U; Android 5.1; zh-CN; MZ-m1 note Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 MZBrowser/7.8.5 UWS/2.15.0.2 Mobile Safari/537.36";
                } else {
                    userAgent = "Mozilla/5.0 (Linux; Android 7.0; SM-G9350 Build/NRD90M; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/53.0.2785.49 Mobile MQQBrowser/6.2 TBS/043024 Safari/537.36 MicroMessenger/6.5.4.1000 NetType/WIFI Language/zh_CN";
                    if (ua != null && ua.length() > 0) {
                        userAgent = ua;
                    }
                }
            } else {
                userAgent = mSourceWeight.getAndroidH5();
                if (ua != null && ua.length() > 0) {
                    userAgent = ua;
                }
            }
            modePosition = 2;
        } else if (mPlayMode == 2) {
            if (CollectionUtils.isEmpty(mSourceWeight.getAndroidPad()) && ObjectUtils.isEmpty(ua)) {
                if (QuickSourceWeight.isAQiyi(mSourceWeight.getId()) || QuickSourceWeight.isSohu(mSourceWeight.getId())) {
                    userAgent = "Mozilla/5.0 (iPad; U; CPU OS 5_0 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3";
                } else {
                    userAgent = "Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1";
                }
            } else {
                userAgent = mSourceWeight.getAndroidPad();
                if (ua != null && ua.length() > 0) {
                    userAgent = ua;
                }
            }
            modePosition = 1;
        } else if (mPlayMode == 3) {
            if (CollectionUtils.isEmpty(mSourceWeight.getAndroidPc()) && ObjectUtils.isEmpty(ua)) {
                if (mSourceWeight.getId() == 5 || QuickSourceWeight.isSohu(mSourceWeight.getId())) {
                    userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36";
                } else {
                    userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.0.2 Safari/605.1.15";
                }
            } else {
                userAgent = mSourceWeight.getAndroidPc();
                if (ua != null && ua.length() > 0) {
                    userAgent = ua;
                }
            }
            modePosition = 0;
        }
    }

    /**
     * Masks out the size bits of screenLayout and treats large and xlarge as a tablet. processJs
     * uses the result to pick tablet mode 2 when no mode is configured.
     */
    protected boolean isPad() {
        Configuration configuration = getResources().getConfiguration();
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Inflates a custom toast view and shows it centered. It does nothing while the activity is
     * finishing or destroyed, because toasting from a dead activity is pointless.
     */
    protected void showToastShort(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View toast = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ralsavo_toast, null);
        TextView tvToastMsg = toast.findViewById(R.id.tv_toast_msg);
        tvToastMsg.setText(msg);
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 9);
        ToastUtils.getDefaultMaker().show(toast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns off remote debugging of web contents for every WebView in the process, since the
        // flag is static.
        WebView.setWebContentsDebuggingEnabled(false);

        mScreenWidth = ScreenUtils.getScreenWidth();
        // Sets a global flag in LogicUtil before any content is shown, so every visit to this page
        // arms the satisfaction dialog again.
        LogicUtil.sIsNeedShowUserSatisfactionDlg = true;

        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if(Util.checkDeviceHasNavigationBar(QuickGlobApplication.getInstance())){
            Util.hideNavigationBar(this.getWindow());
        }
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        try {
            // The SDK level is parsed from the legacy string field; level 11 and above get
            // hardware acceleration for the window.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

            // Tapping the floating ball starts projection directly below API 23; from API 23 on it
            // goes through checkAndRequestPermission first.
            viewManager = new QuickViewManager(this);
            viewManager.setClickListener(v -> {
                if (Build.VERSION.SDK_INT < 23) {
                    if (!CollectionUtils.isEmpty(projectionLink)) {
                        showProjection();
                    }
                } else {
                    checkAndRequestPermission();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(LayoutInflater.from(this).inflate(R.layout.ac_video_x5_browser, null, false));

        // Sizes the status-bar spacer to the real status bar height, so the content starts below
        // it in the translucent window.
        findViewById(R.id.vBrowserStatusBar).getLayoutParams().height = BarUtils.getStatusBarHeight();


        // getExtras() is dereferenced without a null check, so this activity needs to be started
        // with extras.
        if (getIntent().getExtras().getSerializable("mTitbits") != null) {
            mTitbitList = (List<QuickVideoPart>) getIntent().getExtras().getSerializable("mTitbits");
            mCurrentTitbitPosition = getIntent().getExtras().getInt("position");
        }

        mVideoPlayBean = (QuickVideoPlayBean) getIntent().getSerializableExtra("video_bean");
        mSourceWeight = (QuickSourceWeight) getIntent().getSerializableExtra("source_weight");
        mCurrentSourceIndex = getIntent().getIntExtra("source_weight_index", 0);

        mVideoPart = (QuickVideoPart) getIntent().getSerializableExtra("video_part");
        mPartsList = (List<QuickVideoPart>) getIntent().getSerializableExtra("parts_list");

        // The activity cannot render without the bean, the source and the part, so it finishes
        // right away and returns before any view lookups.
        if (mVideoPlayBean == null || mSourceWeight == null || mVideoPart == null) {
            showToastShort("数据出错啦~");
            finish();
            return;
        }
        mVideoPart.setSourceWeight(mSourceWeight);

        //当前源不是39/85且非网页播放时，从源列表中移除非网页播放的39、85源
        boolean remove = false;
        if (mSourceWeight.getId() != 39 && mVideoPlayBean.webPlay != 1){
            // Each loop removes at most one matching entry and then breaks. Removing shifts later
            // indices, which is why the position is looked up again below.
            for (int i = 0; i < mVideoPlayBean.sourceWeights.size(); i++) {
                QuickSourceWeight sourceWeight = mVideoPlayBean.sourceWeights.get(i);
                if (sourceWeight.getId() == 39 && sourceWeight.getWebplay() != 1) {
                    mVideoPlayBean.sourceWeights.remove(sourceWeight);
                    remove = true;
                    break;
                }
            }
        }

        if (mSourceWeight.getId() != 85 && mVideoPlayBean.webPlay != 1) {
            for (int i = 0; i < mVideoPlayBean.sourceWeights.size(); i++) {
                QuickSourceWeight sourceWeight = mVideoPlayBean.sourceWeights.get(i);
                if (sourceWeight.getId() == 85 && sourceWeight.getWebplay() != 1) {
                    mVideoPlayBean.sourceWeights.remove(sourceWeight);
                    remove = true;
                    break;
                }
            }
        }

        // After a removal, the index passed in the intent may point at a different source, so it
        // is recomputed by id. If the id is not found, the old index stays.
        if (remove) {
            //重新确定源的位置
            for (int i = 0; i < mVideoPlayBean.sourceWeights.size(); i++) {
                if (mVideoPlayBean.sourceWeights.get(i).getId() == mSourceWeight.getId()) {
                    mCurrentSourceIndex = i;
                    break;
                }
            }
        }


        // Start of the visit; onDestroy turns the elapsed time into the dwell-time bucket.
        startTime = System.currentTimeMillis();
        mWebViewContainer = findViewById(R.id.fl_web_container);
        cl_web_container = findViewById(R.id.cl_web_container);
        adContainer = findViewById(R.id.html_ad_container);
        mFullAdContainer = findViewById(R.id.full_ad_container);
        mPopWindow = findViewById(R.id.fl_popwindow);
        tv_title = findViewById(R.id.tv_title);
        tv_video_link =  findViewById(R.id.tv_video_link);
        trbSourceSelection = findViewById(R.id.trb_source_selection);
        mLlDragView = findViewById(R.id.llDragView);
        // Posted so the layout params exist; the drag area is set to half the screen height.
        mLlDragView.post(() -> mLlDragView.getLayoutParams().height = ScreenUtils.getScreenHeight()/2);
        tv_title.setText(mVideoPlayBean.name);
        setImmersionBar(true);
        initProgressBar();
        // The view type must be fixed before initialisation, and processJs must follow
        // initialisation because it changes settings on the created view.
        currentWebType = getWebViewType();
        if (currentWebType == 1) {
            initNativeWebView();
        } else if (currentWebType == 3) {
            initAgentWebView();
        }

        // Source 7 gets no full-screen touch handling on the drag view; every other source does.
        if (mSourceWeight.getId() != 7) {
            LogicUtil.INSTANCE.addFullScreenTouchEvent(this, getActiveWv(), mLlDragView);
        }

        processJs();

        iv_close = findViewById(R.id.iv_close);
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_close.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

        trbPartSelection = findViewById(R.id.trb_part_selection);
        trbMore = findViewById(R.id.trb_more);
        trbProjection = findViewById(R.id.trb_projection);
        trbBack = findViewById(R.id.trb_back);

        setPartSelection();

        trbMore.setOnClickListener(this);
        trbProjection.setOnClickListener(this);
        trbBack.setOnClickListener(this);

        boolean simple_mode = MMKVManager.getInstance().getBoolean("simple_mode");
        boolean is_show_projection_twice = MMKVManager.getInstance().getBoolean("toast_projection_twice");

        // The hint pop appears only once: the flag is written before the pop is shown, and never
        // in simple mode.
        if (!is_show_projection_twice && !simple_mode) {
            MMKVManager.getInstance().putBoolean("toast_projection_twice", true);
            QuickProjectionPopWindow pw = new QuickProjectionPopWindow(this);
            pw.setPromptMsg("想要投屏，点击这里");
            pw.setTriange(8, 0);
            pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Posted so the anchor has been laid out before the pop measures against it; the
            // isFinishing check covers an activity closed in the meantime.
            trbProjection.post(() -> {
                if (!isFinishing()) {
                    pw.showOnAnchor(trbProjection, 1, 0, false);
                }
            });
        }

        if (simple_mode) {
            trbProjection.setVisibility(View.GONE);
            findViewById(R.id.iv_spliter_1).setVisibility(View.GONE);
        }


        MobclickAgent.onEvent(this, "browser_page_in");
        // Registers for the part, source, mode and projection events handled below; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        mThirdAppPatternList = (ArrayList<LinkedTreeMap>) JU.al(SpManager.INSTANCE.getThirdAppPattern());

        findViewById(R.id.vBrowserStatusBar).setBackgroundColor(getResources().getColor(R.color.index_tab_bg_c));
        cl_web_container.setBackgroundColor(getResources().getColor(R.color.index_tab_bg_c));
        mWebViewContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_title.setTextColor(getResources().getColor(R.color.index_tab_bg));
        tv_title.getPaint().setFakeBoldText(true);
        tv_video_link.setTextColor(getResources().getColor(R.color.index_tab_bg));

        // On the first visit for source 3 or 1, the source's home page loads first with ispreload
        // set. pageFinished then loads the real part and reloads it 3 seconds later. The stored
        // flags limit each source to one such visit.
        if (mSourceWeight.getId() == 3 && !MMKVManager.getInstance().getBoolean("youku_home_access")) {
            ispreload = true;
            MMKVManager.getInstance().putBoolean("youku_home_access", true);
            loadHtml("https://www.youku.com", false);
        } else if (mSourceWeight.getId() == 1 && !MMKVManager.getInstance().getBoolean("letv_home_access")) {
            ispreload = true;
            MMKVManager.getInstance().putBoolean("letv_home_access", true);
            loadHtml("http://m.le.com", false);
        } else {
            loadHtml(mVideoPart.getWebUrl(), false);
        }
    }

    /**
     * Saves the selection state that onRestoreInstanceState reads back. The lists and beans must
     * stay Serializable for this to work.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("modePosition",  modePosition);
        outState.putInt("projectionPosition",  projectionPosition);
        outState.putInt("source_weight_index",  mCurrentSourceIndex);

        outState.putLong("startTime",  startTime);
        outState.putString("js",  js);
        outState.putString("projectionLink",  projectionLink);
        outState.putSerializable("parts_list",  (Serializable) mPartsList);
        outState.putSerializable("video_part", mVideoPart);
        outState.putSerializable("source_weight", mSourceWeight);
        outState.putSerializable("video_bean", mVideoPlayBean);
    }

    /**
     * Restores the same keys written in onSaveInstanceState, overwriting the intent values that
     * onCreate used.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        modePosition = savedInstanceState.getInt("modePosition");
        projectionPosition = savedInstanceState.getInt("projectionPosition");
        startTime = savedInstanceState.getLong("startTime");
        js = savedInstanceState.getString("js");
        projectionLink = savedInstanceState.getString("projectionLink");

        mCurrentSourceIndex = savedInstanceState.getInt("source_weight_index");
        mVideoPart = (QuickVideoPart) savedInstanceState.getSerializable("video_part");
        mPartsList = (List<QuickVideoPart>) savedInstanceState.getSerializable("parts_list");
        mSourceWeight = (QuickSourceWeight) savedInstanceState.getSerializable("source_weight");
        mVideoPlayBean = (QuickVideoPlayBean) savedInstanceState.getSerializable("video_bean");
    }


    /**
     * Pauses page video through injected script, hides the floating ball, and pauses the web
     * lifecycle, the native view, the ad helper and any cached ad through a PAUSE event.
     */
    @Override
    protected void onPause() {
        pause();
        if (!CollectionUtils.isEmpty(projectionLink)) {
            viewManager.hideFloatBall();
        }
        if (currentWebType == 3) {
            mAgentWeb.getWebLifeCycle().onPause();
        }

        callHiddenWebviewMethod("onPause");

        if (adHelperPreMovieVertical != null) {
            adHelperPreMovieVertical.onPause();
        }

        EventBus.getDefault().post(new QuickAdPreloadEvent("native_web_number_change_verticalscreen", RalsavoAdEventType.PAUSE.getType(), null, null));

        super.onPause();

        // A package name stored under this tag by setFlagCheckPullPlayer means an external player
        // was just launched; after the pause, a posted check looks at whether that launch was
        // refused.
        if (ObjectUtils.isNotEmpty(iv_close.getTag(301989887))) {
            iv_close.post(() -> {
                LogicUtil.INSTANCE.checkPullPlayerRefused(iv_close);
            });
        }

    }

    /**
     * Marks the launch of an external player, so the next onPause checks whether it was refused.
     */
    public void setFlagCheckPullPlayer(String packageName) {
        iv_close.setTag(301989887, packageName);
    }

    /**
     * Plays the part in the web view by going straight to loadHtml2, which skips the mini-app
     * check in loadHtml that led to the external player.
     */
    public void playHtmlOnPullRefused() {
        loadHtml2(mVideoPart.getWebUrl(), false);
    }

    /**
     * Mirrors onPause in reverse order: it resumes the analytics, the native view, the AgentWeb
     * lifecycle, the floating ball when a link exists, cached ads and the ad helper.
     */
    @Override
    protected void onResume() {
        UmengEvent.pullAppBackFlowStatistics();
        callHiddenWebviewMethod("onResume");
        if (currentWebType == 3) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        if (!CollectionUtils.isEmpty(projectionLink)) {
            showFloating();
        }

        EventBus.getDefault().post(new QuickAdPreloadEvent("native_web_number_change_verticalscreen", RalsavoAdEventType.RESUME.getType(), null, null));

        if (adHelperPreMovieVertical != null) {
            adHelperPreMovieVertical.onResume();
        }

        super.onResume();
    }

    /**
     * 通过反射调用webview对应的系统方法
     */
    private void callHiddenWebviewMethod(String name) {
        if (nativeWebview != null) {
            try {
                WebView.class.getMethod(name).invoke(nativeWebview);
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
        Map<String, String> paramas = new HashMap<>();
        // Elapsed seconds are bucketed by thresholds of 5, 60 and 600. For example, a 45-second
        // visit falls into the second bucket and a 300-second visit into the third.
        long time = (System.currentTimeMillis() - startTime) / 1000;
        if (time < 5) {
            //五秒理解为误点
            paramas.put("time", "误点");
        } else if (time < 60) {
            //一分钟理解为\u2f46无法播放或者\u4e0d\uf967感兴趣
            paramas.put("time", "不\uf967感兴趣或\u2f46无法播放");
        } else if (time < 600) {
            paramas.put("time", "正在观看");
        } else {
            paramas.put("time", "对内容\u2fae非常感兴趣");
        }
        paramas.put("title", getIntent().getStringExtra("title"));
        MobclickAgent.onEvent(this, "browser_use_time", paramas);


        // Teardown order for the native view: detach it, stop loading, drop child views, unhook
        // its client, clear cache and history, and only then destroy it.
        ConstraintLayout constraintLayout = findViewById(R.id.constraint_container_webview);
        if (nativeWebview != null) {
            constraintLayout.removeView(nativeWebview);
            nativeWebview.getSettings().setBuiltInZoomControls(true);
            nativeWebview.resumeTimers();
            nativeWebview.stopLoading();
            nativeWebview.removeAllViewsInLayout();
            nativeWebview.removeAllViews();
            nativeWebview.setWebViewClient(null);
            nativeWebview.clearCache(true);
            nativeWebview.clearHistory();
            nativeWebview.destroy();
        }
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }

        // viewManager and the EventBus registration are released even when the AgentWeb path was
        // used.
        viewManager.destroy();
        EventBus.getDefault().unregister(this);


        if (adHelperPreMovieVertical != null) {
            adHelperPreMovieVertical.onDestroy();
        }


        super.onDestroy();
    }



    /**
     * Any denied result shows a toast; if everything was granted and a link exists, projection
     * opens. The grant state of both permissions is recorded either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_MUST_PERMISSION) {
            boolean ungrantedExsit = false;
            for (int granted : grantResults) {
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    ungrantedExsit = true;
                }
            }

            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                UmengEvent.permissionStatistic(this, Manifest.permission.READ_PHONE_STATE, "拒绝");
            } else {
                UmengEvent.permissionStatistic(this, Manifest.permission.READ_PHONE_STATE, "允许");
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                UmengEvent.permissionStatistic(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "拒绝");
            } else {
                UmengEvent.permissionStatistic(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "允许");
            }

            if (ungrantedExsit) {
                ToastUtils.showShort("您拒绝了权限");
            } else {
                if (!CollectionUtils.isEmpty(projectionLink)) {
                    showProjection();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Below API 23, overlays need no runtime grant and the ball appears after 500 ms. From API 23
     * on, it needs canDrawOverlays; without it the permission fragment is shown unless
     * "prevent_permission" was stored.
     */
    public void showFloating() {
        if (Build.VERSION.SDK_INT < 23) {
            mWebViewContainer.postDelayed(() -> viewManager.showFloatBall(), 500);
        } else {
            if (Settings.canDrawOverlays(this)) {
                mWebViewContainer.postDelayed(() -> viewManager.showFloatBall(), 500);
            } else {
                if (!MMKVManager.getInstance().getBoolean("prevent_permission")) {
                    showPermission();
                }
            }
        }
    }

    protected void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();

        // 权限都已经有了，直接投屏
        if (lackedPermission.size() == 0) {
            if (!CollectionUtils.isEmpty(projectionLink)) {
                showProjection();
            }
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再处理结果
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_MUST_PERMISSION);
        }
    }

    /**
     * Moves playback to another source: it clears both lists, stores the new source and index,
     * rebuilds the script and agent through processJs, and then requests the episode page that
     * holds the last played number from history.
     */
    protected void switchSourceWeight(int position, QuickSourceWeight sourceWeight) {
        mCurrentTitbitPosition = 0;
        if (mTitbitList != null) {
            mTitbitList.clear();
        }
        if (mPartsList != null) {
            mPartsList.clear();
        }
        mCurrentSourceIndex = position;
        mSourceWeight = sourceWeight;

        UmengEvent.sourceWeightPlayCount(sourceWeight);
        UmengEvent.video_play_times(QuickVideoBrowserActivity.this, mVideoPlayBean, "网页切源", mSourceWeight, mVideoPart.getFlag());

        hasExcute = false;
        processJs();
        QuickVideoHistory quickVideoHistory = VideoRecentService.getInstance(QuickVideoBrowserActivity.this).recentVideoGet(mVideoPlayBean.id);
        int page = 1;
        int categoryId = mVideoPlayBean.categoryId;

        if (quickVideoHistory != null) {
            String string = quickVideoHistory.getLastest_play_number();
            // Pages hold 50 episodes. A last played number of 51 gives 50 / 50 + 1 = 2, and 1
            // gives page 1; with no history the page stays 1. A non-numeric history value would
            // throw here.
            int lastPlay = Integer.parseInt(string) - 1;
            page = lastPlay / 50 + 1;
        }
        page = page == 0 ? 1 : page;
        // Categories 3, 6, 25 and 2 use the wrapper list. Categories 7 and 26 use episodes when
        // the source flag is below 3 and trailers when it is above 2. Other categories load
        // nothing new.
        if (categoryId == 3 || categoryId == 6
                || categoryId == 25 || categoryId == 2) {
            loadEpisodWrappers(page);
        } else if ((categoryId == 7 || categoryId == 26) && mSourceWeight.getFlag() < 3) {
            loadEpisod(page);
        } else if ((categoryId == 7 || categoryId == 26) && mSourceWeight.getFlag() > 2){
            loadTrailer(page);
        }

        LogicUtil.INSTANCE.showGotoDlgOnUI("第三方网页", mSourceWeight, null);
    }

    /**
     * Delivered on the main thread, so switchSourceWeight can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSourceWeightEvent(QuickSourceWeightEvent sourceWeightSwitchEvent) {
        switchSourceWeight(sourceWeightSwitchEvent.selectIndex, sourceWeightSwitchEvent.mSourceWeight);
    }

    /**
     * 加载综艺、纪录片试看
     */
    protected void loadTrailer(final int page) {
        Api.getVartityTrailers(String.format(ProtocolAddress.VIDEO_PART_VARITY_TRAILER, mVideoPlayBean.id, mSourceWeight.getId(), 1, page, 15), new Api.CommonCallback<List<QuickTrailer>>() {
            @Override
            public void onSuccess(List<QuickTrailer> mTrailers) {
                if (CollectionUtils.isListEmpty(mTrailers)) {
                    return;
                }
                QuickTrailer trailer = null;
                for (QuickTrailer item : mTrailers) {
                    if (!CollectionUtils.isEmpty(item.getSection())
                            && !CollectionUtils.isEmpty(mVideoPart.getSection())
                            && item.getSection().equals(mVideoPart.getSection())
                    ) {
                        trailer = item;
                        break;
                    }
                }

                if (trailer == null) {
                    trailer = mTrailers.get(mCurrentTitbitPosition);
                }
                loadTrailerInfo(trailer);
            }

            @Override
            public void onError(String errMsg) {
                DebugUtil.error(errMsg);
            }
        });
    }

    /**
     * 加载综艺、纪录片试看详情
     */
    protected void loadTrailerInfo(final QuickTrailer trailer) {
        Api.getVideoLinkInfo(String.format(ProtocolAddress.VIDEO_LINK_INFO, trailer.getId()), new Api.CommonCallback<QuickVideoPart>() {
            @Override
            public void onSuccess(QuickVideoPart videoPart) {
                if (videoPart != null) {
                    videoPart.setSourceWeight(mSourceWeight);
                    mVideoPart = videoPart;
                    loadHtml(mVideoPart.getWebUrl(), false);
                }
            }

            @Override
            public void onError(String errMsg) {
                DebugUtil.error(errMsg);
            }
        });
    }

    /**
     * 加载综艺、纪录片剧集列表
     */
    protected void loadEpisod(final int page) {
        Api.getVideoPartBeans(String.format(ProtocolAddress.VIDEO_PART_LIST_VARITY, mVideoPlayBean.id, mSourceWeight.getId(), page, 15, 1, 1), new Api.CommonCallback<List<QuickVideoPart>>() {
            @Override
            public void onSuccess(final List<QuickVideoPart> mVideoParts) {
                if (CollectionUtils.isListEmpty(mVideoParts)) {
                    if (page != 1) {
                        loadEpisod(1);
                    }
                    return;
                }
                QuickVideoPart part = null;
                for (QuickVideoPart item : mVideoParts) {

                    // Matching uses seq when the current part has no section, and section
                    // otherwise; if nothing matches, the first item is chosen.
                    if (CollectionUtils.isEmpty(mVideoPart.getSection())) {
                        if (item.getSeq().equals(mVideoPart.getSeq())) {
                            part = item;
                            break;
                        }
                    } else if (!CollectionUtils.isEmpty(item.getSection())
                            && item.getSection().equals(mVideoPart.getSection())) {
                        part = item;
                        break;
                    }

                }

                if (part == null) {
                    part = mVideoParts.get(0);
                }
                loadVideoPartInfo(part, true);
                EventBus.getDefault().post(new QuickVideoPartChooseEvent(2, part, true));
            }

            @Override
            public void onError(String errMsg) {
                DebugUtil.error("(综艺|纪录片)剧集列表加载失败:" + errMsg);
            }
        });
    }

    /**
     * 请求影视剧分集列表
     */
    protected void loadEpisodWrappers(final int page) {
        Api.getVideoPartWrapper(
                String.format(
                        ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
                        mVideoPlayBean.id,
                        mSourceWeight.getId(),
                        (page - 1) * 50 + 1,
                        page * 50,
                        "0",
                        "5"
                ),
                new Api.CommonCallback<QuickVideoPartWrapper>() {
                    @Override
                    public void onSuccess(QuickVideoPartWrapper videoPartWrapper) {
                        List<QuickVideoPart> isBisList = new ArrayList<>();
                        isBisList.addAll(videoPartWrapper.getUrls());
                        isBisList.addAll(videoPartWrapper.getVips());
                        isBisList.addAll(videoPartWrapper.getTrailers());

                        // An empty page other than 1 retries page 1. Page 1 itself proceeds, so
                        // the retry cannot repeat.
                        if (CollectionUtils.isListEmpty(isBisList) && page != 1) {
                            loadEpisodWrappers(1);
                            return;
                        }
                        // Sorted by numeric seq ascending; on equal seq the higher flag comes
                        // first. For example, seq "3" with flag 3 sorts before seq "3" with flag
                        // 1. Integer.parseInt requires every seq to be numeric.
                        Collections.sort(isBisList, (p0, p1) -> {
                            if (p0.getSeq().equals(p1.getSeq())) {
                                return p1.getFlag() - p0.getFlag();
                            }
                            return Integer.parseInt(p0.getSeq()) - Integer.parseInt(p1.getSeq());
                        });
                        mPartsList = isBisList;

                        // Highlights replace mTitbitList only when there are no regular parts at
                        // all.
                        if (!CollectionUtils.isListEmpty(videoPartWrapper.getHighlights()) && CollectionUtils.isListEmpty(isBisList)) {
                            //解析期号
                            mTitbitList = videoPartWrapper.getHighlights();
                        }

                        if (mVideoPlayBean.categoryId == 3) {
                            if (CollectionUtils.isListEmpty(isBisList)) {
                                return;
                            }
                            QuickVideoPart video_part = null;
                            // For category 3, a current part with flag 3 takes the trailer at
                            // mCurrentTitbitPosition; any other current part takes the first
                            // merged item.
                            if (mVideoPart.getFlag() == 3 && !CollectionUtils.isListEmpty(videoPartWrapper.getTrailers())) {
                                video_part = videoPartWrapper.getTrailers().get(mCurrentTitbitPosition);
                            } else {
                                video_part = isBisList.get(0);
                            }

                            if (video_part == null) {
                                video_part = isBisList.get(0);
                            }

                            EventBus.getDefault().post(new QuickVideoPartChooseEvent(2, video_part, true));
                            loadVideoPartInfo(video_part, false);
                        } else {
                            // Other categories use highlights only when the merged list is empty,
                            // matched by seq and falling back to mCurrentTitbitPosition. Otherwise
                            // they match the current seq in the merged list and fall back to its
                            // first item.
                            QuickVideoPart part = null;
                            if (CollectionUtils.isListEmpty(isBisList)) {
                                //非电视剧但是可以播放特辑
                                if (!CollectionUtils.isListEmpty(mTitbitList)) {
                                    for (QuickVideoPart item : mTitbitList) {
                                        if (!CollectionUtils.isEmpty(item.getSeq())
                                                && !CollectionUtils.isEmpty(mVideoPart.getSeq())
                                                && item.getSeq().equals(mVideoPart.getSeq())) {
                                            part = item;
                                            break;
                                        }
                                    }

                                    if (part == null) {
                                        part = mTitbitList.get(mCurrentTitbitPosition);
                                    }
                                    EventBus.getDefault().post(new QuickVideoPartChooseEvent(mCurrentTitbitPosition, part, true));
                                    loadVideoPartInfo(part, false);
                                }
                            } else {
                                //非电视剧外其他不可以播放特辑
                                for (QuickVideoPart item : isBisList) {
                                    if (item.getSeq().equals(mVideoPart.getSeq())) {
                                        part = item;
                                        break;
                                    }
                                }

                                if (part == null) {
                                    part = isBisList.get(0);
                                }
                                loadVideoPartInfo(part, true);
                                EventBus.getDefault().post(new QuickVideoPartChooseEvent(2, part, true));
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        LogUtils.e("加载剧集出错：" + errMsg);
                    }
                });
    }

    /**
     * Resolves the chosen part's id into full link info, attaches the current source, replaces
     * mVideoPart and loads its page. A null argument or a null response changes nothing.
     */
    protected void loadVideoPartInfo(QuickVideoPart v2VideoPart, final boolean showPartFragment) {
        if (v2VideoPart == null) {
            return;
        }
        Api.getVideoLinkInfo(String.format(ProtocolAddress.VIDEO_LINK_INFO, v2VideoPart.getId()), new Api.CommonCallback<QuickVideoPart>() {
            @Override
            public void onSuccess(QuickVideoPart videoPart) {
                if (videoPart != null) {
                    videoPart.setSourceWeight(mSourceWeight);
                    mVideoPart = videoPart;
                    loadHtml(mVideoPart.getWebUrl(), false);
                }
            }

            @Override
            public void onError(String errMsg) {
                DebugUtil.error(errMsg);
            }
        });
    }

    /**
     * Player type 0 selects the native WebView (1); any other value selects AgentWeb (3).
     */
    protected int getWebViewType() {
        if (mSourceWeight.getPlayer_type() == 0) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * 加载网页
     *
     * @param url     地址
     * @param refresh 是否刷新
     */
    protected void loadHtml(String url, boolean refresh) {
        mIsExecuteJs = false;
        if (LogicUtil.INSTANCE.checkGotoMiniApp(mSourceWeight.getId())) {
            LogicUtil.INSTANCE.gotoPpPageImpl(mSourceWeight, mVideoPart.getSdkUrl(), mAdId);
            mAdId = "";
            return;
        }

        //安卓手机版下载入口页面修改user-agent
        if (mPlayMode == 1 && (url.contains(".apk") || url.contains("app.qq.com"))) {
            userAgent = "Mozilla/5.0 (Linux; U; Android 5.1; zh-CN; MZ-m1 note Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 MZBrowser/7.8.5 UWS/2.15.0.2 Mobile Safari/537.36";
        }
        //加载新地址就隐藏popWindow
        if (mPopWindow.getVisibility() == View.VISIBLE) {
            mPopWindow.removeAllViews();
            mPopWindow.setVisibility(View.GONE);
        }

        //源54电脑版改为通过 /to_pc/ 地址加载
        if(mSourceWeight.getId() == 54 && mPlayMode == 3) {
            try {
                url = VideoUtils.getDomainForUrl(url) + "/to_pc/?url=" + URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        loadHtml2(url, refresh);
    }

    /**
     * Performs the actual load. It clears the captured projection link, builds Referer and
     * User-Agent headers, applies per-source agent overrides and loads through whichever view
     * exists, then optionally reloads and sets a desktop initial scale.
     */
    private void loadHtml2(String url, boolean refresh) {
        projectionLink  = "";
        trbProjection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.v3_browser_dlna), null, null, null);

        // The header map copies userAgent before the overrides below, so header-based loads send
        // the pre-override agent while setUserAgentString uses the overridden one.
        Map<String, String> header = new HashMap<>();
        header.put("Referer", url + referer);
        header.put("User-Agent", userAgent);


        if (mPlayMode == 1 && (mSourceWeight.getId() == 8 || mSourceWeight.getId() == 5)) {
            userAgent = originalAgent;
        }

        if (mPlayMode == 1 && Build.VERSION.SDK_INT >= 33 && (mSourceWeight.getId() == 5 || mSourceWeight.getId() == 57 || mSourceWeight.getId() == 58)) {
            userAgent = originalAgent;
        }
        if (mPlayMode == 1 && Build.VERSION.SDK_INT >= 33 && (mSourceWeight.getId() == 5 || mSourceWeight.getId() == 57 || mSourceWeight.getId() == 58)) {
            userAgent = originalAgent;
        }

        if (currentWebType == 1) {
            // In phone mode, source 1 and the isSohu sources load with headers and return at once,
            // skipping the refresh and scaling steps below.
            if (mPlayMode == 1 && mSourceWeight.getId() == 1) {
                nativeWebview.loadUrl(url, header);
                return;
            } else if (mPlayMode == 1 && QuickSourceWeight.isSohu(mSourceWeight.getId())) {
                nativeWebview.loadUrl(url, header);
                return;
            } else if (CollectionUtils.isEmpty(referer) || QuickSourceWeight.isAQiyi(mSourceWeight.getId())) {
                nativeWebview.getSettings().setUserAgentString(userAgent);
                nativeWebview.loadUrl(url);
            } else {
                nativeWebview.loadUrl(url, header);
            }
        } else if (currentWebType == 3) {
            Logger.dd(TAG, "userAgent = " + mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString());

            // On the AgentWeb path the agent is always set through settings and no header map is
            // passed, so the Referer suffix is not sent here.
            if (mPlayMode == 1 && (mSourceWeight.getId() == 19 || mSourceWeight.getId() == 32)) {
                userAgent = originalAgent;
            }

            mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(userAgent);
            mAgentWeb.getUrlLoader().loadUrl(url);
        }
        // A refresh reloads the view after issuing the load, except for the isAQiyi sources.
        if (refresh && !QuickSourceWeight.isAQiyi(mSourceWeight.getId())) {
            if (currentWebType == 1) {
                nativeWebview.reload();
            } else if (currentWebType == 3) {
                mAgentWeb.getUrlLoader().reload();
            }
        }

        if ((mSourceWeight.getId() == 89 || mSourceWeight.getId() == 87) && mPlayMode == 3) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (currentWebType == 1) {
                // Scales desktop pages to a 1080-pixel reference. For example, a 720-pixel-wide
                // display gives 100 * 720 / 1080 = 66 percent, using integer division.
                nativeWebview.setInitialScale(100 * dm.widthPixels / 1080);
            } else if (currentWebType == 3) {
                mAgentWeb.getWebCreator().getWebView().setInitialScale(100 * dm.widthPixels / 1080);
            }

        }
    }


    /**
     * Ignores events sent while a source is being switched. A selectIndex of -1 (from modeSwitch)
     * reloads the same part with refresh. Any other index records history and goes through loadAd,
     * whose every branch ends in loadHtml.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPartChooseEvent(QuickVideoPartChooseEvent videoPartChooseEvent) {
        if (videoPartChooseEvent.isSourceWeightChanging) {
            return;
        }
        if (partsDialogFragment != null) {
            if (partsDialogFragment.isVisible()) {
                partsDialogFragment.dismiss();
            }
        }
        mVideoPart = videoPartChooseEvent.videoPart;

        if (videoPartChooseEvent.selectIndex != -1) {
            // Only highlight and trailer parts (flag above 2) move the highlight position used by
            // later fallbacks.
            if (mVideoPart.getFlag() > 2) {
                mCurrentTitbitPosition = videoPartChooseEvent.selectIndex;
            }
            recentAdd();

            loadAd();
        } else {
            loadHtml(mVideoPart.getWebUrl(), true);
        }

    }

    /**
     * True when the shown ad came from the preload cache; onAdExpose then performs the request and
     * show bookkeeping that a fresh load would do.
     */
    private Boolean useCachedAd = false;

    /**
     * Listener for the pre-roll ad. Every terminal path (all providers failed, or the ad closed)
     * hides the ad container and loads the part's page, so playback always follows the ad attempt.
     */
    final VerticalPremoveAdListener htmlListener = new VerticalPremoveAdListener() {

        @Override
        public void onAdStartRequest(String providerType) {
            //埋点
            UmengEvent.ad_event(QuickVideoBrowserActivity.this, "AD_POLY_REQUEST", providerType, "信息流_点播_竖屏_网页");
        }

        @Override
        public void onAdFailedAll(String providerType) {
            //播放当前视频
            mFullAdContainer.setVisibility(View.GONE);
            loadHtml(mVideoPart.getWebUrl(), false);
        }

        @Override
        public void onAdFailed(String providerType, String failedMsg) {
            //埋点
            UmengEvent.ad_event(QuickVideoBrowserActivity.this, "POLY_AD_FAIL", providerType, "信息流_点播_竖屏_网页_" + failedMsg);
        }

        @Override
        public void onAdLoaded(String providerType) {
            // A loaded ad pauses page video and leaves immersive mode; its id is kept for the next
            // mini-app hand-off in loadHtml.
            mAdId = LogicUtil.INSTANCE.getAdId(providerType, "native_web_number_change_verticalscreen");
            pause();
            //埋点
            UmengEvent.ad_event(QuickVideoBrowserActivity.this, "AD_POLY_SHOW", providerType, "信息流_点播_竖屏_网页");
            setImmersionBar(false);
        }

        @Override
        public void onAdClicked(String providerType) {
            //埋点
            UmengEvent.ad_event(QuickVideoBrowserActivity.this, "AD_POLY_CLICK", providerType, "信息流_点播_竖屏_网页");
        }

        @Override
        public void onAdExpose(String providerType) {
            if (useCachedAd) {
                useCacheStartAdRequest(providerType);
            }
            //统计
            UmengEvent.statisticAdShowTime(QuickVideoBrowserActivity.this, "native_web_number_change_verticalscreen", System.currentTimeMillis() - startAdTime);
        }

        @Override
        public void onAdClose(String providerType) {
            setImmersionBar(true);
            mFullAdContainer.setVisibility(View.GONE);
            //删除广告，重新加载一条广告
            EventBus.getDefault().post(new QuickAdPreloadEvent("native_web_number_change_verticalscreen", RalsavoAdEventType.RELOAD.getType(), null, null));

            loadHtml(mVideoPart.getWebUrl(), false);
        }
    };

    /**
     * Does for a cached ad what onAdStartRequest and onAdLoaded do for a fresh one: it records
     * tracking, stores the ad id, pauses the page and leaves immersive mode.
     */
    private void useCacheStartAdRequest(String mProviderType) {
        if (mProviderType == null) {
            return;
        }
        //埋点
        UmengEvent.ad_event(QuickVideoBrowserActivity.this, "AD_POLY_REQUEST", mProviderType, "信息流_点播_竖屏_网页");
        mAdId = LogicUtil.INSTANCE.getAdId(mProviderType, "native_web_number_change_verticalscreen");
        pause();
        //埋点
        UmengEvent.ad_event(QuickVideoBrowserActivity.this, "AD_POLY_SHOW", mProviderType, "信息流_点播_竖屏_网页");
        setImmersionBar(false);


    }

    private void loadAd() {
        // The ad is skipped when it is blocked for the region, children mode is on, the ad SDK is
        // not initialised, or the user is paying. The reason recorded is the first of these checks
        // that matches, in that order.
        if (!SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying() || SpManager.INSTANCE.isChildrenModeOpen() || !SpManager.INSTANCE.isAdInitialized() || SpManager.INSTANCE.isChargedUser()) {
            String reason = "其它原因";
            if (!SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying()) {
                reason = "区域屏蔽";
            } else if (SpManager.INSTANCE.isChildrenModeOpen()) {
                reason = "青少年模式";
            } else if (!SpManager.INSTANCE.isAdInitialized()) {
                reason = "初始化失败";
            } else if (SpManager.INSTANCE.isChargedUser()) {
                reason = "付费会员";
            }
            Map<String, String> paramas = new HashMap<>();
            paramas.put("native_web_number_change_verticalscreen", reason);
            UmengEvent.commonStatistics("NONE_AD_REQUEST", paramas);

            loadHtml(mVideoPart.getWebUrl(), false);
            return;
        }
        startAdTime = System.currentTimeMillis();

        // Asks the preload holder to show a cached ad. A true result marks it as cached; anything
        // else builds a fresh helper over mFullAdContainer and loads with the same listener.
        EventBus.getDefault().post(new QuickAdPreloadEvent("native_web_number_change_verticalscreen", RalsavoAdEventType.SHOW.getType(), result -> {
            if (result != null && (boolean) result) {
                useCachedAd = true;
            } else {
                useCachedAd = false;
                Log.i("TogetherAd", "缓存广告展示失败");
                LinkedHashMap<String, Integer> config = AdConfigUtil.INSTANCE.prepareAdConfig("native_web_number_change_verticalscreen");
                adHelperPreMovieVertical = new AdHelperHybridVerticalPreMovie(this, "native_web_number_change_verticalscreen", mFullAdContainer, config);
                adHelperPreMovieVertical.loadAndShow(htmlListener);
            }
        }, htmlListener));
    }

    /**
     * Records the current part as the latest played entry for this video, with time and position
     * zero. Parts with flag 4 are not recorded, and variety or documentary categories also store
     * the section.
     */
    protected void recentAdd() {
        if (mVideoPart.getFlag() == 4) {
            return;
        }
        UmengEvent.sourceWeightPlayCount(mSourceWeight);
        QuickVideoHistory history = new QuickVideoHistory();
        history.setId(mVideoPlayBean.id);
        history.setName(mVideoPlayBean.name);
        history.setLastest_play_number(String.valueOf(mVideoPart.getSeq()));
        history.setVideoCateId(mVideoPlayBean.categoryId);
        history.setTrailer(mVideoPlayBean.trailer);
        int categoryType = VideoUtils.judgeVideoType(mVideoPlayBean.categoryId);
        if (categoryType == Constant.TYPE_VARIETY_RECORD) {
            history.setLastest_play_section(mVideoPart == null ? mVideoPlayBean.updateNum : mVideoPart.getSection());
        }
        history.setTotal_play_time("0");
        history.setLastest_play_position("0");
        history.setVideo_source_id(mSourceWeight.getId());
        history.setImage_url(mVideoPlayBean.imageList);
        VideoRecentService.getInstance(this).recentVideoAdd(history);
    }

    RalsavoPartsDialogFragment partsDialogFragment;

    /**
     * 显示视频选集扩展组件
     */
    protected void showPartList() {
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (mVideoPart.getFlag() > 2 && !CollectionUtils.isListEmpty(mTitbitList)) {
            partsDialogFragment = RalsavoPartsDialogFragment.VideoPartListFragmentObj.getInstance(mVideoPart, mSourceWeight, mVideoPlayBean, "dialog_from_browser", mCurrentSourceIndex, mTitbitList, mCurrentTitbitPosition);
        } else {
            partsDialogFragment = RalsavoPartsDialogFragment.VideoPartListFragmentObj.getInstance(mVideoPart, mSourceWeight, mVideoPlayBean, "dialog_from_browser", true, true, mPartsList);
        }
        if (!partsDialogFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("partsDialogFragment") == null) {
            transaction.add(partsDialogFragment, "partsDialogFragment");
        } else {
            transaction.show(partsDialogFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Opens the error report only for a part with a non-empty id, since the dialog is keyed by
     * that id.
     */
    protected void showErrorReport() {
        if (isDestroyed()) {
            return;
        }
        if (mVideoPart != null && !CollectionUtils.isEmpty(mVideoPart.getId())) {
            RalsavoErrorReportDialogFragment dialogFragment = new RalsavoErrorReportDialogFragment(mVideoPart.getId());
            dialogFragment.show(getSupportFragmentManager(), "RalsavoErrorReportDialogFragment");
        }
    }

    RalsavoPermissionFragment permissionFragment;

    /**
     * Reuses one permission fragment; it is added under its tag the first time and shown
     * afterwards.
     */
    protected void showPermission() {
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (permissionFragment == null) {
            permissionFragment = new RalsavoPermissionFragment();
        }
        if (!permissionFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("permissionFragment") == null) {
            transaction.add(permissionFragment, "permissionFragment");
        } else {
            transaction.show(permissionFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Shows the watch-the-ad-first toast when no video address has been captured yet.
     */
    protected void showProjection() {
        if (isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(projectionLink)) {
            ToastExtKt.showToastLong("请观看完广告，播放正片内容后再尝试投屏");
        }
    }

    /**
     * Opens the mode dialog preset to the current mode; the user's choice comes back as a
     * QuickModeSwitchEvent handled by modeSwitch.
     */
    protected void showMode() {
        if (isDestroyed()) {
            return;
        }
        RalsavoModeSwitchDialogFragment qpw = new RalsavoModeSwitchDialogFragment(mPlayMode);
        qpw.show(getSupportFragmentManager(), "RalsavoModeSwitchDialogFragment");
    }

    /**
     * Bottom pop with three actions: error report, close, and browser mode; each click also
     * dismisses the pop.
     */
    protected void showMore() {
        BaseQuickPop qpw = new BaseQuickPop(R.layout.v3_pop_browser_more, this, 0, 0, new QuickPopupConfig()
                .gravity(Gravity.BOTTOM)
                .withClick(R.id.cl_more_report, v -> showErrorReport(), true)
                .withClick(R.id.iv_more_close, null, true)
                .withClick(R.id.cl_more_browser_type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMode();
                    }
                }, true)
        );
        qpw.showPopupWindow();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                MobclickAgent.onEvent(this, "browser_page_close");
                setResultData();
                finish();
                break;
            case R.id.iv_refresh:
                // Clearing the guard lets executeJs run the helper scripts again once the reload
                // reaches 100 percent.
                mIsExecuteJs = false;
                if (getWebViewType() == 1) {
                    nativeWebview.reload();
                } else if (getWebViewType() == 3) {
                    mAgentWeb.getUrlLoader().reload();
                }
                MobclickAgent.onEvent(this, "browser_page_reload");

                break;
            case R.id.trb_projection:
                // Projection needs a captured address; below API 23 it opens directly, otherwise
                // it goes through the permission check first.
                if (CollectionUtils.isEmpty(projectionLink)) {
                    ToastExtKt.showToastLong("请观看完广告，播放正片内容后再尝试投屏");
                } else {
                    if (Build.VERSION.SDK_INT < 23) {
                        if (!CollectionUtils.isEmpty(projectionLink)) {
                            showProjection();
                        }
                    } else {
                        checkAndRequestPermission();
                    }
                }
                break;
            case R.id.trb_more:
                showMore();
                break;
            case R.id.trb_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Pauses every top-level video and then the videos inside each frame. Top-level videos are
     * handled first, so they stay paused even if reading a cross-origin frame's document throws
     * and ends the script.
     */
    protected void pause() {
        if (getWebViewType() == 1) {
            if (nativeWebview != null) {
                nativeWebview.loadUrl("javascript: var v_arr=document.getElementsByTagName(\"video\");var iframes=document.getElementsByTagName(\"iframe\");if(v_arr){for(var i=0;i<v_arr.length;i++){var v=v_arr[i];v.pause()}}if(iframes){for(var k=0;k<iframes.length;k++){var videoTags=iframes[k].contentWindow.document.getElementsByTagName(\"video\");if(videoTags){for(var j=0;j<videoTags.length;j++){var video=videoTags[j];v.pause()}}}};");
            }
        } else if (getWebViewType() == 3) {
            mAgentWeb.getUrlLoader().loadUrl("javascript: var v_arr=document.getElementsByTagName(\"video\");var iframes=document.getElementsByTagName(\"iframe\");if(v_arr){for(var i=0;i<v_arr.length;i++){var v=v_arr[i];v.pause()}}if(iframes){for(var k=0;k<iframes.length;k++){var videoTags=iframes[k].contentWindow.document.getElementsByTagName(\"video\");if(videoTags){for(var j=0;j<videoTags.length;j++){var video=videoTags[j];v.pause()}}}};");
        }
    }

    /**
     * Same traversal as pause, calling play; used to resume the page after an interruption.
     */
    protected void play() {
        if (getWebViewType() == 1) {
            nativeWebview.loadUrl("javascript: var v_arr=document.getElementsByTagName(\"video\");var iframes=document.getElementsByTagName(\"iframe\");if(v_arr){for(var i=0;i<v_arr.length;i++){var v=v_arr[i];v.play()}}if(iframes){for(var k=0;k<iframes.length;k++){var videoTags=iframes[k].contentWindow.document.getElementsByTagName(\"video\");if(videoTags){for(var j=0;j<videoTags.length;j++){var video=videoTags[j];v.play()}}}};");
        } else if (getWebViewType() == 3) {
            mAgentWeb.getUrlLoader().loadUrl("javascript: var v_arr=document.getElementsByTagName(\"video\");var iframes=document.getElementsByTagName(\"iframe\");if(v_arr){for(var i=0;i<v_arr.length;i++){var v=v_arr[i];v.play()}}if(iframes){for(var k=0;k<iframes.length;k++){var videoTags=iframes[k].contentWindow.document.getElementsByTagName(\"video\");if(videoTags){for(var j=0;j<videoTags.length;j++){var video=videoTags[j];v.play()}}}};");
        }
    }

    /**
     * Back closes an open popup window first, then walks the active view's history, and only when
     * there is none returns the current selection to the caller and leaves.
     */
    @Override
    public void onBackPressed() {
        if (mPopWindow.getVisibility() == View.VISIBLE) {
            closeWindow();
        } else {
            if (getWebViewType() == 1 && nativeWebview.canGoBack()) {
                nativeWebview.goBack();
            } else if (getWebViewType() == 3 && mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.getWebCreator().getWebView().goBack();
            } else {
                setResultData();
                super.onBackPressed();
            }
        }
    }

    /**
     * Projection device chosen through QuickProjectionSelectEvent; -1 means none. pageStarted
     * resets it together with the link.
     */
    protected int projectionPosition = -1;//投屏设备的选择


    /**
     * Returns the possibly switched source, its index and the current part, so the caller can
     * follow what was last played here.
     */
    private void setResultData() {
        Intent data = new Intent();
        data.putExtra("source_weight", mSourceWeight);
        data.putExtra("source_weight_index", mCurrentSourceIndex);
        data.putExtra("video_part", (Serializable) mVideoPart);
        setResult(RESULT_OK, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectionSelect(QuickProjectionSelectEvent projectionSelectEvent) {
        projectionPosition = projectionSelectEvent.position;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the immersive bar, shows the ball when a link exists and broadcasts
        // QuickScreenLandscapeEvent. Portrait restores the bar, reloads source 19 on the native
        // path, pauses the isPptv sources and hides the ball.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setImmersionBar(false);
            if (!CollectionUtils.isEmpty(projectionLink)) {
                showFloating();
            }
            EventBus.getDefault().post(new QuickScreenLandscapeEvent());
        } else {
            setImmersionBar(true);
            if (getWebViewType() == 1 && mSourceWeight.getId() == 19) {
                nativeWebview.reload();
            }

            if (QuickSourceWeight.isPptv(mSourceWeight.getId())) {
                pause();
            }
            viewManager.hideFloatBall();
        }
        // The extra back button is added in either orientation unless the page reported one of its
        // own.
        if (mIsNeedShowFullScreenBackBtn) {
            LogicUtil.INSTANCE.addFullScreenBackBtn(currentWebType == 1 ? nativeWebview : mAgentWeb.getWebCreator().getWebView());
        }
    }

    /**
     * Switches to mode 1, 2 or 3 with the same agent selection as processJs, after clearing the
     * web cache so cached variants of the page are not reused. The reload then goes through a
     * part-choice event with index -1.
     */
    private void modeSwitch(int mode) {
        if (currentWebType == 1) {
            nativeWebview.clearCache(true);
        } else if (currentWebType == 3) {
            mAgentWeb.clearWebCache();
        }
        String ua = LogicUtil.INSTANCE.getPullConfig(mSourceWeight.getPullPlayConfig(), "UA");
        switch (mode) {
            case 1:
                mPlayMode = 1;
                if (CollectionUtils.isEmpty(mSourceWeight.getAndroidH5()) && ObjectUtils.isEmpty(ua)) {
                    if (QuickSourceWeight.isMigu(mSourceWeight.getId()) || mSourceWeight.getId() == 1 || 80 == mSourceWeight.getId()) {
                        //咪咕等源固定使用这个手机版ua
                        userAgent = "Mozilla/5.0 (Linux; U; Android 5.1; zh-CN; MZ-m1 note Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 MZBrowser/7.8.5 UWS/2.15.0.2 Mobile Safari/537.36";
                    } else {
                        userAgent = "Mozilla/5.0 (Linux; Android 7.0; SM-G9350 Build/NRD90M; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/53.0.2785.49 Mobile MQQBrowser/6.2 TBS/043024 Safari/537.36 MicroMessenger/6.5.4.1000 NetType/WIFI Language/zh_CN";
                        if (ua != null && ua.length() > 0) {
                            userAgent = ua;
                        }
                    }
                } else {
                    userAgent = mSourceWeight.getAndroidH5();
                    if (ua != null && ua.length() > 0) {
                        userAgent = ua;
                    }
                }
                modePosition = 2;
                break;
            case 2:
                mPlayMode = 2;
                if (CollectionUtils.isEmpty(mSourceWeight.getAndroidPad()) && ObjectUtils.isEmpty(ua)) {
                    if (QuickSourceWeight.isAQiyi(mSourceWeight.getId()) || QuickSourceWeight.isSohu(mSourceWeight.getId())) {
                        userAgent = "Mozilla/5.0 (iPad; U; CPU OS 5_0 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3";
                    } else {
                        userAgent = "Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1";
                    }
                } else {
                    userAgent = mSourceWeight.getAndroidPad();
                    if (ua != null && ua.length() > 0) {
                        userAgent = ua;
                    }
                }
                modePosition = 1;
                break;
            case 3:
                mPlayMode = 3;
                if (CollectionUtils.isEmpty(mSourceWeight.getAndroidPc()) && ObjectUtils.isEmpty(ua)) {
                    if (mSourceWeight.getId() == 5 || QuickSourceWeight.isSohu(mSourceWeight.getId())) {
                        userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36";
                    } else {
                        userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.0.2 Safari/605.1.15";
                    }
                } else {
                    userAgent = mSourceWeight.getAndroidPc();
                    if (ua != null && ua.length() > 0) {
                        userAgent = ua;
                    }
                }

                modePosition = 0;
                break;
        }

        if (CollectionUtils.isEmpty(currlink)){
            EventBus.getDefault().post(new QuickVideoPartChooseEvent(-1, mVideoPart, false));
        } else {
            mVideoPart.setWebUrl(currlink.replace("//m.", "//www.").replace("//pad.", "//www."));
            EventBus.getDefault().post(new QuickVideoPartChooseEvent(-1, mVideoPart, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModeSwitchEvent(QuickModeSwitchEvent modeSwitchEvent) {
        modeSwitch(modeSwitchEvent.mode);
    }

    /**
     * Set in onCreate when a source's home page is loaded first; pageFinished clears it and then
     * loads the real part.
     */
    boolean ispreload = false;
    /**
     * Client for the native view. Links blocked by LogicUtil or handled by commonUrlIntercept
     * never navigate; page starts and finishes go to the shared handlers.
     */
    private WebViewClient mNativeWebClient = new WebViewClient() {
        String startUrl;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            if (LogicUtil.INSTANCE.isHtmlIntercept(s)) {
                return true;
            }

            boolean isCommonIntercept = commonUrlIntercept(s);
            if (isCommonIntercept) {
                return isCommonIntercept;
            }

            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The drag view's tag records the load state: it is set here and replaced by
            // "canBeShow" when progress reaches 100.
            mLlDragView.setTag("onPageStarted");
            pageStarted(s, webView);
            // Passing null applies the stored or default video width for the current source, so
            // the scale is set before the page lays out.
            setWebViewScale(null);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            pageFinished(webView);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
            updateVistiedHistory(s);
        }
    };

    /**
     * Last URL committed to history, shown under the title. modeSwitch rewrites it to the www form
     * when switching mode.
     */
    private String currlink = "";

    /**
     * Handles a script-reported page error. Source 89 outside desktop mode switches to mode 3
     * instead. The first error of the activity reloads after 1 s, and later errors move to the
     * next source unless the source is 12 in phone mode or only one source exists.
     */
    private void pageError(String s) {
        try {
            if (mSourceWeight.getId() == 89 && mPlayMode != 3) {
                runOnUiThread(() -> modeSwitch(3));
                return;
            }
            retry++;
            if (retry < 2) {
                //第一次加载错误时重试一次
                new Handler(getMainLooper()).postDelayed(() -> loadHtml(mVideoPart.getWebUrl(), false), 1000);
                return;
            }


            if (mSourceWeight.getId() == 12 && mPlayMode == 1) {
                return;
            }
            if (mVideoPlayBean.sourceWeights.size() <= 1) {
                //没有可替换的源了
                return;
            }
            // After 1 s the index advances. If it runs past the end it steps back, so with 3
            // sources, index 2 becomes 3, fails the bound and returns to 2, and playback stays on
            // the last source.
            new Handler(getMainLooper()).postDelayed(() -> {
                if (isDestroyed()) {
                    return;
                }
                mCurrentSourceIndex++;
                if (mCurrentSourceIndex < mVideoPlayBean.sourceWeights.size()) {
                    switchSourceWeight(mCurrentSourceIndex, mVideoPlayBean.sourceWeights.get(mCurrentSourceIndex));//切源
                    // Broadcasts the switch so other screens follow the source change made here.
                    EventBus.getDefault().post(new QuickSourceWeightEvent(mCurrentSourceIndex, mVideoPlayBean.sourceWeights.get(mCurrentSourceIndex), "from_html"));
                } else {
                    mCurrentSourceIndex--;
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new URL resets the injection guard, while a repeated start of the same URL keeps it. Any
     * captured projection state is dropped because it belonged to the previous page.
     */
    private void pageStarted(String s, WebView webView) {
        if (startUrl == null || !startUrl.equals(s)) {
            startUrl = s;
            hasExcute = false;
        }

        if (!CollectionUtils.isEmpty(projectionLink)) {
            runOnUiThread(() -> {
                viewManager.hideFloatBall();
                projectionLink = null;
                projectionPosition = -1;
                trbProjection.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.v3_icon_projection_y), null, null);
            });
        }

        // Source 89 gets the script as soon as the page starts and is marked as done, so
        // pageFinished does not inject it again.
        if (mSourceWeight.getId() == 89) {
            hasExcute = true;
            webView.postDelayed(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    webView.loadUrl("javascript:" + js);
                }
            }, 0);
        }

    }

    private void updateVistiedHistory(String s) {
        currlink = s;
        runOnUiThread(() -> tv_video_link.setText(s));
    }

    /**
     * Injects the script once per URL, 600 ms after finish (3000 ms for source 87), with source 89
     * excluded because pageStarted already did it. It then updates the title and runs the second
     * step of the home-page preload.
     */
    private void pageFinished(WebView webView) {
        if (mSourceWeight.getId() == 6) {
            webView.scrollTo(0, 0);
        }
        if (!hasExcute) {
            hasExcute = true;
            int mills = 600;
            if (mSourceWeight.getId() == 87) {
                mills = 3000;
            }
            if (mSourceWeight.getId() == 89) {
                return;
            }
            webView.postDelayed(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    webView.loadUrl("javascript:" + js);
                }
            }, mills);
        }
        receivedTitle(webView.getTitle());

        // The preload step ends here: the real part is loaded and the view reloads 3 s later.
        if (ispreload) {
            ispreload = false;
            loadHtml(mVideoPart.getWebUrl(), false);
            webView.postDelayed(() -> {
                webView.reload();
            }, 3000);
        }
    }

    /**
     * Progress 100 hides the bar, marks the drag view as ready and runs the one-shot helper
     * scripts; lower values show the bar at that percentage.
     */
    private void progressChanged(WebView view, int newProgress) {
        Log.i(TAG, "onProgressChanged:" + newProgress + "  view:" + view);

        if (newProgress == 100) {
            mLlDragView.setTag("canBeShow");//等页面加载完成后再开启
            mPageLoadingProgressBar.setVisibility(View.GONE);
            executeJs(view);
        } else {
            mPageLoadingProgressBar.setVisibility(View.VISIBLE);
            mPageLoadingProgressBar.setProgress(newProgress);
        }
    }

    /**
     * Runs once per load. It adds a back-button check for source 19 or a width probe for
     * desktop-mode adapted sources, reports the previous playback, asks for progress after 5 s,
     * and runs any script stored under "js_pull_<source id>", for example "js_pull_5".
     */
    private void executeJs(WebView view) {
        if (mIsExecuteJs) {
            return;
        }
        mIsExecuteJs = true;
        int sourceId = mSourceWeight.getId();
        //执行js脚本
        if (sourceId == 19) {
            view.post(() -> {
                view.evaluateJavascript(ProjectionUtils.getJsFun(QuickVideoBrowserActivity.this, "checkHasBackBtn"), null); //检测是否已有返回按钮
            });
        } else  if (mPlayMode == 3 && isAdapterSource(sourceId)){
            view.post(() -> {
                view.evaluateJavascript(ProjectionUtils.getJsFun(QuickVideoBrowserActivity.this, "getVideoWidth"), null); //web电脑版根据视频宽度进行适配
            });
        }
        // The previous video's watch time is reported before the totals are reset, so each report
        // covers one page.
        checkPlayTime2Umeng();
        mTotalMinutes = -1;
        mTotalMinutesFrom0 = -1;

        view.postDelayed(() -> {
            // The answer is expected through commonJsDataCallback with type "getWebProgress",
            // which sets the totals and the start time.
            view.evaluateJavascript(ProjectionUtils.getJsFun(QuickVideoBrowserActivity.this, "getWebProgress"), null); //统计每次视频观看时长
        }, 5000);

        String pullKey = "js_pull_" + mSourceWeight.getId();
        String pullJs = MMKVManager.getInstance().getString(pullKey);
        if (ObjectUtils.isNotEmpty(pullJs)) {
            view.post(() -> {
                view.evaluateJavascript(pullJs, null);
            });
        }
    }

    /**
     * An empty title is ignored, so the video name set in onCreate stays visible.
     */
    private void receivedTitle(String s) {
        if (!CollectionUtils.isEmpty(s)) {
            tv_title.setText(s);
        }
    }

    /**
     * Creates a plain WebView for a window the page opens, shows it in mPopWindow, and completes
     * the handshake by putting it into the transport and sending resultMsg. Its links follow the
     * same interception rules as the main view.
     */
    private void windowCreated(Message resultMsg) {
        WebView popupWebView = new WebView(this);
        popupWebView.getSettings().setAllowFileAccess(true);
        popupWebView.getSettings().setDomStorageEnabled(true);
        popupWebView.getSettings().setJavaScriptEnabled(true);
        popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        popupWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (LogicUtil.INSTANCE.isHtmlIntercept(url)) {
                            return true;
                        }

                        boolean isCommonInterceptUrl = commonUrlIntercept(url);

                        if (isCommonInterceptUrl) {
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                });
        mPopWindow.setVisibility(View.VISIBLE);
        mPopWindow.addView(popupWebView);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
        resultMsg.sendToTarget();
    }

    /**
     * Removes the popup view and hides its host; both chrome clients call this when the page
     * closes the window, and back calls it while the host is visible.
     */
    private void closeWindow() {
        mPopWindow.removeAllViews();
        mPopWindow.setVisibility(View.GONE);
    }

    /**
     * Returns whichever view exists according to currentWebType.
     */
    private WebView getActiveWv() {
        return currentWebType == 1 ? nativeWebview : mAgentWeb.getWebCreator().getWebView();
    }

    /**
     * Reports watch time when the activity leaves the foreground, since executeJs reports only on
     * the next load.
     */
    @Override
    protected void onStop() {
        checkPlayTime2Umeng();
        super.onStop();
    }

    /**
     * Reports one watch figure per play. For example, a long video with mTotalMinutes 3000 watched
     * for 600000 ms reports 600000 / 10 / 3000 = 20, which is elapsed seconds × 100 / duration
     * when duration is in seconds. Resetting the start time prevents a second report.
     */
    private void checkPlayTime2Umeng() {
        long duration = System.currentTimeMillis() - mLongVideoStartPlayTime;

        boolean isLongPlay = false;

        // Source 5 counts as a long play only when its duration exceeds 150 and more than 150
        // seconds have passed; other sources need only the duration.
        if (mSourceWeight.getId() == 5) {
            //源5还要求播放时长超过150秒
            if (mTotalMinutes > 150) {
                if (duration > 150 * 1000) {
                    isLongPlay = true;
                }
            }
        } else if (mTotalMinutes > 150) {
            isLongPlay = true;
        }

        if (!isLongPlay && mVideoPart.getFlag() != 3 && mVideoPart.getFlag() != 4) {
            //观看不足150秒的记为-2
            if ((mTotalMinutes > 150 || mTotalMinutesFrom0 > 0) && duration < 150 * 1000) {
                UmengEvent.playFinishCount(-2);
                mLongVideoStartPlayTime = 0;
            }
        } else if (mTotalMinutes > 0 && mLongVideoStartPlayTime != 0) {
            UmengEvent.playFinishCount((int) (duration / 10 / (long) mTotalMinutes));
            mLongVideoStartPlayTime = 0;
        }
    }

    /**
     * Sources whose desktop pages get the video-width probe in executeJs.
     */
    private boolean isAdapterSource(int sourceId) {
        return sourceId == 8 || sourceId == 89 || sourceId == 5 || sourceId == 87 || sourceId == 3;
    }

    /**
     * Bridge used on the AgentWeb path. It adds next-episode playback, source 7's frame-based full
     * screen, a typed JSON callback and a hand-off of SDK addresses to the pull logic.
     */
    public class AndroidInterface {

        @JavascriptInterface
        public void playNext() {
            int categoryId = mVideoPlayBean.categoryId;

            if (categoryId == 6 || categoryId == 25
                    || categoryId == 2) {
                int lastestPlayNumber = Integer.parseInt(mVideoPart.getSeq());
                if (lastestPlayNumber < mSourceWeight.getPartSize()) {
                    if (mVideoPart.getFlag() == 1) {
                        int page = lastestPlayNumber / 50 + 1;

                        mVideoPart.setSeq(String.valueOf(lastestPlayNumber + 1));
                        loadEpisodWrappers(page);
                    }

                }
            }
        }

        @JavascriptInterface
        public void note(String msg) {
            LogUtils.i("msg:" +msg);
        }

        @JavascriptInterface
        public void error(String errorInfo) {
            pageError(errorInfo);
        }

        @JavascriptInterface
        public void enterFullscreen(){
            // Same behaviour as the native bridge, plus source 7, whose video element sits inside
            // the first frame.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //如果当前已处于横屏，无须重复执行。
                Logger.dd(TAG, "当前已处于横屏，无须重复执行.");
                return;
            }
            Logger.dd(TAG, "Agent enterFullscreen被调用了");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed((Runnable) () -> {
                if (QuickSourceWeight.isAQiyi(mSourceWeight.getId())) {
                    mAgentWeb.getUrlLoader().loadUrl("javascript:(function() {" +
                            "  var fsBtns = document.getElementsByClassName('fullScreen');" +
                            "  if(fsBtns){ fsBtns[0].click(); } else if(!document.webkitFullScreen && video.webkitEnterFullscreen){video.webkitEnterFullscreen();}  " +
                            "})()");
                } else if (mSourceWeight.getId() == 8 && mPlayMode == 1) {
                    mAgentWeb.getUrlLoader().loadUrl("javascript:(function() {" +
                            "  var fsBtns = document.getElementsByClassName('txp_btn_fullscreen');" +
                            "  if(fsBtns){ fsBtns[0].click(); } else if(!document.webkitFullScreen && video.webkitEnterFullscreen){video.webkitEnterFullscreen();}  " +
                            "})()");
                } else if (mSourceWeight.getId() == 53) {
                    mAgentWeb.getUrlLoader().loadUrl("javascript:(function() {" +
                            "  var fsBtns = document.getElementsByClassName('x-fs-btn');" +
                            "  if(fsBtns){ fsBtns[0].click(); } else if(!document.webkitFullScreen && video.webkitEnterFullscreen){video.webkitEnterFullscreen();}  " +
                            "})()");
                } else if (mSourceWeight.getId() == 7) {
                    mAgentWeb.getUrlLoader().loadUrl("javascript:(function() {" +
                            "  var iframes = document.getElementsByTagName('iframe');" +
                            "  if(iframes){var video = iframes[0].contentWindow.document.getElementsByTagName('video')[0]; if (video && video.webkitEnterFullscreen) { video.webkitEnterFullscreen();  }} " +
                            "})()");
                } else {
                    mAgentWeb.getUrlLoader().loadUrl("javascript:(function() {" +
                            "  var videos = document.getElementsByTagName('video');" +
                            "  var video = videos[0];" +
                            "  if (!document.webkitFullScreen && video.webkitEnterFullscreen) { " +
                            "video.webkitEnterFullscreen(); " +
                            " } " +
                            " })()");
                }
            }, 5000);

        }

        //获取视频地址方法
        @JavascriptInterface
        public void onAddressing(final String actUrl) {
            Logger.dd(TAG, "Agent 的onAddressing被调用了");
            String url = actUrl;
            if (mSourceWeight.getId() == 19 && !CollectionUtils.isEmpty(url) && url.startsWith("//")) {
                url = "https:" + url;
            }
            if (!CollectionUtils.isEmpty(url) && url.startsWith("http")) {
                final String videoUrl = url;
                new Thread(() -> {
                    //在子线程中判断是否是视频链接，再回到主线程更新
                    Boolean aBoolean = ProjectionUtils.isVideo(videoUrl);
                    // Sources 12 and 50 treat every http address as playable, and the link is
                    // stored even before the UI-thread update.
                    if (mSourceWeight.getId() == 12 || mSourceWeight.getId() == 50) {
                        aBoolean = true;
                        projectionLink = videoUrl;
                    }
                    final Boolean finalABoolean = aBoolean;
                    if (finalABoolean) {
                        runOnUiThread(() -> {
                            //是视频链接：保存下来，以备投屏时使用。
                            if (fullScreen) {
                                showFloating();
                            }
                            projectionLink = videoUrl;
                            trbProjection.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.v3_icon_projection_y), null, null);


                            MobclickAgent.onEvent(QuickVideoBrowserActivity.this, "browser_url_capture_succ");
                        });
                    }
                }).start();
            }

        }

        /**
         * 通过命令字type来区分不同数据类型
         */
        @JavascriptInterface
        public void commonJsDataCallback(String jsonStr) {
            dealWithJsDataCallback(jsonStr);
        }

        @JavascriptInterface
        public void JsDataCallback(String url) {
            if (ObjectUtils.isNotEmpty(url)) {
                mVideoPart.setSdkUrl(url);
                LogicUtil.INSTANCE.pullAppFromJs(mSourceWeight, mVideoPart);
            }
        }
    }

    /**
     * Starts true, so the full-screen back button is added until a page reports that it has its
     * own.
     */
    private boolean mIsNeedShowFullScreenBackBtn = true;

    private void dealWithJsDataCallback(String jsonStr) {
        iv_close.post(() -> {
            dealWithJsDataCallbackOnUI(jsonStr);
        });
    }

    /**
     * Dispatches on the "type" field. "checkHasBackBtn" sets the back-button flag. "getVideoWidth"
     * stores a positive width per source and rescales. "getWebProgress" records the duration and
     * the start time.
     */
    private void dealWithJsDataCallbackOnUI(String jsonStr) {
        Object jm = GsonUtils.fromJson(jsonStr, Object.class);
        String type = JU.s(jm, "type");
        if ("checkHasBackBtn".equals(type)) {
            mIsNeedShowFullScreenBackBtn = !JU.b(jm, "isExit");
            return;
        }

        if ("getVideoWidth".equals(type)) {
            int widthNum = JU.i(jm, "videoWidth");
            if (widthNum > 0) {
                // An identical report already stored under "H5Adapter<source id>" is skipped, so
                // the scale changes only when the measured layout changes.
                if (MMKVManager.getInstance().getString("H5Adapter" + mSourceWeight.getId(), "").equals(jsonStr)) {
                    return;
                }
                MMKVManager.getInstance().putString("H5Adapter" + mSourceWeight.getId(), jsonStr);
            } else {
                return;
            }

            setWebViewScale(jm);
            return;
        }

        if ("getWebProgress".equals(type)) {
            Logger.dd("TEST", JU.i(jm, "currentTime") + "===========> " + JU.i(jm, "duration"));
            // Durations above 150, and any duration for flags 3 and 4, go to mTotalMinutes; for
            // example, 2400 lands there while 90 lands in mTotalMinutesFrom0. The start time is
            // set only by the first report.
            if (JU.i(jm, "duration") > 150 || mVideoPart.getFlag() == 3 || mVideoPart.getFlag() == 4) {
                if (mLongVideoStartPlayTime == 0) {
                    mLongVideoStartPlayTime = System.currentTimeMillis();
                }
                mTotalMinutes = JU.i(jm, "duration");
            }

            if (JU.i(jm, "duration") > 0 && JU.i(jm, "duration") <= 150) {
                if (mLongVideoStartPlayTime == 0) {
                    mLongVideoStartPlayTime = System.currentTimeMillis();
                }
                mTotalMinutesFrom0 = JU.i(jm, "duration");
            }
            return;
        }
    }

    /**
     * With no argument it reads the stored layout for the source or a per-source default. Scale is
     * 100 * screen width / (videoWidth + 2 * leftMargin): the fallback 780 + 80 = 860 on a
     * 1080-pixel screen gives 125.
     */
    private void setWebViewScale(Object obj) {
        if (ObjectUtils.isEmpty(obj)) {
            String key = "H5Adapter" + mSourceWeight.getId();
            String defValue;

            if (mSourceWeight.getId() == 87) {
                if (mVideoPlayBean.categoryId == 3) {
                    defValue = "{\"type\":\"getVideoWidth\",\"leftMargin\":0,\"videoWidth\":1024}";
                } else {
                    defValue = "{\"type\":\"getVideoWidth\",\"leftMargin\":32,\"videoWidth\":646}";
                }
                key += "_" + mVideoPlayBean.categoryId;
            } else if (mSourceWeight.getId() == 89) {
                defValue = "{\"type\":\"getVideoWidth\",\"leftMargin\":0,\"videoWidth\":750}";
            } else if (mSourceWeight.getId() == 5) {
                defValue = "{\"type\":\"getVideoWidth\",\"leftMargin\":0,\"videoWidth\":830}";
            }  else if (mSourceWeight.getId() == 3) {
                defValue = "{\"type\":\"getVideoWidth\",\"leftMargin\":10,\"videoWidth\":624}";
            } else {
                defValue = "{\"type\":\"getVideoWidth\",\"leftMargin\":40,\"videoWidth\":780}";
            }

            obj = GsonUtils.fromJson(MMKVManager.getInstance().getString(key, defValue), Object.class);
        }

        int width = JU.i(obj, "videoWidth");

        // A width of 0 leaves the scale untouched.
        if (width == 0) {
            return;
        }

        int leftMargin = JU.i(obj, "leftMargin");
        int totalWidth = width + leftMargin*2;
        getActiveWv().setInitialScale(100 * mScreenWidth / totalWidth);
    }

    /**
     * Returns true when the WebView must not navigate. Non-http(s) and .apk links are always
     * consumed, and may trigger a confirm dialog for an external app. Two http checks block
     * specific hosts. app.qq.com links and the current start URL reload through loadHtml;
     * everything else proceeds normally.
     */
    protected boolean commonUrlIntercept(String urlStr) {
        if ((!urlStr.toLowerCase().startsWith("http://") && !urlStr.toLowerCase().startsWith("https://")) || urlStr.contains(".apk")) {

            // When the application shields pop-ups, external links are swallowed silently.
            if (QuickGlobApplication.getInstance().isShiledPopWindow()) {
                return true; //注意拦截了
            }

            String androidSdkPrefix = mSourceWeight.getAndroidSdkPrefix();
            String[] prefixes = null;

            // The SDK prefix field is a comma-separated list; for example, "a,b" becomes ["a",
            // "b"], and a URL containing either one qualifies for the dialog.
            if (!TextUtils.isEmpty(androidSdkPrefix)) {
                if (androidSdkPrefix.contains(",")) {
                    prefixes = androidSdkPrefix.split(",");
                } else {
                    prefixes = new String[1];
                    prefixes[0] = androidSdkPrefix;
                }
            }

            boolean isUse = false;
            if (prefixes != null && prefixes.length > 0) {
                for (int index = 0; index < prefixes.length; index++) {
                    if (urlStr.contains(prefixes[index])) {
                        isUse = true;
                        break;
                    }
                }
            }
            if (isUse || mSourceWeight.getWebIgnored() != 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlStr));
                intent.addCategory("android.intent.category.BROWSABLE");
                // No dialog appears when no installed activity can handle the link, but the link
                // is still consumed by the return below.
                if(intent.resolveActivity(getPackageManager()) != null) {
                    String openAppTips = "第三方应用";
                    if (ObjectUtils.isNotEmpty(mThirdAppPatternList)) {
                        for (LinkedTreeMap item : mThirdAppPatternList) {
                            if (urlStr.contains(JU.s(item, "pattern"))) {
                                openAppTips = JU.s(item, "name");
                                break;
                            }
                        }
                    }
                    try {
                        String tips = "网页请求打开 " + openAppTips + "，确定打开？";
                        RalsavoOkCancelDialog dlg = RalsavoOkCancelDialog.Companion.getInstance(tips, view -> startActivity(intent));

                        dlg.show(getSupportFragmentManager(), "sm");
                        //3秒后自动取消
                        Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                            if (!isDestroyed()) {
                                dlg.dismissAllowingStateLoss();
                            }
                        });

                    } catch (Exception e) {
                        Log.e("BrowserActivity", "dismissAllowingStateLoss:" + e.getMessage());
                    }
                }
            }
            return true;
        }

        if (mSourceWeight.getId() == 3 && urlStr.contains("app.qq.com")) {
            return true;
        }
        if (needPassSite(urlStr)) {
            return true;
        }

        // Loading through loadHtml applies this activity's agent and headers instead of letting
        // the view navigate on its own.
        if (urlStr.contains("app.qq.com") || (startUrl != null && startUrl.equals(urlStr))) {
            loadHtml(urlStr, false);
            return true;
        }
        return false;
    }

    /**
     * Substring test against a fixed set of host fragments; a match makes commonUrlIntercept
     * consume the navigation.
     */
    private boolean needPassSite(String urlStr){
        if (urlStr.contains("uzi66.jozee.cn") || urlStr.contains("sihui25.cn") || urlStr.contains("msplvpa.cn") || urlStr.contains("piaoreng.cn") || urlStr.contains("wcmr0411.com")) {
            return true;
        }
        return false;
    }

    /**
     * Settings for the AgentWeb view: the same options as the native view, plus a downloader with
     * 5 retries and a 100000 ms block limit. The downloader uses the AgentWeb instance captured in
     * bindAgentWebSupport, not the activity's field.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                WebSettings webSettings = webView.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSupportZoom(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webSettings.setLoadWithOverviewMode(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }

                webSettings.setPluginState(WebSettings.PluginState.ON);//开启插件
                webSettings.setDomStorageEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSavePassword(true);
                webSettings.setSaveFormData(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAppCacheEnabled(true);
                return this;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView, new DefaultDownloadImpl(QuickVideoBrowserActivity.this, webView, mAgentWeb.getPermissionInterceptor()) {
                    @Override
                    protected ResourceRequest createResourceRequest(String url) {
                        return DownloadImpl.getInstance(QuickVideoBrowserActivity.this)
                                .url(url)
                                .quickProgress()
                                .addHeader("", "")
                                .setEnableIndicator(true)
                                .autoOpenIgnoreMD5()
                                .setRetry(5)
                                .setBlockMaxTime(100000L);
                    }

                    @Override
                    protected void taskEnqueue(ResourceRequest resourceRequest) {
                        // Each download callback only delegates to the adapter's default
                        // behaviour.
                        resourceRequest.enqueue(new DownloadListenerAdapter() {
                            @Override
                            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                            }

                            @DownloadingListener.MainThread
                            @Override
                            public void onProgress(String url, long downloaded, long length, long usedTime) {
                                super.onProgress(url, downloaded, length, usedTime);
                            }

                            @Override
                            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                return super.onResult(throwable, path, url, extra);
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Chrome client for the AgentWeb view, routing windows, progress and titles to the same
     * handlers as the native path.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            windowCreated(resultMsg);
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            closeWindow();
            super.onCloseWindow(window);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            receivedTitle(title);
        }

    };

    /**
     * WebView client for the AgentWeb view. Both shouldOverrideUrlLoading overloads apply the same
     * rules, since newer platform levels call the request form and older ones the string form.
     */
    protected com.just.agentweb.WebViewClient mWebViewClient = new com.just.agentweb.WebViewClient() {
        private HashMap<String, Long> timer = new HashMap<>();

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            mLlDragView.setTag("onPageStarted");
            pageStarted(s, webView);
            setWebViewScale(null);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            pageFinished(webView);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
            updateVistiedHistory(s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (LogicUtil.INSTANCE.isHtmlIntercept(request.getUrl().toString())) {
                return true;
            }

            boolean isCommonIntercept = commonUrlIntercept(request.getUrl().toString());
            if (isCommonIntercept) {
                return isCommonIntercept;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (LogicUtil.INSTANCE.isHtmlIntercept(url)) {
                return true;
            }

            boolean isCommonIntercept = commonUrlIntercept(url);
            if (isCommonIntercept) {
                return isCommonIntercept;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Blocks the permission request whenever commonUrlIntercept would consume the URL; that check
     * can also show its dialog or reload the page as a side effect.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            boolean isCommonIntercept = commonUrlIntercept(url);
            if (!isCommonIntercept) {
                return false;
            } else {
                return true;
            }
        }
    };

    /**
     * Set in loadAd before the ad request; onAdExpose subtracts it to record display time.
     */
    private Long startAdTime = 0L;
}
