/*
 * Bridges BeiZi native ads into the mediation framework, for both plain loads and client-side
 * bidding. Each entry point first copies settings from the server extras into fields. startLoad
 * then checks the ids, works out the template size in dp from the local extras, and posts SDK init
 * plus the load. renderType picks one of two paths: template ads on NativeAd wrapped in
 * BeiZiATNativeExpressAd, or self-rendered ads on NativeUnifiedAd wrapped in
 * BeiZiATNativeUnifiedAd. SDK callbacks report to the bidding listener when one was given,
 * otherwise to mLoadListener, and later forward impressions and clicks to the wrapper. The same
 * renderType later decides which SDK object gets win/loss notices and which wrapper is destroyed.
 */
package com.anythink.custom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.custom.adapter.util.LogUtil;
import com.anythink.custom.adapter.util.ThreadUtils;
import com.anythink.custom.adapter.util.UIUtil;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.beizi.fusion.NativeUnifiedAd;
import com.beizi.fusion.NativeUnifiedAdListener;
import com.beizi.fusion.NativeUnifiedAdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Beizi Adapter
 */
public class BeiZiATNativeAdapter extends CustomNativeAdapter implements ATBiddingNotice {

    private String appId = "";
    private String unitid = "";
    private NativeAd mNativeAd;
    /**
     * Default used when the server extras carry no timeout; it is handed to the NativeAd
     * constructor only.
     */
    private long timeout = 5000;
    /**
     * Filled by startLoad from the local extras as pixels, then overwritten with the dp value
     * passed to NativeAd.loadAd.
     */
    private int width = 0;//dp
    private int height = 0;//dp
    private int templateType = 1;
    /**
     * Stays 0 unless the server sends renderType, so the template path is the default.
     */
    private int renderType;

    private BeiZiATNativeExpressAd mBeiZiATNativeExpressAd;
    private BeiZiATNativeUnifiedAd mBeiZiATNativeUnifiedAd;
    private NativeUnifiedAd mNativeUnifiedAd;

    /**
     * A renderType equal to this value selects the self-rendered path; any other value selects the
     * template path.
     */
    private int RENDER_TYPE_UNIFIED = 1;//自渲染
    /**
     * Only ever set to true, never reset, so it stays true on later parses of the same adapter.
     */
    private boolean isHideDownloadInfo;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        try {
            parseServerExtraData(serviceExtras);
            startLoad(context, localExtras, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Unlike loadCustomNetworkAd, this has no try/catch, so a parse error propagates to the
        // caller.
        parseServerExtraData(serviceExtras);
        startLoad(context, localExtras, biddingListener);
        // The bid result arrives later, through biddingListener, from the SDK callbacks.
        return true;
    }

    /**
     * Keys that are absent keep the previous field values; numeric values are strings that go
     * through Integer.parseInt.
     */
    private void parseServerExtraData(Map<String, Object> serviceExtras) {
        if (serviceExtras.containsKey("appid")) {
            appId = (String) serviceExtras.get("appid");
        }
        if (serviceExtras.containsKey("unitid")) {
            unitid = (String) serviceExtras.get("unitid");
        }

        if (serviceExtras.containsKey("timeout") && !TextUtils.isEmpty((String) serviceExtras.get("timeout"))) {
            timeout = Integer.parseInt((String) serviceExtras.get("timeout"));
        }
        if (serviceExtras.containsKey("templateType") && !TextUtils.isEmpty((String) serviceExtras.get("templateType"))) {
            templateType = Integer.parseInt((String) serviceExtras.get("templateType"));
        }
        if (serviceExtras.containsKey("renderType") && !TextUtils.isEmpty((String) serviceExtras.get("renderType"))) {
            renderType = Integer.parseInt((String) serviceExtras.get("renderType"));//1： 自渲染 0： 模板
        }
        // This relies on renderType having been parsed just above. With a renderType of "1" and
        // isHideDownloadInfo "1" the flag is set; with renderType "0" the key is ignored.
        if (renderType == RENDER_TYPE_UNIFIED && serviceExtras.containsKey("isHideDownloadInfo") && !TextUtils.isEmpty((String) serviceExtras.get("isHideDownloadInfo"))) {
            if (Integer.parseInt((String) serviceExtras.get("isHideDownloadInfo")) == 1) {
                isHideDownloadInfo = true;
            }
        }
    }

    private void startLoad(final Context context, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        // Only mLoadListener is told; a given bidding listener gets no result on this path.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "appid or unitid is empty!");
            }
            return;
        }

        LogUtil.i("BeiZisAdapter", "loadCustomNetworkAd appId : " + appId + " , unitid : " + unitid);

