/*
 * Lets the user choose phone storage or secondary (SD card) storage for downloaded videos.
 * onCreate sets the layout and builds a RalsavoStorageList before initView, which marks the
 * current choice with an arrow. It does this by testing whether the download video path contains
 * the secondary storage path. A row click writes the new path through setStoragePath, moves the
 * arrow, returns a "result" extra of "phone" or "sdcard" with
 * QuickSettingActivity.STORAGE_RESULT_CODE, and closes the screen.
 */
package cn.ralsavo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import cn.ralsavo.android.R;
import cn.ralsavo.android.download.utils.RalsavoStorageList;
import cn.ralsavo.android.download.utils.RalsavoStorageUtils;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView;

import java.io.File;

public class QuickStorageSetting extends AppCompatActivity implements View.OnClickListener {
    protected RelativeLayout mRLStoragePhone;
    protected RelativeLayout mRLStorageSdcard;
    protected AppCompatImageView mArrowPhone;
    protected AppCompatImageView mArrowSdcard;
    protected QuickTopTitleView mSettingTopBar;
    /**
     * Built in onCreate before initView, which reads it to decide which arrow to show.
     */
    protected RalsavoStorageList storageList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting_storage);
        storageList = new RalsavoStorageList(QuickStorageSetting.this);
        initView();
    }

    /**
     * The path is the storage root plus "/video/" and is created when missing. It is stored in
     * MMKV and in RalsavoStorageUtils so both agree, and IS_REMIND_STORAGE_PATH is set to false.
     */
    protected void setStoragePath(boolean isMainStorage) {
        String path;
        if (isMainStorage) {
            // For example, a primary root of /storage/emulated/0 gives /storage/emulated/0/video/.
            // The trailing slash is kept in the stored value.
            path = storageList.getPrimaryStoragePath() + "/video/";
        } else {
            path = storageList.getSecondaryStoragePath() + "/video/";
        }
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders of the video folder.
            file.mkdirs();
        }
        MMKVManager.getInstance().putBoolean(RalsavoStorageUtils.IS_REMIND_STORAGE_PATH, false);
        MMKVManager.getInstance().putString(RalsavoStorageUtils.USER_FILE_PATH, path);
        RalsavoStorageUtils.setFilePath(path);
    }

    private void initView() {
        mSettingTopBar = findViewById(R.id.top_title_setting);
        mSettingTopBar.setTopTitle(R.string.setting);
        mSettingTopBar.setTopBackState(true);
        mSettingTopBar.setOnLeftClickListener(QuickStorageSetting.this);
        mRLStoragePhone = findViewById(R.id.rl_storage_phone);
        mRLStorageSdcard = findViewById(R.id.rl_storage_sdcard);
        mArrowPhone = findViewById(R.id.iv_arrow_phone);
        mArrowSdcard = findViewById(R.id.iv_arrow_sdcard);
        mRLStoragePhone.setOnClickListener(QuickStorageSetting.this);
        mRLStorageSdcard.setOnClickListener(QuickStorageSetting.this);
        // The SD arrow shows only when a second storage exists and the current video path contains
        // its path. In every other case, including when there is no second storage, the phone
        // arrow shows. contains is a substring test, so any path under the secondary root matches.
        if (storageList.hasSecondStorage() && RalsavoStorageUtils.getDownloadVideoPath("video").contains(storageList.getSecondaryStoragePath())) {
            mArrowPhone.setVisibility(View.GONE);
            mArrowSdcard.setVisibility(View.VISIBLE);
        } else {
            mArrowPhone.setVisibility(View.VISIBLE);
            mArrowSdcard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The Intent and Bundle are filled only by the two storage cases.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rl_header_left:
                this.onBackPressed();
                break;
            case R.id.rl_storage_phone:
                setStoragePath(true);
                mArrowPhone.setVisibility(View.VISIBLE);
                mArrowSdcard.setVisibility(View.GONE);
                bundle.putString("result", "phone");
                intent.putExtras(bundle);
                // The caller opened this screen with STORAGE_REQUEST_CODE; the separate
                // STORAGE_RESULT_CODE is the result code reported back.
                setResult(QuickSettingActivity.STORAGE_RESULT_CODE, intent);
                // setResult has to come before onBackPressed, which finishes the screen. The arrow
                // change just above is visible only briefly.
                this.onBackPressed();
                break;
            case R.id.rl_storage_sdcard:
                setStoragePath(false);
                mArrowPhone.setVisibility(View.GONE);
                mArrowSdcard.setVisibility(View.VISIBLE);
                bundle.putString("result", "sdcard");
                intent.putExtras(bundle);
                setResult(QuickSettingActivity.STORAGE_RESULT_CODE, intent);
                this.onBackPressed();
                break;
        }
    }
}
