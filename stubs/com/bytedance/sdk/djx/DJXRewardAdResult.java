// Stand-in for the DJX SDK's reward result an app reports from its own ad.
package com.bytedance.sdk.djx;

public class DJXRewardAdResult {
    public final boolean isVerify;

    public DJXRewardAdResult(boolean isVerify) {
        this.isVerify = isVerify;
    }
}
