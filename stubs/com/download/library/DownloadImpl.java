// Replacement for AgentWeb's Downloader: starts download requests.
package com.download.library;

import android.content.Context;

public final class DownloadImpl {
    private final Context mContext;

    private DownloadImpl(Context context) { mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    /**
     * Gives a new object on each call, whereas the library keeps one shared instance.
     */
    public static DownloadImpl getInstance(Context context) { return new DownloadImpl(context); }

    public ResourceRequest url(String url) { return new ResourceRequest(mContext, url); }
}
