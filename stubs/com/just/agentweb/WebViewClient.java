// Replacement for AgentWeb: the page's WebViewClient. The default keeps http(s) pages in the WebView; other schemes go
// to another app as OpenOtherPageWays says (ASK: after the UI controller's prompt), and are dropped when no app takes
// them and unknown URLs are intercepted; a main frame error shows the error page, the next finished page hides it.
package com.just.agentweb;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;
    private boolean mError;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handle(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handle(view, request.getUrl().toString());
    }

    private boolean handle(WebView view, String url) {
        if (agentWeb == null || url == null) return false;
        String lower = url.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("about:") || lower.startsWith("javascript:")
                || lower.startsWith("file:") || lower.startsWith("data:")) return false;
        // Links such as tel: or mailto: take the same OpenOtherPageWays path here, prompt
        // included; AgentWeb's DefaultWebClient opens such common links directly without asking.
        final Intent intent;
        try {
            intent = lower.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            return agentWeb.interceptUnknownUrl;
        }
        boolean handled = intent.resolveActivity(view.getContext().getPackageManager()) != null;
        if (!handled || agentWeb.openWays == DefaultWebClient.OpenOtherPageWays.DISALLOW) return agentWeb.interceptUnknownUrl || handled;
        if (agentWeb.openWays == DefaultWebClient.OpenOtherPageWays.ASK && agentWeb.uiController != null) {
            agentWeb.uiController.onOpenPagePrompt(view, url, msg -> {
                if (msg.what == 1) start(view, intent);
                return true;
            });
        } else {
            start(view, intent);
        }
        return true;
    }

    private static void start(WebView view, Intent intent) {
        try {
            view.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mError = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (agentWeb != null) {
            agentWeb.setProgress(100);
            if (!mError && agentWeb.uiController != null) agentWeb.uiController.onShowMainFrame();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (failingUrl != null && failingUrl.equals(view.getUrl())) mainFrameError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) mainFrameError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
    }

    private void mainFrameError(WebView view, int code, String description, String url) {
        mError = true;
        if (agentWeb != null && agentWeb.uiController != null) agentWeb.uiController.onMainFrameError(view, code, description, url);
    }
}
