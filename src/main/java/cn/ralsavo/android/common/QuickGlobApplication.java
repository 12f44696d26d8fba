/*
 * Application object for the app's process. On create it sets up key-value storage, and only when
 * a stored flag is set does it run analytics, ad and background setup in stages, some of them on
 * io threads. It keeps a list of tracked activities for top-activity lookups and bulk finishing,
 * and counts started activities to detect returns from background, which drive a resume splash and
 * children-mode usage time. A 30-second timer task reads that usage time and locks the app behind
 * a password screen. The object also gates and shows playback and reward ads, loads per-source
 * play settings from the server, and reports uncaught exceptions.
 */
package cn.ralsavo.android.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadSystemException;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;
import androidx.multidex.MultiDex;

import cn.ralsavo.android.R;
import cn.ralsavo.android.activity.QuickChildrenModeActivity;
import cn.ralsavo.android.activity.QuickHomeActivity;
import cn.ralsavo.android.activity.QuickPasswdConfirmActivity;
import cn.ralsavo.android.activity.QuickSplashActivity;
import cn.ralsavo.android.activity.QuickSplashActivityResume;
import cn.ralsavo.android.bean.AdsResult;
import cn.ralsavo.android.bean.QuickPagerTitle;
import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.bean.event.QuickChildrenPassportEvent;
import cn.ralsavo.android.common.boot.BootOpt;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.http.BaseObserver;
import cn.ralsavo.android.http.RecycleObserver;
import cn.ralsavo.android.listener.ICallBack;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;
import cn.ralsavo.android.util.ToastExtKt;

import com.anythink.core.api.ATSDK;
import com.anythink.network.ks.KSATCustomController;
import com.anythink.network.ks.KSATInitManager;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.djxdemo.utils.DJXHolder;
import com.bytedance.dpdemo.video.utils.DPHolder;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsCustomController;
import com.welbevia.ads.core.TogetherAd;
import com.welbevia.ads.core.listener.AllAdListener;
import com.welbevia.ads.core.listener.RewardListener;
import com.welbevia.ads.gdt.TogetherAdGdt;
import com.welbevia.ads.gdt.other.DownloadConfirmHelper;
import com.welbevia.ads.gromore.TogetherAdGroMore;
import com.welbevia.ads.ks.TogetherAdKs;
import com.welbevia.ads.topon.TogetherAdTopon;
import com.welbevia.extend.ad.AdConfigUtil;
import com.welbevia.extend.ad.AdProviderType;
import com.welbevia.extend.ad.AdUtil;
import com.welbevia.extend.ad.bean.AdConfigPositionBean;
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie;
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener;
import com.welbevia.extend.ad.statistics.AdActionType;
import com.welbevia.extend.ad.statistics.AdUmengEvent;
import com.mob.MobApplication;
import com.mob.MobSDK;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Implements Thread.UncaughtExceptionHandler, so the same object can act as a crash handler. The
 * static instance is set in onCreate, so getInstance returns null before that, and many members
 * below use instance as their Context.
 */
public class QuickGlobApplication extends MobApplication implements Thread.UncaughtExceptionHandler {

    /**
     * Assigned in onCreate right after super.onCreate. Callbacks, ad setup, analytics calls and
     * activity launches below all use it.
     */
    private static QuickGlobApplication instance;
    public static boolean ignoreMobile = false;
    /**
     * setAreas replaces the whole map, so a caller still holding the map from an earlier getAreas
     * keeps the old contents.
     */
    private Map<String, QuickPagerTitle> areas = new HashMap<>();
    /**
     * Holds the most recent helper built by showPlaybackHalfInstAd or showRewardAd. Each new show
     * replaces it, so pause, resume and destroy reach only the latest one.
     */
    private AdHelperHybridVerticalPreMovie adHelperPlaybackHalfInst;

    //IP字符到汉字及颜色的映射
    private Map<String, String> passwdMap = new HashMap<>();
    /**
     * Keys are the same one-character strings as passwdMap. A lookup for any other character
     * returns null, and that character then adds no color.
     */
    private Map<String, Integer> colorMap = new HashMap<>();

    /**
     * Called in onCreate, before the IP callback in initImportantGrade2 looks up every character
     * of the address in both maps. Colors are read through the overridden getResources, which may
     * reset the font scale along the way.
     */
    public void initPassMap() {
        passwdMap.put("0", "火");
        passwdMap.put("1", "热");
        passwdMap.put("2", "影");
        passwdMap.put("3", "限");
        passwdMap.put("4", "超");
        passwdMap.put("5", "片");
        passwdMap.put("6", "合");
        passwdMap.put("7", "预");
        passwdMap.put("8", "综");
        passwdMap.put("9", "剧");
        passwdMap.put(".", "看");

        // Entries cover the digits 0-9 and the dot, which are the characters of a dotted IPv4
        // string. A colon or a letter has no color.
        colorMap.put("0", getResources().getColor(R.color.flag0));
        colorMap.put("1", getResources().getColor(R.color.flag1));
        colorMap.put("2", getResources().getColor(R.color.flag2));
        colorMap.put("3", getResources().getColor(R.color.flag3));
        colorMap.put("4", getResources().getColor(R.color.flag4));
        colorMap.put("5", getResources().getColor(R.color.flag5));
        colorMap.put("6", getResources().getColor(R.color.flag6));
        colorMap.put("7", getResources().getColor(R.color.flag7));
        colorMap.put("8", getResources().getColor(R.color.flag8));
        colorMap.put("9", getResources().getColor(R.color.flag9));
        colorMap.put(".", getResources().getColor(R.color.flag_dot));

    }

    /**
     * Delegates entirely to LogicUtil; no state of this class takes part.
     */
    public boolean isShiledPopWindow() {
        return LogicUtil.INSTANCE.isGotoPlayAndPopWindow();
    }

    /**
     * Starts false. initImportantGrade2 sets the field straight to true when children mode is off,
     * which bypasses the setter and its event.
     */
    private boolean childrenModePassport = false;

    public boolean isChildrenModePassport() {
        return childrenModePassport;
    }

