// Replacement for AndroidVideoCache (com.danikula.videocache): the tree only builds one (cache folder and size limit)
// and never asks it for a proxy URL, so it keeps its settings and serves nothing.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;

    /**
     * Nothing is opened or started here; AndroidVideoCache's constructor opens a local server
     * socket and starts a thread that serves it.
     */
    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) { cacheRoot = new File(context.getCacheDir(), "video-cache"); }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(cacheRoot, maxCacheSize); }
    }
}
