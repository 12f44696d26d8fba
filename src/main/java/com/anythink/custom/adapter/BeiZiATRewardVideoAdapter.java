/*
 * Adapts the network SDK's rewarded-video ad to the mediation's custom reward-video adapter,
 * covering both ordinary loading and client-side bidding. Both entry points read appid and unitid
 * from the server extras into fields and call startLoad(), which initialises the SDK, creates the
 * ad object if needed and loads it on the UI thread. The SDK listener sends load results either to
 * the bidding listener, as an eCPM price in RMB cents, or to the load listener, and sends playback
 * events to the impression listener. After a bid, win and loss notices go to the same ad object,
 * and show() plays it on the UI thread.
 */
package com.anythink.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.custom.adapter.util.LogUtil;
import com.anythink.custom.adapter.util.ThreadUtils;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BeiZiATRewardVideoAdapter extends CustomRewardVideoAdapter implements ATBiddingNotice {

    /**
     * Set from the server extras before each load and read later by the UI-thread task in
     * startLoad(), when that task runs.
     */
    private String appId = "";
    private String unitid = "";

    /**
     * Load timeout given to the SDK ad constructor. It defaults to 5000 and is replaced from a
     * "timeout" server extra only in loadCustomNetworkAd.
     */
    private int timeout = 5000;
    /**
     * Built by the first startLoad() that finds it null, reused by later loads, and cleared by
     * destory().
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void show(final Activity activity) {
        // Playback is handed to the UI thread; if the ad object was never built or has been
        // destroyed, nothing is shown.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.showAd(activity);
                }
            }
        });

    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            // Only the presence of the keys is checked, so a key that is present with a null or
            // empty value still passes.
            if (!serverExtra.containsKey("appid") || !serverExtra.containsKey("unitid")) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "appid or unitid is empty!");
                }
                return;
            }
            appId = (String) serverExtra.get("appid");
            unitid = (String) serverExtra.get("unitid");
            LogUtil.i("BeiZisAdapter", "loadCustomNetworkAd appId : " + appId + " , unitid : " + unitid);
            // The extra must be a String, for example "3000" sets timeout to 3000. A non-numeric
            // string throws NumberFormatException, which is caught below, so no load starts.
            if(serverExtra.containsKey("timeout") && !TextUtils.isEmpty((String)serverExtra.get("timeout"))){
                timeout = Integer.parseInt((String)serverExtra.get("timeout"));
            }
            // Passing a null bidding listener makes the SDK results go to the load listener.
            startLoad(context, localExtra, null);
        } catch (Exception e) {
            // Any exception here, including a failed cast of a non-String extra, is only printed
            // and no listener callback is made.
            e.printStackTrace();
        }

    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Missing keys are reported through the load listener, and true is still returned to the
        // caller.
        if (!serverExtra.containsKey("appid") || !serverExtra.containsKey("unitid")) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "appid or unitid is empty!");
            }
            return true;
        }
        appId = (String) serverExtra.get("appid");
        unitid = (String) serverExtra.get("unitid");
        LogUtil.i("BeiZisAdapter", "startBiddingRequest appId : " + appId + " , unitid : " + unitid);
        // Passing the bidding listener makes the load outcome arrive as a bid result rather than
        // as a load callback.
        startLoad(context, localExtra, biddingListener);
        return true;
    }

    private void startLoad(Context context, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {

        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // SDK initialisation with the current appId runs on every load, before the ad
                // object is built or used.
                BeiZiATInitManager.getInstance().initSDK(context, appId);
                // The ad object is built only once, so later loads keep the unitid, timeout and
                // bidding listener captured at the first build.
                if (mRewardedVideoAd == null) {
                    mRewardedVideoAd = new RewardedVideoAd(context, unitid, new RewardedVideoAdListener() {
                        @Override
                        public void onRewarded() {
                            if (mImpressionListener != null) {
                                mImpressionListener.onReward();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                            LogUtil.i("BeiZisAdapter", "RewardedVideoAd onAdFailedToLoad() code : " + i);
                            if (biddingListener != null) {
                                // The numeric error code is turned into a string and reported as a
                                // failed bid with no cached ad.
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(i + ""), null);
                            } else if (mLoadListener != null) {
                                mLoadListener.onAdLoadError(i + "", "");
                            }
                        }

                        @Override
                        public void onRewardedVideoAdLoaded() {
                            LogUtil.i("BeiZisAdapter", "RewardedVideoAd onAdLoaded()");
                            if (biddingListener != null) {
                                double price = mRewardedVideoAd.getECPM();
                                LogUtil.i("BeiZisAdapter", "RewardedVideoAd  ecpm : " + price);
                                // A negative eCPM is clamped to zero, for example -1 is reported
                                // as 0.0.
                                if (price < 0) {
                                    price = 0.0d;
                                }
                                ATAdConst.CURRENCY cur = ATAdConst.CURRENCY.RMB_CENT;//人民币(分)
                                // Each successful bid gets a fresh random token and names this
                                // adapter as the cached ad, priced in the currency above.
                                String token = UUID.randomUUID().toString();
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, token, BeiZiATRewardVideoAdapter.this, cur), null);
                            } else if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdShown() {
                            LogUtil.i("BeiZisAdapter", "RewardedVideoAd onRewardedVideoAdShown()");
                            if(mImpressionListener != null){
                                mImpressionListener.onRewardedVideoAdPlayStart();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            LogUtil.i("BeiZisAdapter", "RewardedVideoAd onRewardedVideoAdClosed()");
                            if(mImpressionListener != null){
                                mImpressionListener.onRewardedVideoAdClosed();
                            }
                        }

                        @Override
                        public void onRewardedVideoClick() {
                            LogUtil.i("BeiZisAdapter", "RewardedVideoAd onRewardedVideoClick()");
                            if(mImpressionListener != null){
                                mImpressionListener.onRewardedVideoAdPlayClicked();
                            }
                        }

                        @Override
                        public void onRewardedVideoComplete() {
                            LogUtil.i("BeiZisAdapter", "RewardedVideoAd onRewardedVideoComplete()");
                            if(mImpressionListener != null){
                                mImpressionListener.onRewardedVideoAdPlayEnd();
                            }
                        }
                    },timeout,1);
                }
                // loadAd runs on every startLoad(), including when an existing ad object is
                // reused.
                mRewardedVideoAd.loadAd();
            }
        });
    }

    @Override
    public void destory() {
        if (mRewardedVideoAd != null) {
            // The SDK ad is destroyed and the field cleared, after which isAdReady() is false and
            // show() does nothing.
            mRewardedVideoAd.destroy();
        }
        mRewardedVideoAd = null;
    }


    @Override
    public String getNetworkPlacementId() {
        return unitid;
    }

    @Override
    public String getNetworkSDKVersion() {
        return BeiZis.getSdkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Readiness depends only on whether the ad object exists.
        return mRewardedVideoAd != null;
    }

    @Override
    public void notifyBidDisplay(boolean isWinner, double displayPrice) {

    }

    @Override
    public void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra) {
        try {
            if (mRewardedVideoAd == null) {
                return;
            }


            Map map = new HashMap();
            // The win notice reports the SDK's own eCPM as winPrice. highestLossPrice is
            // secondPrice rounded to an int, or 0 when it is not positive: 12.6 gives "13" and -1
            // gives "0".
            map.put("winPrice", String.valueOf(mRewardedVideoAd.getECPM()));
            map.put("highestLossPrice", String.valueOf(secondPrice > 0 ? (int) Math.round(secondPrice) : 0));
            // The win and loss notices send the same fixed adnId.
            map.put("adnId", "9999");
            mRewardedVideoAd.sendWinNotificationWithInfo(map);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyBidLoss(String adnId, double adnPrice, Map<String, Object> extra) {
        try {
            if (mRewardedVideoAd == null) {
                return;
            }
            Map map = new HashMap();
            // The loss notice passes the winning price unrounded, and takes the reason from the
            // init manager's mapping of the winning network's id.
            map.put("winPrice", String.valueOf(adnPrice));
            map.put("adnId", "9999");
            map.put("lossReason", BeiZiATInitManager.getInstance().getLossReason(adnId));
            mRewardedVideoAd.sendLossNotificationWithInfo(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Notice prices use RMB cents, the same currency as the bid result.
        return ATAdConst.CURRENCY.RMB_CENT;
    }

    @Override
    public String getNetworkName() {
        return "BeiZi";
    }
}
