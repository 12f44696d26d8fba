// Stand-in for TopOn's load listener given to a custom adapter.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
