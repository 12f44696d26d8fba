/*
 * Shows a centered logout confirmation dialog with yes and no buttons, bound by ButterKnife in
 * onCreateView and unbound in onDestroyView. The caller takes the shared instance, must set a
 * ViewClickCallback before showing it, and gets agree or notAgree on taps. onStart sizes the panel
 * to three quarters of the screen width, at least 280 px.
 */
package cn.ralsavo.android.dialogfragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.ralsavo.android.R;

import com.blankj.utilcode.util.ScreenUtils;

public class RalsavoLogoutConfirmFragment extends DialogFragment {
    public static final String TAG = RalsavoLogoutConfirmFragment.class.getSimpleName();
    /**
     * Shared instance from getInstance; its callback stays set between shows until it is replaced.
     */
    private static RalsavoLogoutConfirmFragment v2LogoutConfirmFragment;

    public RalsavoLogoutConfirmFragment() {
    }

    /**
     * Receives the button taps; onCreate closes the dialog while it is still null.
     */
    ViewClickCallback viewClickCallback;
    boolean isNoted;
    Unbinder unbinder;

    @BindView(R.id.tv_logout_agree_no)
    TextView tvArgeeNo;
    @BindView(R.id.tv_logout_agree_yes)
    TextView tvAgreeYes;
    @BindView(R.id.ll_logout_confirm)
    LinearLayout llLogoutConfirm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system restores has no callback: it closes, and the logout button shows it again.
        if (viewClickCallback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(R.layout.v3_dialog_logout_confirm, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Double width = ScreenUtils.getScreenWidth()*0.75;
        // Width is 75% of the screen width, floored at 280. A 320 px screen gives 240, raised to
        // 280, and a 1080 px screen gives 810. -2 is WRAP_CONTENT, so the height follows the
        // content.
        int with = width.intValue()>=280?width.intValue():280;
        llLogoutConfirm.setLayoutParams(new FrameLayout.LayoutParams(with,-2));
        // Puts the yes button in the selected state each time the dialog starts.
        tvAgreeYes.setSelected(true);
    }

    /**
     * Creates the one instance lazily under the class lock. It gets no arguments, so all its state
     * comes from setViewClickCallback.
     */
    public static RalsavoLogoutConfirmFragment getInstance() {
        if (null == v2LogoutConfirmFragment) {
            synchronized (RalsavoLogoutConfirmFragment.class) {
                if (null == v2LogoutConfirmFragment) {
                    v2LogoutConfirmFragment = new RalsavoLogoutConfirmFragment();
                }
            }
        }
        return v2LogoutConfirmFragment;
    }

    /**
     * Both buttons route here, and neither branch dismisses the dialog, so the callback has to
     * close it when needed.
     */
    @OnClick({R.id.tv_logout_agree_no, R.id.tv_logout_agree_yes})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_logout_agree_yes) {
            viewClickCallback.agree();
        } else if (view.getId() == R.id.tv_logout_agree_no) {//拒绝
            viewClickCallback.notAgree();
        }
    }

    public void setViewClickCallback(ViewClickCallback viewClickCallback) {
        this.viewClickCallback = viewClickCallback;
    }

    public interface ViewClickCallback {
        void agree();

        void notAgree();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound view fields must not be used again until
        // onCreateView binds them anew.
        unbinder.unbind();
    }
}
