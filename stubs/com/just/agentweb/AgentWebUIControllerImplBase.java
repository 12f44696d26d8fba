// Replacement for AgentWeb: the standard UI — the builder's error layout laid over the WebView (a tap on it, or on its
// given view, reloads) and a dialog before opening another app.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AgentWebUIControllerImplBase extends AbsAgentWebUIController {
    private final Activity mActivity;
    private AgentWeb mAgentWeb;
    private View mErrorView;

    public AgentWebUIControllerImplBase(Activity activity) { mActivity = activity; }

    @Override
    void bind(AgentWeb agentWeb) { mAgentWeb = agentWeb; }

    @Override
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        // With no layout from setMainFrameErrorView this stub shows no error page at all; AgentWeb
        // falls back to its own built-in error layout.
        if (mAgentWeb == null || mAgentWeb.errorLayout == 0) return;
        if (mErrorView == null) {
            FrameLayout frame = mAgentWeb.frame;
            mErrorView = LayoutInflater.from(mActivity).inflate(mAgentWeb.errorLayout, frame, false);
            frame.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View click = mAgentWeb.errorClickId == -1 ? mErrorView : mErrorView.findViewById(mAgentWeb.errorClickId);
            if (click != null) click.setOnClickListener(v -> mAgentWeb.getUrlLoader().reload());
        }
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.bringToFront();
    }

    @Override
    public void onShowMainFrame() {
        if (mErrorView != null) mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onOpenPagePrompt(WebView view, String url, final Handler.Callback callback) {
        if (mActivity.isFinishing()) return;
        new AlertDialog.Builder(mActivity)
                .setMessage("是否离开当前页面，打开其他应用？")
                .setPositiveButton("打开", (d, w) -> callback.handleMessage(Message.obtain(null, 1)))
                .setNegativeButton("取消", (d, w) -> callback.handleMessage(Message.obtain(null, 0)))
                .show();
    }
}
