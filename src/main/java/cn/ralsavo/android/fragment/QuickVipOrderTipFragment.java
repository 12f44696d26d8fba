/*
 * Shows a centered, transparent-backed VIP tip dialog that blocks touching outside, cancelling and
 * the back key, so its two images are the ways to close it from inside the dialog. The close image
 * only dismisses it. The tip image first opens the member page and then dismisses. However the
 * dialog is closed, onDismiss posts a QuickEvent to the default EventBus. getInstance hands out
 * one shared fragment object kept in a static field.
 */
package cn.ralsavo.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import cn.ralsavo.android.R;
import cn.ralsavo.android.activity.pay.QuickVipMemberActivity;
import cn.ralsavo.android.bean.event.QuickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * VIP提示弹窗
 */
public class QuickVipOrderTipFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private ImageView mIvClose;
    private ImageView mIvTip;

    /**
     * Set by getInstance and not cleared anywhere here, so every later call to getInstance returns
     * this same fragment object.
     */
    public static QuickVipOrderTipFragment tipFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);//dialog外部touch
        getDialog().setCancelable(false);//禁止点击空白处消失
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);//dialog居中
        window.setBackgroundDrawableResource(R.color.transparent);//dialog背景色透明
        mRootView = inflater.inflate(R.layout.vip_tip_dialog, container);
        initView();
        return mRootView;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the field is set. The inner
     * test, run under the class lock, stops two threads that both saw null from each creating a
     * fragment.
     */
    public static QuickVipOrderTipFragment getInstance() {
        if (tipFragment == null) {
            synchronized (QuickVipOrderTipFragment.class) {
                if (tipFragment == null) {
                    tipFragment = new QuickVipOrderTipFragment();
                }
            }
        }
        return tipFragment;
    }

    private void initView() {
        mIvClose = (ImageView) mRootView.findViewById(R.id.iv_vip_order_close);
        mIvTip = (ImageView) mRootView.findViewById(R.id.iv_vip_order_tip);
        mIvClose.setOnClickListener(this);
        mIvTip.setOnClickListener(this);
//        禁用回退键
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_vip_order_close:
                dismiss();
                break;
            case R.id.iv_vip_order_tip:
//                跳转支付
                QuickVipMemberActivity.Obj.INSTANCE.action(getActivity(),"推广页","",0);
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whether it came from the close image or followed the jump to
        // the member page.
        EventBus.getDefault().post(new QuickEvent("event_action_ad_inter",-1));
    }
}
