// Stand-in for BeiZi's self-render native ad listener.
package com.beizi.fusion;

public interface NativeUnifiedAdListener {
    void onAdFailed(int code);

    void onAdLoaded(NativeUnifiedAdResponse response);

    void onAdShown();

    void onAdClick();
}
