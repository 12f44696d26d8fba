// Replacement for AgentWeb: the WebView's download listener; unless the PermissionInterceptor stops it, each download
// becomes a Downloader ResourceRequest (createResourceRequest) that is enqueued (taskEnqueue).
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.ResourceRequest;

public class DefaultDownloadImpl implements DownloadListener {
    private final Activity mActivity;
    private final PermissionInterceptor mInterceptor;

    /**
     * The webView argument is ignored here; AgentWeb's class uses it to find the UI controller for
     * its download prompts.
     */
    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        mActivity = activity;
        mInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (mInterceptor != null && mInterceptor.intercept(url, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) return;
        ResourceRequest request = createResourceRequest(url);
        request.setUserAgent(userAgent).setContentDisposition(contentDisposition).setMimetype(mimetype);
        taskEnqueue(request);
    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance(mActivity).url(url);
    }

    protected void taskEnqueue(ResourceRequest resourceRequest) {
        resourceRequest.enqueue(new DownloadListenerAdapter());
    }
}
