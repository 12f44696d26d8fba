/*
 * Asks the user for the permission to draw over other apps. Allow opens the system
 * overlay-permission settings page for this app, and Prevent stores a true "prevent_permission"
 * flag through MMKVManager; both then dismiss. Outside taps may close the dialog, but the back key
 * is swallowed.
 */
package cn.ralsavo.android.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ralsavo.android.R;
import cn.ralsavo.android.manager.MMKVManager;

/**
 * 权限弹窗
 */
public class RalsavoPermissionFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private TextView tvAllow, tvPrevent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps may cancel the dialog, but the key listener set in initView still blocks
        // the back key.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        mRootView = inflater.inflate(R.layout.dialog_permission, container);
        initView();
        return mRootView;
    }

    private void initView() {
        tvAllow = mRootView.findViewById(R.id.tv_allow);
        tvPrevent = mRootView.findViewById(R.id.tv_prevent);
        tvAllow.setOnClickListener(this);
        tvPrevent.setOnClickListener(this);
        // Returning true for KEYCODE_BACK consumes the back key on both press and release, so it
        // never closes the dialog; other keys pass through.
        getDialog().setOnKeyListener((DialogInterface arg0, int arg1, KeyEvent arg2) -> arg1 == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_allow:
                try {
                    // The "package:" URI points the settings page at this app's own entry. Any
                    // exception while starting it is printed so that dismiss below still runs.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getContext().getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case R.id.tv_prevent:
                // The flag is written only on Prevent; Allow does not change it.
                MMKVManager.getInstance().putBoolean("prevent_permission", true);
                dismiss();
                break;
        }
    }

}
