// Stand-in for the DJX SDK's unlock listener: the app confirms the unlock, and in MODE_SPECIFIC shows its own ad.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.Map;

public interface IDJXDramaUnlockListener {
    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> extra);

    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errCode, Map<String, Object> extra);

    void showCustomAd(DJXDrama drama, CustomAdCallback callback);

    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    interface CustomAdCallback {
        void onShow(String cpm);

        void onRewardVerify(DJXRewardAdResult result);
    }

    enum UnlockErrorStatus { AD_LOAD_FAIL, REWARD_NOT_VERIFIED }
}
