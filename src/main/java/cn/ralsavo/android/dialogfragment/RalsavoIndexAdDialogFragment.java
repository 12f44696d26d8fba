/*
 * Shows a centered, non-cancelable popup with one advertisement image and an optional button,
 * filled from a QuickValueEntity passed in through the fragment arguments. getInstance stores the
 * entity in a Bundle. onCreateView styles the dialog window, then initView sizes and wires the
 * views, then initData fills them from the arguments. Tapping the image or the button records a
 * click event and, depending on the entity type, either opens the URL in an in-app browser or
 * downloads a file and hands it to the package installer. The close icon only dismisses the
 * dialog, and each resume records a display event.
 */
package cn.ralsavo.android.dialogfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ralsavo.android.R;
import cn.ralsavo.android.bean.QuickValueEntity;
import cn.ralsavo.android.common.GlideUtil;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.StringUtils;
import cn.ralsavo.android.common.UmengEvent;
import cn.ralsavo.android.common.Util;
import cn.ralsavo.android.http.DownloadUtil;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

/**
 * 主页推荐 广告弹窗
 */
public class RalsavoIndexAdDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Single shared instance kept across calls; nothing here clears it, so it still holds the
     * fragment after it is dismissed.
     */
    private static RalsavoIndexAdDialogFragment recommendAdFragment;
    private Activity mActivity;
    private View mRootView;
    private RelativeLayout mRlRecommendAd;
    private ImageView mIvRecommendAd;
    private TextView mBtnRecommendDetail;
    private ImageView mIvRecommendClose;
    private QuickValueEntity valueEntity;
    private QuickGlobApplication mApp;

    public RalsavoIndexAdDialogFragment() {

    }

    /**
     * Builds the fragment and stores value under "recommend_value" only when no shared instance
     * exists yet. Later calls return that same fragment with its first arguments, whatever value
     * they pass. The second null check inside the class lock keeps two threads from each creating
     * an instance.
     */
    public static RalsavoIndexAdDialogFragment getInstance(QuickValueEntity value) {
        if (null == recommendAdFragment) {
            synchronized (RalsavoIndexAdDialogFragment.class) {
                if (null == recommendAdFragment) {
                    recommendAdFragment = new RalsavoIndexAdDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recommend_value", value);
                    recommendAdFragment.setArguments(bundle);
                }
            }
        }
        return recommendAdFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Android requires the title feature to be requested before content is added. Back presses
        // and outside touches cannot close the dialog, so only the close icon or an ad click
        // dismisses it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.anim.v3_actionsheet_dialog_in);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        mRootView = inflater.inflate(R.layout.v3_layout_home_recommend_ad, container);
        mActivity = getActivity();
        mApp = QuickGlobApplication.getInstance();
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
        return mRootView;
    }

    private void initData() {
        // Reads the entity saved by getInstance; if it is null, no image is loaded and the button
        // keeps the visibility its layout gives it.
        valueEntity = (QuickValueEntity) getArguments().getSerializable("recommend_value");
        if (null != valueEntity) {
            GlideUtil.loadImageViewCache(mActivity, valueEntity.getPicture(), mIvRecommendAd);
            mBtnRecommendDetail.setText(valueEntity.getButton());
            // The text is set even when empty, but the button is only made visible for non-empty
            // text. It is never hidden here, so its starting visibility comes from the layout.
            if (!StringUtils.isEmpty(valueEntity.getButton())) {
                mBtnRecommendDetail.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        int width = ScreenUtils.getScreenWidth();
        mRlRecommendAd = mRootView.findViewById(R.id.rl_recommend_ad);
        mIvRecommendAd = mRootView.findViewById(R.id.iv_recommend_ad);
        mBtnRecommendDetail = mRootView.findViewById(R.id.btn_recommend_detail);
        mIvRecommendClose = mRootView.findViewById(R.id.iv_recommend_close);
        // The ad box takes three quarters of the screen width on phones and half on tablets, with
        // a height of four thirds of that width, in integer math. A 1080 px phone gives 810 x
        // 1080; a 1600 px tablet gives 800 x 1066.
        int widAd = width * 3 / 4;
        if (Util.isTabletDevice(mApp)){
            widAd = width / 2;
        }
        int hightAd = widAd * 4 / 3;
        mRlRecommendAd.setLayoutParams(new LinearLayout.LayoutParams(widAd, hightAd));
        mIvRecommendClose.setOnClickListener(this);
        mBtnRecommendDetail.setOnClickListener(this);
        mIvRecommendAd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The image and the detail button share one action; the close icon dismisses without
        // recording a click.
        switch (v.getId()) {
            case R.id.iv_recommend_close:
                dismiss();
                break;
            case R.id.iv_recommend_ad:
            case R.id.btn_recommend_detail:
                loadAdDetail();
                break;
        }
    }

    /**
     * 打开广告对应的落地页 明细
     */
    private void loadAdDetail() {
        // The click event and the zero stored under home_recommend_ad_count happen on every click,
        // before the entity or its type is checked.
        UmengEvent.homeAdPage(mApp, "广告_首页弹出广告_点击次数");
        MMKVManager.getInstance().putInt("home_recommend_ad_count", 0);
        if (null != valueEntity) {
            // Type "0" opens the ad URL in the in-app browser with its title and display_url set
            // to true, and type "1" downloads it. Any other type does nothing and leaves the
            // dialog open.
            if (valueEntity.getType().equals("0")) {
                Intent intent = new Intent(mActivity, QuickUserPrivateBrowserActivity.class);
                intent.putExtra("url", valueEntity.getUrl());
                intent.putExtra("title", valueEntity.getTitle());
                intent.putExtra("display_url",true);
                startActivity(intent);
                dismiss();
            } else if(valueEntity.getType().equals("1")){
                ToastUtils.showShort("开始下载!");
                // The file goes to a folder named download. The dialog is dismissed right after
                // the request starts, so these callbacks run after the fragment is gone and use
                // only static utilities.
                DownloadUtil.getInstance().download(valueEntity.getUrl(), "download", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(final File file) {
                        AppUtils.installApp(file);
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        // The failure toast is posted to the main thread, and the shared toast
                        // maker is switched to centered gravity before it is shown.
                        ThreadUtils.runOnUiThread(() -> {
                            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("下载失败!");
                        });
                    }
                });
                dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts a display on every resume, so coming back to the screen while the dialog is open
        // counts again.
        UmengEvent.homeAdPage(mApp, "广告_首页弹出广告_展示次数");
    }
}
