/*
 * Shows a centered update prompt that touch-outside and the back key cannot close, fills it from
 * the QuickVersionUpdateEntity stored in the arguments under "versionCheck", and then downloads
 * and installs the new APK. Tapping confirm first checks storage write permission, asking through
 * an explanation dialog and requestPermissions when needed; onRequestPermissionsResult then
 * resumes or ends the flow. downloadApk() dismisses the dialog and picks a route from the address.
 * A direct .apk link is downloaded at once, a qq.com page is scraped with Jsoup on a new thread,
 * and any other page is fetched and searched for a 'downurl' line. All three routes end in
 * downloadApk(String), and every dismissal reports "onDismiss" to an optional callback.
 */
package cn.ralsavo.android.dialogfragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ralsavo.android.R;
import cn.ralsavo.android.bean.QuickVersionUpdateEntity;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.Logger;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.http.BaseObserver;
import cn.ralsavo.android.http.DownloadUtil;
import cn.ralsavo.android.listener.ICallBack;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class RalsavoUpdateTipFragment extends DialogFragment implements View.OnClickListener {


    private TextView mTvUpdateDes;
    private TextView mTvUpdateNow;
    private TextView mTvUpdateNext;
    private TextView mTvUpdateVersion;
    private QuickVersionUpdateEntity updateEntity;
    private View mRootView;
    /**
     * Shared instance handed out by getInstance(); once created it is kept in this static field,
     * so every caller gets the same fragment and the same field values.
     */
    public static RalsavoUpdateTipFragment tipFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup is done here, before the view is returned; together with the back-key
        // listener in initView, these calls keep the dialog open until one of its buttons is used.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setGravity(Gravity.CENTER);// 设置对话框居中显示
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        mRootView = inflater.inflate(R.layout.v3_dialog_update_new, container);
        initView();
        return mRootView;
    }


    /**
     * Creates the shared fragment on the first call using a check, a class-level lock and a second
     * check, so concurrent first calls still produce one instance; later calls just return it.
     */
    public static RalsavoUpdateTipFragment getInstance() {
        if (tipFragment == null) {
            synchronized (RalsavoUpdateTipFragment.class) {
                if (tipFragment == null) {
                    tipFragment = new RalsavoUpdateTipFragment();
                }
            }
        }
        return tipFragment;
    }

    private void initView() {
        mTvUpdateDes = mRootView.findViewById(R.id.tv_update_tip);
        mTvUpdateNow = mRootView.findViewById(R.id.tv_update_sure);
        mTvUpdateNext = mRootView.findViewById(R.id.tv_update_cancel);
        mTvUpdateVersion = mRootView.findViewById(R.id.tv_update_version);
        mTvUpdateDes.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The arguments must hold the entity under "versionCheck" before the dialog is shown,
        // because every later step, including the permission and download paths, reads
        // updateEntity.
        updateEntity = (QuickVersionUpdateEntity) getArguments().getSerializable("versionCheck");
        mTvUpdateNow.setSelected(true);
        mTvUpdateDes.setText(updateEntity.update_content);
        mTvUpdateVersion.setText("V" + updateEntity.version);
        // is_force == 1 hides the later button, so a forced update can only be accepted; any other
        // value shows it.
        mTvUpdateNext.setVisibility(updateEntity.is_force == 1 ? View.GONE : View.VISIBLE);
        mTvUpdateNext.setOnClickListener(this);
        mTvUpdateNow.setOnClickListener(this);
        mTvUpdateNow.setSelected(true);
        // Returning true for the back key consumes it so it cannot close the dialog; other keys
        // return false and pass through.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    /**
     * Fetches the page at the given address on the io scheduler, handles the body on the main
     * thread, and extracts the download link from the page text.
     */
    protected void parse_apk_address(String AppBaiduUrl) {
        Api.getApiService().getResponseBody(AppBaiduUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody baseEntity) throws Exception {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(baseEntity.byteStream()));
                        String line;
                        String linestr = null;
                        // 查找包含下载地址的那一行
                        while ((line = reader.readLine()) != null) {
                            // Stops at the first line containing 'downurl':, so any later match is
                            // ignored.
                            if (line.contains("'downurl':")) {
                                linestr = line;
                                break;
                            }
                        }
                        // Splits on the quote-colon-quote token and drops the trailing quote and
                        // comma, e.g. 'downurl':'h/a.apk', gives ["'downurl", "h/a.apk',"] and
                        // then h/a.apk.
                        String[] split = linestr.split("':'");
                        downloadApk(split[1].replace("',", ""));
                    }

                    // Failures are left empty, so nothing is downloaded and no message is shown on
                    // this route.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_update_sure:
                // On API 23 and above without write permission, the answer to the explanation
                // dialog decides the flow: yes requests the permission with code 0x01, which is
                // answered in onRequestPermissionsResult; no finishes the host activity for a
                // forced update and only dismisses otherwise.
                boolean granted = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {
                    LogicUtil.INSTANCE.showPermissionDlg(getActivity(), "store", false, aBoolean -> {
                        if (aBoolean) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x01);
                        } else {
                            if (1 == updateEntity.is_force) {
                                getActivity().finish();
                            } else {
                                dismiss();
                            }
                        }
                        return null;
                    });

                    // Returns so the download cannot start before the permission question is
                    // settled.
                    return;
                }
                downloadApk();
                break;
        }
    }

    private void downloadApk() {
        // Dismisses first, so the prompt is gone whichever route is taken and the dismiss callback
        // fires before the download starts.
        dismiss();
        String apk_address = updateEntity.apk_address;
        // Any address containing ".apk" counts as a direct link, even a page whose path merely
        // includes that text.
        if (apk_address.contains(".apk")) {
            downloadApk(apk_address);
        } else {
            if (apk_address.contains("qq.com")) {
                parseQQAddress(apk_address);
            } else {
                parse_apk_address(apk_address);
            }
        }
    }

    private ICallBack mICallBack;

    public void setDismissCallback(ICallBack iCallBack) {
        this.mICallBack = iCallBack;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires on every dismissal path, including the cancel button, the permission refusal and
        // the dismiss inside downloadApk().
        if (mICallBack != null) {
            mICallBack.dataCallback("onDismiss");
        }
        super.onDismiss(dialog);
    }

    private void parseQQAddress(final String address) {
        new Thread(() -> {
            try {
                // Jsoup.connect().get() is a blocking network call, which is why it runs on a new
                // thread; the link is read from the data-apkUrl attribute of the det-down-btn
                // elements, and any exception is only printed.
                Document document = Jsoup.connect(address).get();
                Elements elementsByClass = document.getElementsByClass("det-down-btn");
                String apkUrl = elementsByClass.attr("data-apkUrl");
                downloadApk(apkUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Caps the dialog width at 300dp or the screen width, whichever is smaller; e.g. on a
        // 1080px-wide screen at density 3, 300dp is 900px, so the width is 900px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.min(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(300)), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.findViewById(R.id.constraint_update_tip).setLayoutParams(layoutParams);
    }

    private void downloadApk(String downUrl) {
        // An empty address, such as when no link was found, ends the flow without starting a
        // download.
        if (CollectionUtils.isEmpty(downUrl)) {
            return;
        }
        // Downloads the file with "download" passed to DownloadUtil and hands the finished file to
        // the system installer; progress is only logged.
        DownloadUtil.getInstance().download(downUrl, "download", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                AppUtils.installApp(file);
            }

            @Override
            public void onDownloading(int progress) {
                Logger.d("TEST", "progress " + progress);
            }

            @Override
            public void onDownloadFailed() {
                // The toast is posted to the UI thread, so the failure message can be shown
                // whatever thread calls this listener.
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("下载失败!");
                });
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission state itself rather than grantResults, so the outcome does not
        // depend on the request code; if granted the download resumes, and if refused the flow
        // ends as in onClick.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadApk();
        } else {
            if (1 == updateEntity.is_force && getActivity() != null) {
                getActivity().finish();
            } else {
                dismiss();
            }
        }
    }
}
