/*
 * A base activity for the app. In onCreate it registers itself with the application object, builds
 * the content view, optionally adding a status-bar spacer, binds views, and then calls the
 * subclass's initData and the immersion-bar setup. Its lifecycle callbacks report visibility by
 * class name, and pause, resume or destroy the playback ad. Font scaling is forced back to default
 * through getResources. It also offers toast, loading-dialog and fragment-replace helpers.
 */
package cn.ralsavo.android.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cn.ralsavo.android.R;
import cn.ralsavo.android.activity.search.QuickLoadingDialog;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.manager.MMKVManager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description fragment activity的基类
 */
public abstract class BaseAbstractActivity extends AppCompatActivity {
    /**
     * Application singleton; it is set in onCreate and is null before that, so the lifecycle hooks
     * check it.
     */
    protected QuickGlobApplication instance;
    /**
     * Points to this activity itself; it is passed where a context or activity reference is
     * needed.
     */
    public BaseAbstractActivity mContext;
    protected MMKVManager mmkvManager;
    /**
     * Bound to the creating thread's looper, which is the main thread for an activity; all pending
     * posts are cleared in onDestroy.
     */
    protected Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * Created lazily on the first showLoading and reused afterwards.
     */
    private QuickLoadingDialog mLoadingDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1) {
            // Called only to run the font-scale reset in getResources when the new configuration
            // has a non-default scale.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A non-default font scale, such as 1.3 from system settings, is replaced by a
        // configuration set to defaults. setToDefaults resets every field, not only fontScale, so
        // layouts are measured at scale 1.0.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//将字体重置为默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (instance != null) {
            // The simple class name is the key, so two instances of the same activity class share
            // one status entry.
            instance.setStatus(this.getClass().getSimpleName(), true);
        }
        QuickGlobApplication.getInstance().resumePlayBackAd();
        // The satisfaction dialog check runs on every resume of every subclass.
        LogicUtil.INSTANCE.checkAndShowUserSatisfactionDlg(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (instance != null) {
            instance.setStatus(this.getClass().getSimpleName(), false);
        }
        QuickGlobApplication.getInstance().pausePlayBackAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance != null && mContext != null) {
            instance.removeActivity(mContext);
        }

        QuickGlobApplication.getInstance().destroyPlayBackAd();
        // Drops pending handler posts so none run against the destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and instance must be set before addActivity and initData, which rely on them.
        mContext = this;
        instance = QuickGlobApplication.getInstance();
        mmkvManager = MMKVManager.getInstance();
        instance.addActivity(this);
        // A subclass that returns 0 or less gets no content view and no view binding; initData
        // still runs.
        if (getLayoutId() > 0) {
            // Any positive colour resource id wraps the layout in the common root view, below a
            // spacer as tall as the status bar and filled with that colour. Returning 0 skips the
            // wrapper.
            if (getStatusBarColor() > 0) {
                ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_root_view, null, false);
                View viewStatusBar = view.findViewById(R.id.viewStatusBar);
                viewStatusBar.getLayoutParams().height = BarUtils.getStatusBarHeight();
                viewStatusBar.setBackgroundColor(getResources().getColor(getStatusBarColor()));
                view.addView(LayoutInflater.from(this).inflate(getLayoutId(), null, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setContentView(view);
            } else {
                setContentView(LayoutInflater.from(this).inflate(getLayoutId(), null, false));
            }
            // Binding has to follow setContentView so the bound views exist.
            ButterKnife.bind(this);
        }
        initData(savedInstanceState);
        // Runs after initData, so status-bar settings made by the subclass in initData are
        // overridden by this call.
        initImmersionBar();
    }


    /**
     * Returns a colour resource id, not a colour value; override it to return 0 to turn off the
     * status-bar spacer.
     */
    protected int getStatusBarColor() {
        return R.color.index_tab_bg_c;
    }

    protected void initImmersionBar() {
        setImmersionBar(BaseAbstractActivity.this, isFitsSystemWindows(), isStatusBarDarkFont());
    }


    public void showToastShort(String text) {
        // Skipped while the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ralsavo_toast, null);
        TextView textView = view.findViewById(R.id.tv_toast_msg);
        textView.setText(text);
        // The custom toast view is centred, 9 pixels below the middle.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 9);
        ToastUtils.getDefaultMaker().show(view);
    }

    public void showToastLong(String msg) {
        LogicUtil.INSTANCE.showToastLong(msg);
    }

    public void showLoading() {
        showLoading(getResources().getString(R.string.loading_des_txt));
    }

    public void showLoading(boolean isCancel) {
        showLoading(getResources().getString(R.string.loading_des_txt), isCancel);
    }

    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    public void showLoading(String msg, boolean isCancel) {
        // isCancel takes effect only when the dialog is first created; later calls reuse the same
        // dialog and its original setting.
        if (mLoadingDialog == null) {
            mLoadingDialog = new QuickLoadingDialog(mContext, isCancel);
        }
        mLoadingDialog.show();
    }


    public void hideLoading() {
        // Dismisses only a visible dialog of a live activity.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !(isFinishing() || isDestroyed())) {
            mLoadingDialog.dismiss();
        }
    }

    protected void replaceFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment's class name is used as its tag; committing with state loss allows the call
        // even after the instance state has been saved.
        transaction.replace(containerViewId, fragment, fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }


    public boolean isState() {
        return true;
    }

    public static void setImmersionBar(Activity context, boolean isFits, boolean isDark) {
        ImmersionBar.with(context).fitsSystemWindows(isFits).statusBarDarkFont(isDark).init();
    }


    protected List<View> getAllViews(Activity activity) {
        List<View> allViews = getAllChildView(activity.getWindow().getDecorView());
        Log.e("Activity", "視圖子視頻大小" + allViews.size());
        return allViews;
    }

    /**
     * Walks the tree depth first and in pre-order, and leaves out the starting view. For example,
     * a root holding A (which contains A1) and B gives [A, A1, B].
     */
    protected List<View> getAllChildView(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View alv = vp.getChildAt(i);
                allchildren.add(alv);
                allchildren.addAll(getAllChildView(alv));
            }
        }
        return allchildren;
    }

    protected boolean isFitsSystemWindows() {
        return false;
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);
}
