// Replacement for AgentWeb's Downloader: one download over OkHttp on a background thread into the app's external
// Downloads folder (or its cache), retried up to `retry` times, with start/progress/result reported on the main thread;
// with autoOpen the file is then opened with ACTION_VIEW. (No notification is shown.)
package com.download.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceRequest {
    private final Context mContext;
    private final Extra mExtra = new Extra();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    ResourceRequest(Context context, String url) {
        mContext = context;
        mExtra.url = url;
    }

    public ResourceRequest quickProgress() { mExtra.quickProgress = true; return this; }

    public ResourceRequest addHeader(String name, String value) {
        if (name != null && !name.trim().isEmpty()) mExtra.headers.put(name, value == null ? "" : value);
        return this;
    }

    public ResourceRequest setEnableIndicator(boolean enable) { mExtra.enableIndicator = enable; return this; }

    public ResourceRequest autoOpenIgnoreMD5() { mExtra.autoOpen = true; return this; }

    public ResourceRequest setRetry(int retry) { mExtra.retry = Math.max(0, retry); return this; }

    public ResourceRequest setBlockMaxTime(long millis) { mExtra.blockMaxTime = millis; return this; }

    public ResourceRequest setUserAgent(String userAgent) { mExtra.userAgent = userAgent; return this; }

    public ResourceRequest setContentDisposition(String contentDisposition) { mExtra.contentDisposition = contentDisposition; return this; }

    public ResourceRequest setMimetype(String mimetype) { mExtra.mimetype = mimetype; return this; }

    public void enqueue(final DownloadListenerAdapter listener) {
        new Thread(() -> run(listener), "download").start();
    }

    private void run(final DownloadListenerAdapter l) {
        final String url = mExtra.url;
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(mContext.getCacheDir(), "download");
        dir.mkdirs();
        final File file = new File(dir, URLUtil.guessFileName(url, mExtra.contentDisposition, mExtra.mimetype));
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(mExtra.blockMaxTime, TimeUnit.MILLISECONDS).build();
        Throwable error = null;
        for (int attempt = 0; attempt <= mExtra.retry; attempt++) {
            Request.Builder rb = new Request.Builder().url(url);
            if (mExtra.userAgent != null) rb.header("User-Agent", mExtra.userAgent);
            for (Map.Entry<String, String> h : mExtra.headers.entrySet()) rb.header(h.getKey(), h.getValue());
            try (Response resp = client.newCall(rb.build()).execute()) {
                if (!resp.isSuccessful() || resp.body() == null) throw new java.io.IOException("HTTP " + resp.code());
                final long length = resp.body().contentLength();
                mMain.post(() -> l.onStart(url, mExtra.userAgent, mExtra.contentDisposition, mExtra.mimetype, length, mExtra));
                long start = SystemClock.elapsedRealtime(), last = 0, done = 0;
                // Each attempt opens the file afresh and writes from the first byte, whereas the
                // library can resume a broken download from where it stopped.
                try (InputStream in = resp.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        long now = SystemClock.elapsedRealtime();
                        if (now - last >= (mExtra.quickProgress ? 200 : 1000)) {
                            last = now;
                            final long d = done, used = now - start;
                            mMain.post(() -> l.onProgress(url, d, length, used));
                        }
                    }
                }
                error = null;
                break;
            } catch (Throwable t) {
                error = t;
            }
        }
        final Throwable result = error;
        mMain.post(() -> {
            Uri path = result == null ? Uri.fromFile(file) : null;
            if (!l.onResult(result, path, url, mExtra) && result == null && mExtra.autoOpen) open(file);
        });
    }

    private void open(File file) {
        try {
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type != null ? type : "*/*")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        } catch (Exception ignored) {
        }
    }
}
