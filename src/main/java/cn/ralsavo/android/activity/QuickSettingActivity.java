/*
 * Drives the settings screen: it binds each row to one click handler, shows switch icons read from
 * MMKV and from the system notification state, and totals and clears three cache folders. initData
 * binds the views, loads the mobile-data download flag into canDown and sums the cache folders
 * into the size label. onStart runs initView again, so switch icons and login-dependent rows are
 * refreshed each time the screen returns. Clicks in onClick either flip a stored flag and redraw
 * its icon, or open another screen. The notification row and the storage row are opened for a
 * result, and only the notification result is acted on: it makes pushInit re-read the system
 * setting.
 */
package cn.ralsavo.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.ralsavo.android.R;
import cn.ralsavo.android.base.LogoutInAbstractActivity;
import cn.ralsavo.android.bean.event.QuickEvent;
import cn.ralsavo.android.common.Kits;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.QuickFileCacheUtil;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.UmengEvent;
import cn.ralsavo.android.common.Util;
import cn.ralsavo.android.download.utils.RalsavoStorageList;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;
import cn.ralsavo.android.manager.UserManager;
import cn.ralsavo.android.pop.MessagePop;
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class QuickSettingActivity extends LogoutInAbstractActivity implements View.OnClickListener {
    protected ImageView mIvPushNotify;
    protected ImageView mIvPushWifiDownload;

    protected RelativeLayout mRlSettingNotify;
    protected RelativeLayout mRlSettingWifiDownload;
    protected RelativeLayout mRlSettingClearCache;
    protected RelativeLayout mRlSettingFreePoint;
    protected RelativeLayout mRlSettingAboutUs;
    protected RelativeLayout mRlSettingPrivacy;
    protected QuickTopTitleView mSettingTopBar;
    protected RelativeLayout rl_setting_unregister;
    protected TextView mTvCacheSize;
    protected RelativeLayout rl_setting_rate;
    protected RelativeLayout rl_setting_exit;
    protected RalsavoStorageList storageList;
    /**
     * Mirrors the "g3_down" MMKV flag; true lets downloads use mobile data. onClick reads it to
     * choose between the confirmation popup and switching off directly, and it is written back to
     * MMKV on every change.
     */
    protected boolean canDown;
    /**
     * Request codes passed to startActivityForResult; onActivityResult checks only
     * PUSH_SWITCHER_REQUEST_CODE. STORAGE_RESULT_CODE is the result code QuickStorageSetting sets
     * when a storage row is chosen.
     */
    public static final int STORAGE_REQUEST_CODE = 2056;
    public static final int STORAGE_RESULT_CODE = 2057;
    public static final int PUSH_SWITCHER_REQUEST_CODE = 2064;
    /**
     * System action for an app-details page; paired with a package: URI built from this app's
     * package name, it opens this app's own entry.
     */
    protected static final String SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * Reads the live system notification permission rather than a stored flag, so the icon matches
     * whatever was last chosen in system settings. It runs from initData and again when the
     * settings page returns.
     */
    protected void pushInit() {
        boolean isEnabled = NotificationManagerCompat.from(QuickSettingActivity.this.mContext).areNotificationsEnabled();
        mIvPushNotify.setImageResource(isEnabled ? R.drawable.v3_icon_swither_on : R.drawable.v3_icon_swither_off);
    }

    @Override
    protected void initData(Bundle bundle) {
        // initView must run first, because mIvPushWifiDownload, mIvPushNotify and mTvCacheSize are
        // only assigned there.
        initView();
        storageList = new RalsavoStorageList(instance);
        // 初始化移动网络下载开关，SP为true时允许使用移动网络下载
        canDown = mmkvManager.getBoolean("g3_down");
        mIvPushWifiDownload.setImageResource(canDown ? R.drawable.v3_icon_swither_on : R.drawable.v3_icon_swither_off);
        // 初始化推送通知
        pushInit();
        // 初始化缓存
        try {
            // The total is the external cache dir plus the internal cache dir plus <ext
            // path>/<package name>/. The clear-cache row deletes these same three folders, so the
            // label and the action cover one set.
            long temp = QuickFileCacheUtil.getFolderSize(QuickGlobApplication.getInstance().getExternalCacheDir());
            temp += QuickFileCacheUtil.getFolderSize(QuickGlobApplication.getInstance().getCacheDir());
            long extFolderSize = QuickFileCacheUtil.getFolderSize(new File(Util.getExtPath() + "/" + getPackageName() + "/"));
            // FormetFileSize turns the byte total into display text. Any exception while measuring
            // leaves the label unchanged.
            String sumSearchFolue = QuickFileCacheUtil.FormetFileSize(temp + extFolderSize);
            mTvCacheSize.setText(sumSearchFolue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and wires its clicks. Because both initData and onStart call it, it only
     * reassigns fields, sets listeners again and recomputes visibility, so repeated calls are
     * harmless.
     */
    private void initView() {
        //是否展示去看看
        boolean isGotoApp = MMKVManager.getInstance().getBoolean("isGotoApp", true);
        ImageView ivGotoApp = findViewById(R.id.ivGotoApp);
        ivGotoApp.setImageResource(isGotoApp ? R.drawable.v3_icon_swither_on : R.drawable.v3_icon_swither_off);
        //是否一打开就个性化广告
        boolean isPersonalizAd = MMKVManager.getInstance().getBoolean("isPersonalizAd", true);
        ImageView ivPersonalizedAd = findViewById(R.id.ivPersonalizedAd);
        ivPersonalizedAd.setImageResource(isPersonalizAd ? R.drawable.v3_icon_swither_on : R.drawable.v3_icon_swither_off);

        mSettingTopBar = findViewById(R.id.top_title_setting);
        mSettingTopBar.setTopTitle(R.string.setting);
        mSettingTopBar.setTopBackState(true);
        // Registers this screen as the top bar's left-click listener; the rl_header_left case in
        // onClick does the back navigation.
        mSettingTopBar.setOnLeftClickListener(QuickSettingActivity.this.mContext);
        mRlSettingNotify = findViewById(R.id.rl_setting_notify);
        mRlSettingWifiDownload = findViewById(R.id.rl_setting_wifi_download);
        mRlSettingClearCache = findViewById(R.id.rl_setting_clear_cache);
        mRlSettingFreePoint = findViewById(R.id.rl_setting_free_point);
        mRlSettingAboutUs = findViewById(R.id.rl_setting_about_us);
        mRlSettingPrivacy = findViewById(R.id.rl_setting_privacy);
        rl_setting_unregister = findViewById(R.id.rl_setting_unregister);
        rl_setting_rate = findViewById(R.id.rl_setting_rate);
        rl_setting_exit = findViewById(R.id.rl_setting_exit);
        mIvPushNotify = findViewById(R.id.iv_radio_notify);
        mIvPushWifiDownload = findViewById(R.id.iv_radio_wifi_download);
        mTvCacheSize = findViewById(R.id.tv_cache_size);

        // These rows need no field. Their switch icons are fetched again by id in onClick.
        findViewById(R.id.rl_children).setOnClickListener(this);
        findViewById(R.id.rl_setting_storage).setOnClickListener(this);
        findViewById(R.id.rl_setting_goto_app).setOnClickListener(this);
        findViewById(R.id.rl_setting_personalized_ad).setOnClickListener(this);
        // The personalized-ad row is hidden when LogicUtil's custom data is empty
        // (ObjectUtils.isEmpty also treats null as empty), so that toggle can only be reached
        // while the data is present.
        findViewById(R.id.rl_setting_personalized_ad).setVisibility(ObjectUtils.isEmpty(LogicUtil.INSTANCE.getCustomData()) ? View.GONE : View.VISIBLE);

        mRlSettingNotify.setOnClickListener(this);
        mRlSettingWifiDownload.setOnClickListener(this);
        mRlSettingClearCache.setOnClickListener(this);
        mRlSettingFreePoint.setOnClickListener(this);
        mRlSettingAboutUs.setOnClickListener(this);
        mRlSettingPrivacy.setOnClickListener(this);
        rl_setting_unregister.setOnClickListener(this);
        rl_setting_rate.setOnClickListener(this);
        rl_setting_exit.setOnClickListener(this);

        // Logged-out users get no unregister row and no sign-out row. This code only hides them;
        // when logged in, they keep the visibility set in the layout.
        if (!UserManager.isLogin()) {
            rl_setting_unregister.setVisibility(View.GONE);
            rl_setting_exit.setVisibility(View.GONE);
        }
        // The rate row is hidden for one specific channel value in the manifest meta-data and
        // shown for every other value. The result of getString is dereferenced directly, so this
        // meta-data must be present.
        if (Kits.ManifestMetaData.getString(this, "UMENG_CHANNEL").equals("huawei")) {
            rl_setting_rate.setVisibility(View.GONE);
        } else {
            rl_setting_rate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
    }

    @Override
    public void onBackPressed() {
        QuickSettingActivity.this.finish();
        Util.animotionStyle(QuickSettingActivity.this.mContext, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PUSH_SWITCHER_REQUEST_CODE) {
            pushInit();
        }

    }

    @Override
    public void onClick(View v) {
        // One shared Intent serves the rows that open a screen by class; the other cases build
        // their own Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_header_left:
                onBackPressed();
                break;
            //消息通知
            case R.id.rl_setting_notify:
                UmengEvent.onSettingScan(mContext, "消息通知");
                startActivityForResult(new Intent()
                        .setAction(SETTINGS_ACTION)
                        .setData(Uri.fromParts("package",
                                getApplicationContext().getPackageName(), null)), PUSH_SWITCHER_REQUEST_CODE);
                break;
            //移动网络下载
            case R.id.rl_setting_wifi_download:
                UmengEvent.onSettingScan(mContext, "在移动网络下载");
                // Turning the flag on needs confirmation in a popup; turning it off happens at
                // once. The confirm callback sets the icon, the field and MMKV to true. The cancel
                // callback writes false without touching the icon, which still shows off.
                if (!canDown) {
                    new MessagePop(this, null, "运营商网络下载可能会导致超额流量，确定开启？", "开启", "取消", () -> {
                        mIvPushWifiDownload.setImageResource(R.drawable.v3_icon_swither_on);
                        canDown = true;
                        mmkvManager.putBoolean("g3_down", canDown);
                        return Unit.INSTANCE;
                    }, () -> {
                        canDown = false;
                        mmkvManager.putBoolean("g3_down", canDown);
                        return Unit.INSTANCE;
                    }).setWidth(Math.max(ConvertUtils.dp2px(300), ScreenUtils.getAppScreenWidth())).setPopupGravity(Gravity.CENTER).showPopupWindow();
                } else {
                    mIvPushWifiDownload.setImageResource(R.drawable.v3_icon_swither_off);
                    canDown = false;
                    mmkvManager.putBoolean("g3_down", canDown);
                }
                break;
            //清除缓存
            case R.id.rl_setting_clear_cache:
                UmengEvent.onSettingScan(mContext, "清除缓存");
                try {
                    // Deletes the same three folders that initData measured, then sets the label
                    // to zero directly instead of measuring again. If a delete throws, the deletes
                    // after it are skipped and the label keeps its old value, but the long toast
                    // below still shows.
                    QuickFileCacheUtil.delete(new File(Util.getExtPath() + "/" + getPackageName() + "/"));
                    QuickFileCacheUtil.delete(getExternalCacheDir());
                    QuickFileCacheUtil.delete(getCacheDir());
                    mTvCacheSize.setText("0.0B");
                    showToastShort("清除完毕");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToastLong("缓存已清除");
                break;
            // 免责声明
            case R.id.rl_setting_free_point:
                UmengEvent.onSettingScan(QuickSettingActivity.this.mContext, "免责声明");
                intent.setClass(QuickSettingActivity.this.mContext, QuickUserProtocolActivity.class);
                QuickSettingActivity.this.startActivity(intent);
                Util.animotionStyle(QuickSettingActivity.this.mContext, 2);
                break;
            // 关于
            case R.id.rl_setting_about_us:
                UmengEvent.onSettingScan(QuickSettingActivity.this.mContext, "关于");
                QuickAboutActivity.AboutUsObj.INSTANCE.actionAboutUs(QuickSettingActivity.this.mContext);
                break;
            //隐私政策
            case R.id.rl_setting_privacy:
                intent.setClass(QuickSettingActivity.this, QuickPrivacySettingActivity.class);
                QuickSettingActivity.this.startActivity(intent);
                break;
            //退出登录
            case R.id.rl_setting_exit:
                // The saved charge status is cleared before signing out, then the settings screen
                // closes.
                SpManager.INSTANCE.saveUserChargeStatus(false);
                signout(false);
                finish();
                break;
            case R.id.rl_setting_storage:
                // Opened for a result with STORAGE_REQUEST_CODE, but onActivityResult does not act
                // on that code. The new storage path takes effect through the values
                // QuickStorageSetting writes itself.
                startActivityForResult(intent.setClass(this, QuickStorageSetting.class), STORAGE_REQUEST_CODE);
                break;
            //注销用户
            case R.id.rl_setting_unregister:
                startActivity(new Intent(this, QuickLogoutActivity.class));
                break;
            //青少年模式
            case R.id.rl_children:
                UmengEvent.onSettingScan(QuickSettingActivity.this.mContext, "青少年模式");
                QuickChildrenModeActivity.ChildrenModeObj.INSTANCE.childrenMode(QuickSettingActivity.this.mContext);
                break;
            //去看看
            case R.id.rl_setting_goto_app:
                // Reads the flag with the same true default that initView uses, stores the
                // negation and draws the icon for the new value: an old value of true shows off,
                // an old value of false shows on.
                boolean isGotoApp = MMKVManager.getInstance().getBoolean("isGotoApp", true);
                MMKVManager.getInstance().putBoolean("isGotoApp", !isGotoApp);
                ImageView ivGotoApp = findViewById(R.id.ivGotoApp);
                ivGotoApp.setImageResource(isGotoApp ? R.drawable.v3_icon_swither_off : R.drawable.v3_icon_swither_on);
                break;
            //一打开就个性化广告
            case R.id.rl_setting_personalized_ad:
                boolean isPersonalizAd = MMKVManager.getInstance().getBoolean("isPersonalizAd", true);
                MMKVManager.getInstance().putBoolean("isPersonalizAd", !isPersonalizAd);
                ImageView ivPersonalizedAd = findViewById(R.id.ivPersonalizedAd);
                ivPersonalizedAd.setImageResource(isPersonalizAd ? R.drawable.v3_icon_swither_off : R.drawable.v3_icon_swither_on);
                // Same toggle pattern as above, followed by a QuickEvent tagged
                // "ea_index_viewpager" posted on the default EventBus, so that subscribers can
                // react to the changed ad setting.
                EventBus.getDefault().post(new QuickEvent("ea_index_viewpager"));
                break;
            //反馈
            case R.id.flFeedback:
                LogicUtil.INSTANCE.feedbackPay(QuickSettingActivity.this.mContext);
                break;
            //好评支持
            case R.id.rl_setting_rate:
                UmengEvent.Likes_ClickCount(QuickGlobApplication.getInstance(),"我的");
                // Both the click report and the market launch use the application context.
                Kits.Package.actionMarket(QuickGlobApplication.getInstance());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        // Layout id handed to the base class. It must contain every id looked up in initView,
        // because the lookups are used without null checks.
        return R.layout.ac_setting;
    }
}