    /**
     * Works as a one-way latch: once the field is true, every later call is ignored, including
     * setChildrenModePassport(false) from the timer task. The event is posted only on the
     * false-to-true change, so subscribers see it at most once per process.
     */
    public void setChildrenModePassport(boolean childrenModePassport) {
        if (!this.childrenModePassport) {
            this.childrenModePassport = childrenModePassport;
            if (childrenModePassport) {
                EventBus.getDefault().post(new QuickChildrenPassportEvent());
            }
        }
    }

    /**
     * Finishes every tracked activity except the home screen, then starts the resume splash with
     * the application context. needShowInst is set so later code knows an interstitial is due.
     */
    public void restartApp() {
        finishRebootActivities();
        QuickSplashActivityResume.ResumeSplash.INSTANCE.action(instance);
        needShowInst = true;
    }

    /**
     * Appends " HD" to the caller's own bean before the request, so the caller sees the new name
     * even if the request fails. The request URL fills the hot-recommend template with the item id
     * and 1.
     */
    public void showRecommendDlg(QuickVideoPlayBean data) {
        if (data == null) {
            return;
        }
        data.name = data.name + " HD";
        String url = String.format(ProtocolAddress.HOT_RECOMMEND, data.id, 1);

        Api.getVideoPlayBeanList(url, new Api.CommonCallback<List<QuickVideoPlayBean>>() {
            @Override
            public void onSuccess(List<QuickVideoPlayBean> result) {
                // A null or empty reply ends the call silently and shows no dialog.
                if (Kits.Empty.check(result)) {
                    return;
                }
                // Any entry with the same id is dropped and the passed item is put first, so the
                // item never appears twice. Ids are compared with equals on the reply item, so a
                // reply item with a null id would throw here.
                QuickVideoPlayBean sameItem = null;
                for (QuickVideoPlayBean item :
                        result) {
                    if (item.id.equals(data.id)) {
                        sameItem = item;
                        break;
                    }
                }
                if (sameItem != null) {
                    result.remove(sameItem);
                }
                result.add(0, data);

                try {
                    // Caps the dialog at 18 items. Example: a 25-item reply that contains the item
                    // stays at 25 after the swap and shows 18. A 10-item reply without it grows to
                    // 11 and shows all 11.
                    int maxIndex = 18;
                    if (result.size() < 18) {
                        maxIndex = result.size();
                    }

                    // The dialog opens on the last tracked activity. With no tracked activity,
                    // get(-1) throws, the catch prints the error, and nothing is shown.
                    LogicUtil.INSTANCE.showHotRecommendDlg(mActivities.get(mActivities.size() - 1), result.subList(0, maxIndex), 6);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * Leaves home-screen instances running. Finished activities stay in mActivities until
     * removeActivity is called for each one.
     */
    public void finishRebootActivities() {
        if (!CollectionUtils.isListEmpty(mActivities)) {
            for (Activity activity : mActivities) {
                if (!(activity instanceof QuickHomeActivity)) {
                    activity.finish();
                }
            }
        }

    }

    public static QuickGlobApplication getInstance() {
        return instance;
    }

    /**
     * Builds a video cache proxy whose size cap is Long.MAX_VALUE, so it is effectively unbounded.
     * Each call creates a new server instance.
     */
    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(Long.MAX_VALUE) //缓存的大小
                .build();
    }

    int count = 1;

    /**
     * Filled by getEnabledSourceWeight and keyed by source id as a string. Entries are only put,
     * never cleared, so a reload overwrites matching ids and keeps all others.
     */
    private Map<String, QuickSourceWeight> sourceWeightMap = new HashMap<>();

    private long start_time = 0;
    public long boot_start_time;
    /**
     * These guard flags let initMob and initThirdSDK run their bodies at most once per process.
     * They are plain fields with no synchronization.
     */
    boolean isMobInit = false;
    boolean isThirdInit = false;

    public void initMob() {
        if (!isMobInit) {
            isMobInit = true;
            MobSDK.init(this);
        }
    }

    public void initThirdSDK() {

        try {
            // The flag is set before the notification check, so when notifications are off the
            // start event is never sent, not even on later calls.
            if (!isThirdInit) {
                isThirdInit = true;
                boolean notificationEnabled = NotificationManagerCompat.from(instance).areNotificationsEnabled();
                if (!notificationEnabled) {
                    return;
                }

                long now = System.currentTimeMillis();
                // Elapsed time since init() stamped boot_start_time. If init() never ran,
                // boot_start_time is 0 and the reported value is the raw wall-clock time.
                long total_time = now - boot_start_time;
                UmengEvent.start_event(total_time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the ad id JSON stored under "adAppId". If nothing is stored, it returns without
     * setting up ads.
     */
    public void preInitAdWithOldAppId() {
        String rawAdId = MMKVManager.getInstance().getString("adAppId");
        if (ObjectUtils.isEmpty(rawAdId)) {
            return;
        }

        try {
            // Gson parses the JSON into a generic object, and initAd reads its "ks", "gm" and
            // "gdt" entries. A parse failure is printed and ads stay unset.
            Object map = GsonUtils.fromJson(rawAdId, Object.class);
            initAd(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * json字符串格式：{"ks":"","gdt":"","gm":""}
     */
    public void initAdWithNewAppId(String rawAdId) {
        // Skips setup when the new JSON string equals the stored one exactly. rawAdId must be
        // non-null, since equals is called on it, and this method does not store the new value.
        String oldKeys = MMKVManager.getInstance().getString("adAppId");
        if (rawAdId.equals(oldKeys)) {
            return;
        }

        try {
            Object map = GsonUtils.fromJson(rawAdId, Object.class);
            initAd(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared ad framework first (fail-over, fetch timeout, image loader, event
     * listener, per-position config lookup), then starts each provider.
     */
    private void initAd(Object object) {
        TogetherAd.INSTANCE.setFailedSwitchEnable(true);
        // The first boot (BOOT_TIMES == 1) waits up to 8000 ms for an ad. Any other value takes
        // 5000 ms.
        if (MMKVManager.getInstance().getInt(Constant.BOOT_TIMES) == 1) {
            TogetherAd.INSTANCE.setMaxFetchDelay(8000L);
        } else {
            TogetherAd.INSTANCE.setMaxFetchDelay(5000L);
        }
        TogetherAd.INSTANCE.setPrintLogEnable(false);
        // Ad images are loaded with corners rounded by 8 through GlideUtil.
        TogetherAd.INSTANCE.setCustomImageLoader((context, imageView, imgUrl) -> GlideUtil.loadImage4Corner(context, imgUrl, imageView, false, 8));

        // The public ratio map lists a single provider, with weight 0.
        LinkedHashMap<String, Integer> lhm = new LinkedHashMap<>();
        lhm.put(AdProviderType.GDT.getType(), 0);
        TogetherAd.INSTANCE.setPublicProviderRatio(lhm);
        TogetherAd.INSTANCE.setAllAdListener(new AllAdListener() {
            @Override
            public void onAdStartRequest(String providerType, String scene) {
            }

            @Override
            public void onAdLoaded(String providerType, String scene) {
                // Each provider load or failure is reported as a success-rate event for its
                // provider and scene. Failures include the provider's error message.
                AdUmengEvent.INSTANCE.adRateOfSuccess(providerType, scene, true, null);
            }

            @Override
            public void onAdFailed(String providerType, String scene, String errorMsg) {
                AdUmengEvent.INSTANCE.adRateOfSuccess(providerType, scene, false, errorMsg);
            }
        });
        // Per-position lookup: reads the JSON stored under "adConfig", takes the string stored
        // under the alias and parses it as AdConfigPositionBean. An empty store, a missing alias
        // or bad JSON all return null.
        AdConfigUtil.INSTANCE.setAdConfigCallback((adAlias) -> {
            String rawConfig = MMKVManager.getInstance().getString("adConfig");
            if (!TextUtils.isEmpty(rawConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(rawConfig);
                    String rawStr = jsonObject.getString(adAlias);
                    AdConfigPositionBean data = new Gson().fromJson(rawStr, AdConfigPositionBean.class);
                    return data;
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        });
        // Ad statistics are forwarded as analytics events, with the application as context.
        AdUmengEvent.INSTANCE.setCallback((type, data) -> MobclickAgent.onEvent(instance, type, data));
        TogetherAdKs.INSTANCE.init(this, AdProviderType.KS.getType(), JU.s(object, "ks"));

        TogetherAdTopon.INSTANCE.init(instance, AdProviderType.TOPON.getType(), getString(R.string.topon_appid), getString(R.string.topon_key), getString(R.string.app_name), 0);
        // The local strategy asset path is set for every channel except "huawei". The channel
        // comes from the UMENG_CHANNEL manifest meta-data.
        if (!"huawei".equals(MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"))) {
            ATSDK.setLocalStrategyAssetPath(this, "localStrategy");
        }

        DPHolder.INSTANCE.init(instance);
        DJXHolder.INSTANCE.init(instance);

        TogetherAdGroMore.INSTANCE.init(instance, AdProviderType.GROMORE.getType(), JU.s(object, "gm"), getString(R.string.app_name));

        // The custom controller answers false when asked whether installed packages may be read.
        // GlobalSetting below also turns off collection of app install status.
        KSATInitManager.getInstance().setKSATCustomController(new KSATCustomController() {
            @Override
            public KsCustomController getKsCustomeController() {
                return new KsCustomController() {
                    @Override
                    public boolean canReadInstalledPackages() {
                        return false;
                    }
                };
            }
        });

        GlobalSetting.setEnableCollectAppInstallStatus(false);
        // Runs after setEnableCollectAppInstallStatus(false), so that setting is already in place
        // when this provider starts.
        TogetherAdGdt.INSTANCE.init(instance, AdProviderType.GDT.getType(), JU.s(object, "gdt"));
        TogetherAdGdt.INSTANCE.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
    }

    /**
     * Matches "oppo" as a case-insensitive substring of Build.MANUFACTURER. An empty manufacturer
     * returns false.
     */
    public boolean isOppoDevice() {
        String str = Build.MANUFACTURER;
        if (!CollectionUtils.isEmpty(str)) {
            str = str.toLowerCase();
            if (str.contains("oppo")) {
                return true;
            }
        }
        return false;
    }

    public boolean mIsColdBoot = true;
    /**
     * Becomes true only after initImportantGrade3 finishes without throwing, so a failed run can
     * run again on the next call.
     */
    private boolean mIsInitImportantGrade3 = false;
    /**
     * When true, onActivityStarted does not launch the resume splash after a return from
     * background.
     */
    public boolean mIsInterceptHotStartAd = false;
    public long mBootFlagTime = 0L;
    public long mBootStartTime = 0L;

    public Map<String, QuickPagerTitle> getAreas() {
        return areas;
    }

    public void setAreas(Map<String, QuickPagerTitle> areas) {
        this.areas = areas;
    }

    /**
     * pause, resume and destroy act only on the latest helper and swallow any exception, so an ad
     * SDK error does not reach the caller.
     */
    public void pausePlayBackAd() {
        try {
            if (adHelperPlaybackHalfInst != null) {
                adHelperPlaybackHalfInst.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void resumePlayBackAd() {
        try {
            if (adHelperPlaybackHalfInst != null) {
                adHelperPlaybackHalfInst.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyPlayBackAd() {
        try {
            if (adHelperPlaybackHalfInst != null) {
                adHelperPlaybackHalfInst.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showPlaybackHalfInstAd(String adAliasName, ViewGroup viewGroup2Compose) {
        showPlaybackHalfInstAd(adAliasName, viewGroup2Compose, null);
    }

    /**
     * Every check must hold: the ad control's in-play flag is on, children mode is off, ads are
     * initialized, the user is not a VIP, this alias has not been shown today, at least one
     * activity is tracked, and the user has not paid.
     */
    public void showPlaybackHalfInstAd(String adAliasName, ViewGroup viewGroup2Compose, ICallBack callback) {
        boolean pass = SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying() &&
                (!SpManager.INSTANCE.isChildrenModeOpen()) &&
                SpManager.INSTANCE.isAdInitialized() &&
                (!LogicUtil.INSTANCE.isPPVIPMember()) && (!LogicUtil.INSTANCE.isTodayShowedAd(adAliasName)) && mActivities.size() > 0 && (!SpManager.INSTANCE.isChargedUser());
        if (pass) {
            // Start time for the exposure event, which reports the time from request to exposure.
            long startAdtime = System.currentTimeMillis();
            LinkedHashMap<String, Integer> aliasAndWeightMap = AdConfigUtil.INSTANCE.prepareAdConfig(adAliasName);
            adHelperPlaybackHalfInst = new AdHelperHybridVerticalPreMovie(mActivities.get(mActivities.size() - 1), adAliasName, viewGroup2Compose, aliasAndWeightMap);
            adHelperPlaybackHalfInst.loadAndShow(new VerticalPremoveAdListener() {
                @Override
                public void onAdExpose(String providerType) {
                    UmengEvent.statisticAdShowTime(instance, "native_video_verticalscreen", System.currentTimeMillis() - startAdtime);
                    // Exposure stamps the current time under both the shared "all_pop_ad" key and
                    // the alias key.
                    MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis());
                    MMKVManager.getInstance().putLong(adAliasName, System.currentTimeMillis());
                }

                @Override
                public void onAdClose(String providerType) {
                    // Close and total failure both report false. This ad has no success value, and
                    // the callback fires only on these paths and when the gate fails.
                    if (callback != null) {
                        callback.dataCallback(false);
                    }
                }

                @Override
                public void onAdClicked(String providerType) {
                    UmengEvent.ad_event(instance, "AD_POLY_CLICK", providerType, "播放后广告");
                }

                @Override
                public void onAdLoaded(String providerType) {
                    UmengEvent.ad_event(instance, "AD_POLY_SHOW", providerType, "播放后广告");
                }

                @Override
                public void onAdStartRequest(String providerType) {
                    UmengEvent.ad_event(instance, "AD_POLY_REQUEST", providerType, "播放后广告");
                }

                @Override
                public void onAdFailed(String providerType, String errorMsg) {
                    UmengEvent.ad_event(instance, "POLY_AD_FAIL", providerType, "播放后广告_" + errorMsg);
                }

                @Override
                public void onAdFailedAll(String errorMsg) {
                    AdUmengEvent.INSTANCE.adPositionAction(adAliasName, AdActionType.Fail, errorMsg);
                    if (callback != null) {
                        callback.dataCallback(false);
                    }
                }
            });
        } else {
            // The reason is the first failing check, in order. VIP status, an ad already shown
            // today and an empty activity list are not tested here, so they fall into the last,
            // generic reason. Example: children mode on with ads also uninitialized reports the
            // children-mode reason.
            String reason = "";
            if (!SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying()) {
                reason = "区域屏蔽";
            } else if (SpManager.INSTANCE.isChildrenModeOpen()) {
                reason = "青少年模式";
            } else if (!SpManager.INSTANCE.isAdInitialized()) {
                reason = "初始化失败";
            } else if (SpManager.INSTANCE.isChargedUser()) {
                reason = "付费会员";
            } else {
                reason = "其它原因";
            }
            Map<String, String> stats = new HashMap<>();
            stats.put(adAliasName, reason);
            UmengEvent.commonStatistics("NONE_AD_REQUEST", stats);
            if (callback != null) {
                callback.dataCallback(false);
            }
        }

    }

    /**
     * Reset at the start of each showRewardAd and set only by onAdRewardVerify. It is one field,
     * so overlapping reward ads share it.
     */
    private boolean mIsReward = false;

    /**
     * Uses the same gate as showPlaybackHalfInstAd. The callback gets true only if reward
     * verification fired before the ad closed.
     */
    public void showRewardAd(String adAliasName, ViewGroup viewGroup2Compose, ICallBack callback) {
        mIsReward = false;
        boolean pass = SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying() &&
                (!SpManager.INSTANCE.isChildrenModeOpen()) &&
                SpManager.INSTANCE.isAdInitialized() &&
                (!LogicUtil.INSTANCE.isPPVIPMember()) && (!LogicUtil.INSTANCE.isTodayShowedAd(adAliasName)) && mActivities.size() > 0 && (!SpManager.INSTANCE.isChargedUser());
        if (pass) {
            LinkedHashMap<String, Integer> aliasAndWeightMap = AdConfigUtil.INSTANCE.prepareAdConfig(adAliasName);
            if (mActivities.size() <= 0) return;
            Activity activity = mActivities.get(mActivities.size() - 1);
            adHelperPlaybackHalfInst = new AdHelperHybridVerticalPreMovie(activity, adAliasName, viewGroup2Compose, aliasAndWeightMap);
            adHelperPlaybackHalfInst.loadAndShow(new RewardListener() {
                @Override
                public void onAdExpose(String providerType) {
                    MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis());
                    MMKVManager.getInstance().putLong(adAliasName, System.currentTimeMillis());
                }

                @Override
                public void onAdShow(String providerType) {

                }

                @Override
                public void onAdClose(String providerType) {
                    if (callback != null) {
                        // On close the callback receives the reward flag. Without verification, a
                        // short toast says the reward was not granted.
                        callback.dataCallback(mIsReward);
                    }
                    if (!mIsReward) {
                        ToastExtKt.showToastShort("奖励领取失败！");
                    }
                }

                @Override
                public void onAdClicked(String providerType) {
                    UmengEvent.ad_event(instance, "AD_POLY_CLICK", providerType, "播放后广告");
                }

                @Override
                public void onAdLoaded(String providerType) {
                    UmengEvent.ad_event(instance, "AD_POLY_SHOW", providerType, "播放后广告");
                }

                @Override
                public void onAdStartRequest(String providerType) {
                    UmengEvent.ad_event(instance, "AD_POLY_REQUEST", providerType, "播放后广告");
                }

                @Override
                public void onAdFailed(String providerType, String errorMsg) {
                    UmengEvent.ad_event(instance, "POLY_AD_FAIL", providerType, "播放后广告_" + errorMsg);
                }

                @Override
                public void onAdFailedAll(String errorMsg) {
                    // A total failure reports false without the toast that a close shows.
                    AdUmengEvent.INSTANCE.adPositionAction(adAliasName, AdActionType.Fail, errorMsg);
                    if (callback != null) {
                        callback.dataCallback(false);
                    }
                }

                @Override
                public void onAdVideoCached(String providerType) {

                }

                @Override
                public void onAdVideoComplete(String providerType) {

                }

                @Override
                public void onAdRewardVerify(String providerType) {
                    mIsReward = true;
                }
            });
        } else {
            if (callback != null) {
                callback.dataCallback(false);
            }
        }
    }

    /**
     * Set by initImportantGrade3 when audio focus is granted while music is playing.
     */
    public boolean isPauseMusic = false;

    /**
     * Built from the device IP in initImportantGrade2 and stays empty until that request returns.
     */
    public String passWdTitle = "";
    /**
     * Holds one color per IP character that has a colorMap entry. It is replaced by a new list
     * rather than changed in place, so a reader still holding the old list sees old data.
     */
    public List<Integer> ipColorList = new ArrayList<>();

    public boolean mIsAdCompliance = false;
    public boolean needShowInst = false;
    public boolean needShowPlaybackInst = true;

    /**
     * Today's date as yyyy-MM-dd, set in initImportantGrade2. It is the storage key for
     * accumulated children-mode time, so each date key keeps its own total.
     */
    public String childrenModeKey = "";
    private long childreModeUseTime = 0L;
    /**
     * Start of the current foreground span. It is reset on return from background and when usage
     * is restarted.
     */
    private long childreModeBeginTime = 0L;

    /**
     * 青少年模式：22点到6点之间或当天使用超过40分钟时需要输入密码
     */
    class ChildrenModeTimerTask extends TimerTask {

        /**
         * Runs every 30 s and does nothing while the app is in background. It locks when the hour
         * is 22-23 or 0-5, or when usage passes 2,400,000 ms (40 minutes), where usage is the
         * current span plus the total stored under today's key. Example: with 35 minutes stored
         * and the current span 6 minutes old, usage is 41 minutes, so it locks even at noon.
         */
        @Override
        public void run() {
            try {
                if (isPaused) {
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("HH");
                int hour = Integer.parseInt(format.format(new Date(System.currentTimeMillis())));
                boolean needPasswd = false;
                long nowUseTime = System.currentTimeMillis() - childreModeBeginTime + MMKVManager.getInstance().getLong(childrenModeKey, 0L);
                if (nowUseTime > 2400000L) {
                    needPasswd = true;
                }
                if (hour >= 22 || hour < 6 || needPasswd) {
                    // Locking cancels the timer through childrenModeProcess, so no further ticks
                    // run until something restarts it. The passport call has no effect once the
                    // latch is true.
                    setChildrenModePassport(false);
                    childrenModeProcess(false, false, false);

                    if (SpManager.INSTANCE.isChildrenModeOpen()) {
                        // With reset status 1 and a stored code, the server decides. A positive
                        // number in the reply opens the children-mode screen with mode 5; anything
                        // else, a non-number or a request failure falls back to the password
                        // screen. Status 2 goes straight to mode 5, and any other status,
                        // including the default -1, goes to the password screen.
                        int passReStatus = MMKVManager.getInstance().getInt("PASSWORD_RESET_STATUS", -1);
                        String passWdResetCode = MMKVManager.getInstance().getString("PASSWORD_RESET_CODE");
                        if (!CollectionUtils.isEmpty(passWdResetCode) && passReStatus == 1) {
                            // Copies needPasswd into an effectively final local so the observer
                            // can capture it.
                            boolean tmpPwd = needPasswd;
                            Api.getApiService().getPasswdResetStatus(String.format(ProtocolAddress.PASSWD_RESET_STATUS, passWdResetCode))
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<ResponseBody>() {
                                        @Override
                                        protected void onSuccess(ResponseBody responseBody) throws Exception {
                                            String string = responseBody.string();
                                            try {
                                                if (Long.parseLong(string) > 0) {
                                                    QuickChildrenModeActivity.ChildrenModeObj.INSTANCE.childrenMode(instance, 5, tmpPwd);
                                                } else {
                                                    enterPasswordConfig(tmpPwd);
                                                }
                                            } catch (Exception e) {
                                                enterPasswordConfig(tmpPwd);
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                            enterPasswordConfig(tmpPwd);
                                        }
                                    });
                        } else {
                            if (passReStatus == 2) {
                                QuickChildrenModeActivity.ChildrenModeObj.INSTANCE.childrenMode(instance, 5, needPasswd);
                            } else {
                                enterPasswordConfig(needPasswd);
                            }
                        }
                    }
                } else {
                    setChildrenModePassport(true);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the password screen with mode 4 and passes true when usage went past 40 minutes.
     */
    private void enterPasswordConfig(boolean needPasswd) {
        QuickPasswdConfirmActivity.PasswdConfirmObj.INSTANCE.passwdConfirm(instance, 4, needPasswd);
    }

    private Timer mTimer = null;
    private boolean isPaused = false;

    /**
     * isStart false cancels the timer and drops it. isStart true schedules the check task at once
     * and then every 30000 ms. restartTime and smallAgePreConfig both zero today's stored usage
     * and restart the span, and smallAgePreConfig does so even when stopping.
     */
    public void childrenModeProcess(boolean isStart, boolean restartTime, boolean smallAgePreConfig) {
        if (smallAgePreConfig) {
            childreModeUseTime = 0L;
            childreModeBeginTime = System.currentTimeMillis();

            MMKVManager.getInstance().putLong(childrenModeKey, childreModeUseTime);
        }
        if (!isStart) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            return;
        }
        try {
            if (mTimer != null) {
                // A live timer is reused for the new schedule; purge only removes cancelled tasks
                // from its queue.
                mTimer.purge();
            } else {
                mTimer = new Timer();
            }
            if (restartTime) {
                childreModeUseTime = 0L;
                childreModeBeginTime = System.currentTimeMillis();

                MMKVManager.getInstance().putLong(childrenModeKey, childreModeUseTime);
            }
            mTimer.schedule(new ChildrenModeTimerTask(), 0L, 30000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Broadcasts a pause command to music players that listen for this action.
     */
    private void pauseMusic() {
        Intent commandIntent = new Intent();
        String command = "pause";
        commandIntent.setAction("com.android.music.musicservicecommand.pause");
        commandIntent.putExtra("command", command);
        sendBroadcast(commandIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A font scale other than 1 calls getResources, which resets the configuration to
        // defaults.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Whenever fontScale differs from 1, the whole configuration on the shared Resources is
     * replaced with defaults, so the system font size does not enlarge app text. setToDefaults
     * resets every field, not only fontScale.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onCreate() {
        // Both timestamps are taken before super.onCreate, so the framework's own setup counts
        // toward boot time.
        mBootFlagTime = System.currentTimeMillis();
        mBootStartTime = System.currentTimeMillis();
        super.onCreate();
        instance = this;
        registerLifecycler();
        try {
            // In a secondary process on API 28 and above, WebView needs its own data directory
            // suffix. If getProcessName returns null, the comparison is unequal and the suffix is
            // set too.
            if (!getPackageName().equals(getProcessName(getApplicationContext(), android.os.Process.myPid()))) {
                if (Build.VERSION.SDK_INT >= 28) {
                    WebView.setDataDirectorySuffix(getPackageName());
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        initPassMap();
        // MMKV must be initialized before any MMKVManager read, including the flag check below.
        MMKV.initialize(this);
        boolean declare_v2 = MMKVManager.getInstance().getBoolean("declare_v2");

        // All further startup waits for the stored "declare_v2" flag; without it, onCreate ends
        // here and the public init() is left for a later call.
        if (declare_v2) {
            init();
        }

    }

    /**
     * Steps for the main process only: apply the stored ad ids and start the boot request and
     * location. Analytics and utility setup run in every process, then the grade-2 setup runs on
     * an io thread. An exception in the synchronous part is printed and does not stop the grade-2
     * step.
     */
    public void init() {
        Logger.ww("Boot_Time", "========================================= Application onCreate =========================================");
        boot_start_time = System.currentTimeMillis();
        try {
            if (getPackageName().equals(getProcessName(instance, android.os.Process.myPid()))) {
                preInitAdWithOldAppId();
                BootOpt.INSTANCE.startRequestAndLocation(() -> null);
            }
            initUmeng();
            Utils.init(instance);
            AdUtil.init(instance);
            Logger.vv("Boot_Time", "Init Application Finished Time: " + (System.currentTimeMillis() - boot_start_time));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        initImportantGrade2OnThread();
    }

    /**
     * preInit with the manifest app key and channel runs before init. Logging is off and page
     * collection is automatic.
     */
    public void initUmeng() {
        String chanelName = Kits.ManifestMetaData.getString(this, "UMENG_CHANNEL");
        UMConfigure.preInit(instance, Kits.ManifestMetaData.getString(this, "UMENG_APPKEY"), chanelName);
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(instance, 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    private void initImportantGrade2OnThread() {
        // The emitter never emits or completes, and errors are caught inside, so the observer does
        // nothing beyond the subscription that starts the work.
        Observable.create(emitter -> {
                    try {
                        long startime = System.currentTimeMillis();
                        initImportantGrade2();
                        long endTime = System.currentTimeMillis();
                        long spendTime = endTime - startime;
                        Logger.dd("Boot_Time", "initImportantGrade222222OnThread: " + spendTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new RecycleObserver());
    }

    /**
     * Number of started activities that have not yet stopped. A value of 0 means no activity is
     * visible.
     */
    private AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * Time the app last went to background. It stays 0 until then, which stops the resume splash
     * from showing on cold start.
     */
    private long startTime = 0L;

    private void registerLifecycler() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the main process counts activities or shows the resume splash.
                if (!getPackageName().equals(getProcessName(getApplicationContext(), android.os.Process.myPid()))) {
                    return;
                }
                if (activity == null) {
                    return;
                }
                int counts = activityCount.get();
                boolean isDisplay = !(activity instanceof QuickSplashActivity);

                long delayTime = System.currentTimeMillis() - startTime;
                AdsResult control = SpManager.INSTANCE.getPlayAdStop();
                boolean isSuitableChild = true;
                if (SpManager.INSTANCE.isChildrenModeOpen()) {
                    isSuitableChild = false;
                }
                isSuitableChild = isSuitableChild && control.isShowSplash();
                // Example: back in foreground after 5 s on a non-splash activity, with children
                // mode off and the splash allowed, the splash shows. After 2 s, or on first start
                // while startTime is 0, it does not.
                if (isSuitableChild && counts == 0 && isDisplay && startTime > 0 && delayTime > 3000L && !mIsInterceptHotStartAd) {
                    QuickSplashActivityResume.ResumeSplash.INSTANCE.action(activity);
                }
                // Clears the pause flag so the timer task counts usage again.
                isPaused = false;

                // On return from background in children mode, the span restarts now; the stored
                // total already holds the earlier spans.
                if (SpManager.INSTANCE.isChildrenModeOpen() && activityCount.get() == 0) {
                    childreModeBeginTime = System.currentTimeMillis();
                    childreModeUseTime = MMKVManager.getInstance().getLong(childrenModeKey, 0L);
                }
                activityCount.getAndAdd(1);
            }

            @Override
            public void onActivityResumed(final Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            // When the last visible activity stops, this records the background start, and in
            // children mode it pauses the timer task and adds the finished span to the stored
            // total. If that last activity is the splash, neither happens.
            @Override
            public void onActivityStopped(Activity activity) {
                activityCount.getAndDecrement();
                if (activityCount.get() == 0) {
                    if (!(activity instanceof QuickSplashActivity)) {
                        startTime = System.currentTimeMillis();

                        if (SpManager.INSTANCE.isChildrenModeOpen()) {
                            isPaused = true;
                            childreModeUseTime = (System.currentTimeMillis() - childreModeBeginTime) + MMKVManager.getInstance().getLong(childrenModeKey, 0L);
                            MMKVManager.getInstance().putLong(childrenModeKey, childreModeUseTime);
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Searches the running processes for a matching pid. It returns null when there is no
     * ActivityManager, the list is empty, or nothing matches. Callers compare with
     * getPackageName().equals, so null counts as not being the main process.
     */
    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null || runningApps.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Sets today's key and the span start before starting the timer, because the first tick runs
     * at once and reads both. It then runs device-specific setup, local database init and the IP
     * request.
     */
    private void initImportantGrade2() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        childrenModeKey = sdf.format(new Date(System.currentTimeMillis()));
        childreModeBeginTime = System.currentTimeMillis();
        if (!SpManager.INSTANCE.isChildrenModeOpen()) {
            childrenModePassport = true;
        }
        childrenModeProcess(SpManager.INSTANCE.isChildrenModeOpen(), false, false);

        LoadedApkHuaWei.hookHuaWeiVerifier(getBaseContext());

        LogicUtil.INSTANCE.getCpuABI();

        LitePal.initialize(instance);
        // The request stamp is the current milliseconds with "000" appended. Each IP character
        // appends its passwdMap text and, if present, its color. Example: "10.1" gives four texts
        // and four colors. A character with no entry appends "null" to the title, as StringBuilder
        // does for a null object.
        LogsReportUtils.INSTANCE.requestIPAddress(System.currentTimeMillis() + "000", iPair -> {
            if (iPair != null) {
                Log.d("TEST", "IP: " + iPair);
                char[] iplist = iPair.toCharArray();
                StringBuilder sBuilder = new StringBuilder();
                List<Integer> colorList = new ArrayList<>();
                int len = iplist.length;
                for (int idx = 0; idx < len; idx++) {
                    String tmp = "" + iplist[idx];
                    sBuilder.append(passwdMap.get(tmp));
                    Integer colorDraw = colorMap.get(tmp);
                    if (colorDraw != null) {
                        colorList.add(colorDraw);
                    }
                }
                passWdTitle = sBuilder.toString();

                ipColorList = colorList;
                // The home screen is refreshed with runOnUiThread, because the callback thread is
                // not assumed to be the main thread.
                Activity topActivity = getTopActivity();
                if (topActivity instanceof QuickHomeActivity) {
                    ((QuickHomeActivity) topActivity).runOnUiThread(((QuickHomeActivity) topActivity)::refreshIpColorBar);
                }
            }
            return null;
        });
    }

    public void initImportantGrade3OnThread() {
        // The guard only skips the call after a run has succeeded; a call made while a run is
        // still in progress starts another.
        if (mIsInitImportantGrade3) {
            return;
        }
        Observable.create(emitter -> {
                    try {
                        long startime = System.currentTimeMillis();
                        initImportantGrade3();
                        mIsInitImportantGrade3 = true;
                        long endTime = System.currentTimeMillis();
                        long spendTime = endTime - startime;
                        Logger.dd("Boot_Time", "initImportantGrade333333OnThread: " + spendTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new RecycleObserver());

    }

    private void initImportantGrade3() {
        // A global RxJava error handler prints errors that reach it instead of letting RxJava's
        // default rethrow them.
        RxJavaPlugins.setErrorHandler(throwable -> {
            throwable.printStackTrace();
        });
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // While music is playing, the app first asks for audio focus and sets isPauseMusic when it
        // is granted. Otherwise it broadcasts a pause command.
        if (am.isMusicActive()) {
            if (am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                isPauseMusic = true;
            } else {
                Intent commandIntent = new Intent("com.android.music.musicservicecommand");
                commandIntent.putExtra("command", "pause");
                sendBroadcast(commandIntent);
            }
        }
        UmengEvent.phone_params(instance);
    }

    /**
     * Never returns null: a null field yields a fresh empty map that is not linked to the field.
     */
    public Map<String, QuickSourceWeight> getSourceWeights() {
        if (sourceWeightMap == null) {
            return new HashMap<>();
        }
        return sourceWeightMap;
    }

    /**
     * True while the map is empty, for example before the first successful load.
     */
    public boolean isSourceWeightNeedReLoad() {
        return CollectionUtils.isMapEmpty(sourceWeightMap);
    }

    /**
     * When the map is empty, this starts an async load and returns the still-empty map at once.
     * The "66" entry is removed on every call, so it never appears here, even after loading, while
     * getSourceWeights still returns it.
     */
    public Map<String, QuickSourceWeight> getSourceWeightMap() {
        if (CollectionUtils.isMapEmpty(sourceWeightMap)) {
            getEnabledSourceWeight(null);
        }
        sourceWeightMap.remove(String.valueOf(66));
        return sourceWeightMap;
    }

    public void getEnabledSourceWeight(ICallBack callBack) {
        Api.getApiService()
                .getEnabledSourceWeight(ProtocolAddress.ENABLED_SOURCE_LIST)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) throws Exception {
                        // The callback fires with "" only when the body is non-empty, even if
                        // parsing failed. An empty body or a request failure gives no callback.
                        String result = responseBody.string();
                        if (!CollectionUtils.isEmpty(result)) {
                            try {
                                JSONObject resultObj = new JSONObject(result);
                                JSONArray playArray = resultObj.optJSONArray("play");
                                if (!CollectionUtils.isArrayEmpty(playArray)) {
                                    // Each "play" element becomes one QuickSourceWeight. Missing
                                    // fields take optInt and optString defaults: 0 and an empty
                                    // string.
                                    for (int idx = 0; idx < playArray.length(); idx++) {
                                        JSONObject playObj = playArray.optJSONObject(idx);
                                        QuickSourceWeight sourceWeight = new QuickSourceWeight();
                                        sourceWeight.setId(playObj.optInt("id"));
                                        sourceWeight.setName(playObj.optString("name"));
                                        sourceWeight.setSequence(playObj.optInt("sequence"));
                                        sourceWeight.setDownload_order(playObj.optInt("downloadOrder"));
                                        sourceWeight.setWebplay_order(playObj.optInt("webPlayOrder"));
                                        sourceWeight.setAppName(playObj.optString("app_name"));
                                        sourceWeight.setWebplay(playObj.optInt("webPlay"));
                                        sourceWeight.setAndroidWebType(playObj.optInt("androidWebType"));
                                        sourceWeight.setWebtype(playObj.optInt("webType"));
                                        sourceWeight.setWebIgnored(playObj.optInt("webIgnored"));
                                        sourceWeight.setImage(playObj.optString("image"));
                                        sourceWeight.setHand_play(playObj.optInt("handPlay"));
                                        sourceWeight.setPlayer_type(playObj.optInt("playerType"));
                                        sourceWeight.setHalf_screen(playObj.optInt("halfScreen"));
                                        sourceWeight.setAndroidSdkPrefix(playObj.optString("androidSdkPrefix"));
                                        sourceWeight.setIsRightSource(playObj.optInt("isRightSource"));
                                        sourceWeight.setRightIdentificationWord(playObj.optString("rightIdentificationWord"));
                                        sourceWeight.setSchemaFlag(playObj.optInt("schemaFlag"));
                                        sourceWeight.setSdkJsTimestamp(playObj.optInt("sdkJsTimestamp"));
                                        sourceWeight.setPullPlayConfig(playObj.optString("pullPlayConfig"));
                                        sourceWeight.setBigVipEntrance(playObj.optString("bigVipEntrance"));
                                        try {
                                            // The three User-Agent objects are parsed in one try,
                                            // so a bad androidH5 also skips Pad and Pc, but the
                                            // source is still stored.
                                            JSONObject androidH5Obj = new JSONObject(playObj.optString("androidH5"));
                                            JSONObject androidPadObj = new JSONObject(playObj.optString("androidPad"));
                                            JSONObject androidPcObj = new JSONObject(playObj.optString("androidPc"));
                                            sourceWeight.setAndroidH5(androidH5Obj.optString("User-Agent"));
                                            sourceWeight.setAndroidPad(androidPadObj.optString("User-Agent"));
                                            sourceWeight.setAndroidPc(androidPcObj.optString("User-Agent"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        sourceWeightMap.put(String.valueOf(sourceWeight.getId()), sourceWeight);
                                        // Each source also starts a JS request with its timestamp.
                                        // Here the timestamp is read as a long, while the stored
                                        // copy above was read with optInt.
                                        LogicUtil.INSTANCE.startRequestJS(playObj.optLong("sdkJsTimestamp"), sourceWeight.getId());
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (callBack != null) {
                                callBack.dataCallback("");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Keyed by the activity's simple class name, so two instances of one class share an entry.
     */
    protected Map<String, Boolean> statusMap = new HashMap<>();

    public void setStatus(String activityClassName, Boolean status) {
        statusMap.put(activityClassName, status);
    }

    /**
     * Returns true when no entry is true, including when the map is empty.
     */
    public Boolean isBackground() {
        boolean allGone = true;
        for (String activityClasName : statusMap.keySet()) {
            if (statusMap.get(activityClasName)) {
                allGone = false;
                break;
            }
        }
        return allGone;
    }

    private ArrayList<Activity> mActivities = new ArrayList<>();

    /**
     * Also drops the class's status entry, even if another instance of the same class is still
     * tracked.
     */
    public void removeActivity(Activity activity) {
        if (!CollectionUtils.isListEmpty(mActivities)) {
            mActivities.remove(activity);
            statusMap.remove(activity.getClass().getSimpleName());
        }
    }

    /**
     * Finishing or destroyed activities are not added. The list keeps the order of adding, and the
     * last entry is treated as the top.
     */
    public void addActivity(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        mActivities.add(activity);
    }

    public Activity getTopActivity() {
        if (mActivities != null && mActivities.size() > 0) {
            return mActivities.get(mActivities.size() - 1);
        }
        return null;
    }

    public void finishActivities() {
        if (!CollectionUtils.isListEmpty(mActivities)) {
            for (Activity activity : mActivities) {
                activity.finish();
            }
        }
    }

    /**
     * The process is killed only when the list is non-empty; with no tracked activity nothing
     * happens.
     */
    public void finishActivityExit() {
        if (!CollectionUtils.isListEmpty(mActivities)) {
            for (Activity activity : mActivities) {
                activity.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    PendingIntent pendingIntent;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Map<String, String> stats = new HashMap<>();
        // Finalizer watchdog timeouts are only reported. DeadSystemException on API 24 and above
        // is also only reported. Anything else is reported, then an alarm is set 1 s ahead with
        // pendingIntent, and the activities are finished and the process killed.
        if (t.getName().contains("FinalizerWatchdogDaemon") && e instanceof TimeoutException) {
            //FinalizerWatchdogDaemon超时只上报，不退出
            stats.put("thread_name", "FinalizerWatchdogDaemon");
            stats.put("except_name", "TimeoutException");
            MobclickAgent.onEvent(this, "unCauchtException", stats);
        } else {
            if (Build.VERSION.SDK_INT >= 24 && e instanceof DeadSystemException) {
                stats.put("thread_name", t.getName());
                stats.put("except_name", "DeadSystemException");
                MobclickAgent.onEvent(this, "unCauchtException", stats);
            } else {
                stats.put("thread_name", t.getName());
                stats.put("except_name", e.getClass().getName());
                MobclickAgent.onEvent(this, "unCauchtException", stats);
                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, pendingIntent);
                finishActivityExit();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed right after the base context is attached, and the finalizer
        // watchdog is stopped after it.
        super.attachBaseContext(base);
        MultiDex.install(this);
        fixManufatureBugs();
    }

    /**
     * Uses reflection to load java.lang.Daemons$FinalizerWatchdogDaemon, take stop declared on its
     * superclass, read the static INSTANCE and call stop on it. Any failure is printed and
     * ignored, and the watchdog keeps running.
     */
    protected void fixManufatureBugs() {
        try {
            Class clzDeamonFinalizerWatchdogDaemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Method methodStop = clzDeamonFinalizerWatchdogDaemon.getSuperclass()
                    .getDeclaredMethod("stop");
            //关闭FinalizerWatchdogDaemon
            methodStop.setAccessible(true);

            Field filInstance =
                    clzDeamonFinalizerWatchdogDaemon.getDeclaredField("INSTANCE");
            filInstance.setAccessible(true);
            Object objFinalizerWatchdogDaemon = filInstance.get(null);

            methodStop.invoke(objFinalizerWatchdogDaemon);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
