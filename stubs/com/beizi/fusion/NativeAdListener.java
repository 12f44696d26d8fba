// Stand-in for BeiZi's template native ad listener.
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdFailed(int code);

    void onAdLoaded(View view);

    void onAdShown();

    void onAdClosed();

    void onAdClosed(View view);

    void onAdClick();
}
