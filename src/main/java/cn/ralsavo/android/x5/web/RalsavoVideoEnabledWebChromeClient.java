/*
 * Switches an HTML5 video between the page and a full-screen container. onShowCustomView parks the
 * player view in activityVideoView and hides the regular content, and onHideCustomView reverses
 * both steps. videoView and videoViewCallback hold the one active session, so only one full-screen
 * view exists at a time. The listener set through setOnToggledFullscreen hears each switch after
 * the views have changed.
 */
package cn.ralsavo.android.x5.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets a page's HTML5 video go full screen: the video view is shown in activityVideoView while the normal content
 * (activityNonVideoView) is hidden, and the callback is told about each switch.
 */
public class RalsavoVideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private final RalsavoVideoEnabledWebView webView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public RalsavoVideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
                                              RalsavoVideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is showing, or a request with no container, is refused at
        // once by reporting it hidden.
        if (videoView != null || activityVideoView == null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        // When the non-video view is the web view itself, it stays visible.
        if (activityNonVideoView != null && activityNonVideoView != webView) activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // Without an active session, a hide does nothing and the listener is not called.
        if (videoView == null) return;
        activityVideoView.removeView(videoView);
        activityVideoView.setVisibility(View.INVISIBLE);
        if (activityNonVideoView != null) activityNonVideoView.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) videoViewCallback.onCustomViewHidden();
        // Clearing both fields lets the next onShowCustomView be accepted.
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Falls back to the framework's default when no loading view was given.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }
}