        // Template ads need an explicit size; self-rendered ads load without one.
        if (renderType != RENDER_TYPE_UNIFIED) {
            try {
                // The bz_ad_ keys take precedence over key_width/key_height. A value that fails to
                // parse leaves the previous width.
                if (localExtras.containsKey("bz_ad_width")) {
                    width = Integer.parseInt(localExtras.get("bz_ad_width").toString());
                } else if (localExtras.containsKey("key_width")) {
                    width = Integer.parseInt(localExtras.get("key_width").toString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                if (localExtras.containsKey("bz_ad_height")) {
                    height = Integer.parseInt(localExtras.get("bz_ad_height").toString());
                } else if (localExtras.containsKey("key_height")) {
                    height = Integer.parseInt(localExtras.get("key_height").toString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


            // The four entries are left, top, right and bottom insets in pixels.
            int[] padding = new int[]{0, 0, 0, 0};//左上右下
            try {
                if (localExtras.containsKey("key_beizi_padding")) {
                    padding = (int[]) localExtras.get("key_beizi_padding");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The horizontal insets are taken off before conversion. For example, width 1080 with
            // padding {20, 0, 20, 0} gives 1040 px, which is then converted to dp.
            width = UIUtil.px2dip(context, width - padding[0] - padding[2]);
            height = UIUtil.px2dip(context, height - padding[1] - padding[3]);
        }

        try {
            // SDK init and the load run inside this Runnable, so startLoad returns before any ad
            // callback. Only an exception thrown while posting it is reported here.
            ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
                @Override
                public void run() {
                    BeiZiATInitManager.getInstance().initSDK(context, appId);
                    if (renderType != RENDER_TYPE_UNIFIED) {
                        loadNativeTemplateAd(context, biddingListener);
                    } else {
                        loadNativeUnifiedAd(context, biddingListener);
                    }
                }
            });
        } catch (Exception e) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "e : " + e);
            }
        }
    }

    private void loadNativeTemplateAd(final Context context, final ATBiddingListener biddingListener) {
        if (renderType == RENDER_TYPE_UNIFIED) {
            return;
        }

        // The SDK ad and its listener are built once per adapter. A later load reuses them,
        // together with the bidding listener captured on the first call.
        if (mNativeAd == null) {
            mNativeAd = new NativeAd(context, unitid, new NativeAdListener() {
                @Override
                public void onAdFailed(int i) {
                    LogUtil.i("BeiZisAdapter", "NativeAd onAdFailed() i : " + i);
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("" + i), null);
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", "i : " + i);
                        }
                    }
                }

                @Override
                public void onAdLoaded(View expressView) {
                    LogUtil.i("BeiZisAdapter", "NativeAd onAdLoaded() biddingListener ");
                    List<CustomNativeAd> ads = new ArrayList<CustomNativeAd>();
                    mBeiZiATNativeExpressAd = new BeiZiATNativeExpressAd(mNativeAd, expressView);
                    if (biddingListener != null) {
                        int ecpm = mNativeAd.getECPM();
                        LogUtil.i("BeiZisAdapter", "NativeAd ecpm : " + ecpm);
                        // A negative eCPM from the SDK is sent as 0; for example, -1 becomes 0.
                        ecpm = ecpm < 0 ? 0 : ecpm;
                        // The ad is handed over as the bid's cache instead of through
                        // onAdCacheLoaded. The price is in RMB cents, with a random UUID as the
                        // token.
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, UUID.randomUUID().toString(), BeiZiATNativeAdapter.this, ATAdConst.CURRENCY.RMB_CENT), mBeiZiATNativeExpressAd);
                    } else {
                        ads.add(mBeiZiATNativeExpressAd);
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(ads.toArray(new CustomNativeAd[ads.size()]));
                        }
                    }
                }

                @Override
                public void onAdShown() {
                    LogUtil.i("BeiZisAdapter", "NativeAd onAdShown() ");
                    if (mBeiZiATNativeExpressAd != null) {
                        mBeiZiATNativeExpressAd.notifyAdImpression();
                    }
                }

                @Override
                public void onAdClosed() {
                    LogUtil.i("BeiZisAdapter", "NativeAd onAdClosed() ");
                }

                @Override
                public void onAdClosed(View view) {
                    LogUtil.i("BeiZisAdapter", "NativeAd onAdClosed() ");
                    // The rendered view is first detached from its parent, then the close is
                    // reported to the framework as a dislike click.
                    if (mBeiZiATNativeExpressAd != null) {
                        mBeiZiATNativeExpressAd.onAdClose();
                    }
                    if (mBeiZiATNativeExpressAd != null) {
                        mBeiZiATNativeExpressAd.notifyAdDislikeClick();
                    }
                }

                @Override
                public void onAdClick() {
                    LogUtil.i("BeiZisAdapter", "NativeAd onAdClick() ");
                    if (mBeiZiATNativeExpressAd != null) {
                        mBeiZiATNativeExpressAd.notifyAdClicked();
                    }
                }
            }, timeout, templateType);
        }
        // Uses the dp sizes computed in startLoad; they are 0 when the local extras gave no size.
        mNativeAd.loadAd(width, height);

    }


    private void loadNativeUnifiedAd(final Context context, final ATBiddingListener biddingListener) {
        if (renderType != RENDER_TYPE_UNIFIED) {
            return;
        }

        if (mNativeUnifiedAd == null) {
            // The timeout and template type here are fixed literals and do not use the parsed
            // fields.
            mNativeUnifiedAd = new NativeUnifiedAd(context, unitid, new NativeUnifiedAdListener() {
                @Override
                public void onAdFailed(int i) {
                    LogUtil.i("BeiZisAdapter", "NativeUnifiedAd onAdFailed() i : " + i);
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("" + i), null);
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", "i : " + i);
                        }
                    }
                }

                @Override
                public void onAdLoaded(NativeUnifiedAdResponse response) {
                    LogUtil.i("BeiZisAdapter", "NativeUnifiedAd onAdLoaded() biddingListener ");
                    List<CustomNativeAd> ads = new ArrayList<CustomNativeAd>();
                    mBeiZiATNativeUnifiedAd = new BeiZiATNativeUnifiedAd(mNativeUnifiedAd, response);
                    if (biddingListener != null) {
                        int ecpm = mNativeUnifiedAd.getECPM();
                        LogUtil.i("BeiZisAdapter", "NativeUnifiedAd ecpm : " + ecpm);
                        ecpm = ecpm < 0 ? 0 : ecpm;
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, UUID.randomUUID().toString(), BeiZiATNativeAdapter.this, ATAdConst.CURRENCY.RMB_CENT), mBeiZiATNativeUnifiedAd);
                    } else {
                        ads.add(mBeiZiATNativeUnifiedAd);
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(ads.toArray(new CustomNativeAd[ads.size()]));
                        }
                    }
                }

                @Override
                public void onAdShown() {
                    LogUtil.i("BeiZisAdapter", "NativeUnifiedAd onAdShown() ");
                    if (mBeiZiATNativeUnifiedAd != null) {
                        mBeiZiATNativeUnifiedAd.notifyAdImpression();
                    }
                }

                @Override
                public void onAdClick() {
                    LogUtil.i("BeiZisAdapter", "NativeUnifiedAd onAdClick() ");
                    if (mBeiZiATNativeUnifiedAd != null) {
                        mBeiZiATNativeUnifiedAd.notifyAdClicked();
                    }
                }
            }, 5000, 1);
        }
        // The SDK logo is always hidden on this path. Download info is hidden only when the server
        // enabled it under the self-rendered type.
        mNativeUnifiedAd.setHideAdLogo(true);
        if (isHideDownloadInfo) {
            mNativeUnifiedAd.setHideDownloadInfo(true);
        }
        mNativeUnifiedAd.loadAd();
    }

    @Override
    public void destory() {
        // Only the wrapper for the current renderType is destroyed; each wrapper in turn frees its
        // SDK ad.
        if (renderType != RENDER_TYPE_UNIFIED) {
            if (mBeiZiATNativeExpressAd != null) {
                mBeiZiATNativeExpressAd.destroy();
            }
        } else {
            if (mBeiZiATNativeUnifiedAd != null) {
                mBeiZiATNativeUnifiedAd.destroy();
            }
        }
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
    public void notifyBidDisplay(boolean isWinner, double winnerPrice) {

    }

    @Override
    public void notifyBidWin(double oriPrice, double secondPrice, Map<String, Object> map) {
        try {
            // Stays 0 when no SDK ad has been created for the current render type.
            int ecpm = 0;
            if (renderType != RENDER_TYPE_UNIFIED) {
                if (mNativeAd != null) {
                    ecpm = mNativeAd.getECPM();
                }
            } else {
                if (mNativeUnifiedAd != null) {
                    ecpm = mNativeUnifiedAd.getECPM();
                }
            }

            Map<String, String> info = new HashMap<>();
            //竞胜广告价格
            info.put("winPrice", String.valueOf(ecpm));
            //最高竞败价格
            info.put("highestLossPrice", String.valueOf(secondPrice > 0 ? (int) Math.round(secondPrice) : 0));
            //自己（adn）广告id，固定为"9999"
            info.put("adnId", "9999");

            if (renderType != RENDER_TYPE_UNIFIED) {
                if (mNativeAd != null) {
                    mNativeAd.sendWinNotificationWithInfo(info);
                }
            } else {
                if (mNativeUnifiedAd != null) {
                    mNativeUnifiedAd.sendWinNotificationWithInfo(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> map) {
        try {
            Map<String, String> info = new HashMap<>();
            // The double is sent in its own string form, so 12.5 gives "12.5", unlike the integer
            // form of the win notice.
            info.put("winPrice", String.valueOf(winPrice)); //竞胜广告价格
            info.put("adnId", "9999");         //自己（adn）广告id，固定为"9999"
            // The framework's loss code is translated through the init manager before it is sent.
            info.put("lossReason", BeiZiATInitManager.getInstance().getLossReason(lossCode));

            if (renderType != RENDER_TYPE_UNIFIED) {
                if (mNativeAd != null) {
                    mNativeAd.sendLossNotificationWithInfo(info);
                }
            } else {
                if (mNativeUnifiedAd != null) {
                    mNativeUnifiedAd.sendLossNotificationWithInfo(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return ATAdConst.CURRENCY.RMB_CENT;
    }

    @Override
    public String getNetworkName() {
        return "BeiZi";
    }
}
