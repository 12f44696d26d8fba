// Replacement for AgentWeb's Downloader: start, progress and result of a download (all on the main thread).
// onResult returns true when it handled the file itself; otherwise a request with autoOpen opens it.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadingListener {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) { }

    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) { }

    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) { return false; }
}
