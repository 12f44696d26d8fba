/*
 * Shows one row per runtime permission (camera, storage, phone state) on the privacy settings
 * screen, each saying whether it is granted and linking to a rules page in an in-app browser.
 * initData binds the views through initView, which on API 23+ wires the rows to onClick and fills
 * in the status labels. Tapping a row either re-requests the permission or opens the system
 * app-details screen. After either path returns, onRequestPermissionsResult or onActivityResult
 * re-checks all three permissions so the labels match the current grants.
 */
package cn.ralsavo.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.ralsavo.android.R;
import cn.ralsavo.android.base.BaseAbstractActivity;
import cn.ralsavo.android.common.Util;
import cn.ralsavo.android.http.InterceptorUtil;
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView;
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity;

import com.blankj.utilcode.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickPrivilegeSettingActivity extends BaseAbstractActivity implements View.OnClickListener {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView must run first because it assigns mSettingTopBar; configuring the title bar
        // before that would dereference a null field.
        initView();
        mSettingTopBar.setTopTitle(R.string.setting_privacy_setting);
        mSettingTopBar.setTopBackState(true);
        mSettingTopBar.setOnLeftClickListener(mContext);
    }

    /**
     * Sets each status label to the "enabled" text when granted and to the "go to settings" text
     * otherwise. It uses Activity.checkSelfPermission, which exists only from API 23, so it is
     * reached only after initView's M branch, or from callbacks that follow requests or settings
     * launched by rows that are clickable only on M and above.
     */
    private void refreshBtnTxt(){
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mBtnTvCamara.setText("已开启");
        } else {
            mBtnTvCamara.setText("去设置");
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mBtnTvStorage.setText("已开启");
        } else {
            mBtnTvStorage.setText("去设置");
        }

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mBtnTvPhoneState.setText("已开启");
        } else {
            mBtnTvPhoneState.setText("去设置");
        }
    }

    /**
     * The rows that receive clicks; on API 23+ each one routes to a case in onClick.
     */
    protected LinearLayout mRlSettingStorage, mRlSettingCamara, mRlSettingPhoneState;
    /**
     * For each permission there is a title, a description holding a clickable link, and a status
     * label that refreshBtnTxt rewrites.
     */
    protected TextView mTvStorage, mTvStorageDesc, mBtnTvStorage, mTvPhoneState, mTvPhoneStateDesc, mBtnTvPhoneState, mTvCamara, mTvCamaraDesc, mBtnTvCamara;
    protected ImageView mIvStorage, mIvPhoneState, mIvCamara;
    protected QuickTopTitleView mSettingTopBar;
    /**
     * Separate "go" containers, hidden together with the status labels and arrows below API 23.
     */
    protected RelativeLayout mRLCamara,mRLPhoneState,mRLStorage;

    private void initView() {
        mSettingTopBar = (QuickTopTitleView) findViewById(R.id.qtt_top_title_bar);

        mRlSettingStorage = (LinearLayout) findViewById(R.id.rl_setting_storage);
        mRlSettingCamara = (LinearLayout) findViewById(R.id.rl_setting_camara);
        mRlSettingPhoneState = (LinearLayout) findViewById(R.id.rl_setting_phone_state);

        mTvStorage = (TextView) findViewById(R.id.tv_setting_storage);
        mTvStorageDesc = (TextView) findViewById(R.id.tv_setting_storage_desc);
        mBtnTvStorage = (TextView) findViewById(R.id.btn_setting_storage);
        mIvStorage = (ImageView) findViewById(R.id.iv_arrow_storage);

        mTvPhoneState = (TextView) findViewById(R.id.tv_setting_phone_state);
        mTvPhoneStateDesc = (TextView) findViewById(R.id.tv_setting_phone_state_desc);
        mBtnTvPhoneState = (TextView) findViewById(R.id.btn_setting_phone_state);
        mIvPhoneState = (ImageView) findViewById(R.id.iv_arrow_phone_state);

        mTvCamara = (TextView) findViewById(R.id.tv_setting_camara);
        mTvCamaraDesc = (TextView) findViewById(R.id.tv_setting_camara_desc);
        mBtnTvCamara = (TextView) findViewById(R.id.btn_setting_camara);
        mIvCamara = (ImageView) findViewById(R.id.iv_arrow_camara);

        mRLCamara = findViewById(R.id.rl_setting_camara_go);
        mRLPhoneState = findViewById(R.id.rl_setting_phone_go);
        mRLStorage = findViewById(R.id.rl_setting_storage_go);

        // Below Android M, permissions are granted at install time, so the status labels, arrows
        // and go-containers are hidden and no click listeners are set, leaving the rows inert.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mBtnTvStorage.setVisibility(View.GONE);
            mBtnTvCamara.setVisibility(View.GONE);
            mBtnTvPhoneState.setVisibility(View.GONE);
            mIvStorage.setVisibility(View.GONE);
            mIvCamara.setVisibility(View.GONE);
            mIvPhoneState.setVisibility(View.GONE);

            mRLCamara.setVisibility(View.GONE);
            mRLPhoneState.setVisibility(View.GONE);
            mRLStorage.setVisibility(View.GONE);
        } else {
            mBtnTvStorage.setVisibility(View.VISIBLE);
            mBtnTvCamara.setVisibility(View.VISIBLE);
            mBtnTvPhoneState.setVisibility(View.VISIBLE);

            mRlSettingStorage.setOnClickListener(this);
            mRlSettingCamara.setOnClickListener(this);
            mRlSettingPhoneState.setOnClickListener(this);

            refreshBtnTxt();
        }

        // The literal placeholder appName in each title is replaced with the app_name string
        // resource.
        mTvCamara.setText("允许appName访问您的相机信息".replace("appName", getResources().getString(R.string.app_name)));
        mTvPhoneState.setText("允许appName访问您的设备信息".replace("appName",getResources().getString(R.string.app_name)));
        mTvStorage.setText("允许appName访问您的文件存储和访问功能".replace("appName",getResources().getString(R.string.app_name)));

        // In SpanUtils, setForegroundColor and setClickSpan apply to the most recently appended
        // segment, so only the bracketed rules title is coloured and clickable; the lead-in
        // sentence stays plain.
        SpanUtils.with(mTvCamaraDesc)
                .append("用于反馈意见时拍摄图片。关于")
                .append("《相机权限使用规则》")
                .setForegroundColor(getResources().getColor(R.color.wtv_header_bg))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent();
                        // The policy URL resource is passed through
                        // InterceptorUtil.replaceWithFirstServerDomain before being handed to the
                        // browser activity under the url extra, with the page title under title.
                        intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(QuickPrivilegeSettingActivity.this.getString(R.string.policy_camara)));
                        intent.putExtra("title", "相机权限使用规则");
                        intent.setClass(QuickPrivilegeSettingActivity.this, QuickUserPrivateBrowserActivity.class);
                        startActivity(intent);
                    }
                }).create();

        SpanUtils.with(mTvStorageDesc)
                .append("用于缓存视频播放功能。关于")
                .append("《文件存储和访问权限使用规则》")
                .setForegroundColor(getResources().getColor(R.color.wtv_header_bg))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent();
                        intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(QuickPrivilegeSettingActivity.this.getString(R.string.policy_storage)));
                        intent.putExtra("title", "文件存储和访问权限使用规则");
                        intent.setClass(QuickPrivilegeSettingActivity.this, QuickUserPrivateBrowserActivity.class);
                        startActivity(intent);
                    }
                }).create();
        // Unlike the other two descriptions, this lead-in sentence also contains the appName
        // placeholder, so it gets the same replacement as the titles.
        SpanUtils.with(mTvPhoneStateDesc)
                .append("用于标识您为appName用户。关于".replace("appName",getResources().getString(R.string.app_name)))
                .append("《电话权限使用规则》")
                .setForegroundColor(getResources().getColor(R.color.wtv_header_bg))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent();
                        intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(QuickPrivilegeSettingActivity.this.getString(R.string.policy_phone_state)));
                        intent.putExtra("title", "电话权限使用规则");
                        intent.setClass(QuickPrivilegeSettingActivity.this, QuickUserPrivateBrowserActivity.class);
                        startActivity(intent);
                    }
                }).create();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs after finish(), so it applies to the transition leaving this screen.
        Util.animotionStyle(mContext, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The labels are refreshed whatever the request code or grant results are; a single
        // refresh re-reads all three permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshBtnTxt();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1002 from setting() is the only request shown here, but the refresh runs for any
        // result. This covers grants the user changed on the system settings screen, which come
        // back through this callback rather than through a permission result.
        refreshBtnTxt();
    }

    /**
     * Opens the system application-details page for this package, built from a "package:" URI. It
     * is started for result so onActivityResult fires when the user comes back.
     */
    protected void setting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, 1002);
    }

    /**
     * The list starts empty and receives one permission at most, giving a one-element array for
     * requestPermissions.
     */
    @Override
    public void onClick(View view) {
        List<String> list =  new ArrayList<>();
        switch (view.getId()){
            case R.id.rl_header_left:
                onBackPressed();
                break;
            case R.id.rl_setting_storage:
                // A permission that is already granted skips this block and goes to settings,
                // where the user can revoke it.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is true only when the permission was
                    // denied before without "don't ask again". Only then is the system dialog
                    // shown again, under request code 1024. In the other cases (never asked, or
                    // permanently denied) it returns false and the row falls through to setting().
                    // For example, on a first tap of a never-requested permission the method
                    // returns false, so the settings screen opens and no dialog appears.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        String[] strings = new String[list.size()];
                        list.toArray(strings);
                        requestPermissions(strings, 1024);
                        // The return skips setting(), so the dialog and the settings screen never
                        // open together. The label update comes later, from
                        // onRequestPermissionsResult.
                        return;
                    }
                }
                setting();
                break;
            case R.id.rl_setting_phone_state:
                // Same grant-then-rationale check as the storage case, applied to
                // READ_PHONE_STATE.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        list.add(Manifest.permission.READ_PHONE_STATE);
                        String[] strings = new String[list.size()];
                        list.toArray(strings);
                        requestPermissions(strings, 1024);
                        return;
                    }
                }

                setting();
                break;
            case R.id.rl_setting_camara:
                // Same grant-then-rationale check as the storage case, applied to CAMERA.
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        list.add(Manifest.permission.CAMERA);

                        String[] strings = new String[list.size()];
                        list.toArray(strings);
                        requestPermissions(strings, 1024);
                        return;
                    }
                }
                setting();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_privileges_setting;
    }
}
