/*
 * Binds the annotated fields of RalsavoLogoutConfirmFragment to views under a root view and routes
 * taps on its two buttons to onViewClicked. It keeps the clickable views so unbind can detach
 * their listeners and clear the fields, and unbind may run only once.
 */
package cn.ralsavo.android.dialogfragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralsavo.android.R;

public class RalsavoLogoutConfirmFragment_ViewBinding implements Unbinder {
    private RalsavoLogoutConfirmFragment target;

    private View view7f091159;
    private View view7f09115a;

    public RalsavoLogoutConfirmFragment_ViewBinding(final RalsavoLogoutConfirmFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the root, and the text names the field
        // and method for that error.
        view = Utils.findRequiredView(source, R.id.tv_logout_agree_no, "field 'tvArgeeNo' and method 'onViewClicked'");
        target.tvArgeeNo = Utils.castView(view, R.id.tv_logout_agree_no, "field 'tvArgeeNo'", TextView.class);
        view7f091159 = view;
        // Both buttons route to the same onViewClicked, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout_agree_yes, "field 'tvAgreeYes' and method 'onViewClicked'");
        target.tvAgreeYes = Utils.castView(view, R.id.tv_logout_agree_yes, "field 'tvAgreeYes'", TextView.class);
        view7f09115a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The container has no click handler, so it is only cast and assigned, with no view kept
        // for unbinding.
        target.llLogoutConfirm = Utils.findRequiredViewAsType(source, R.id.ll_logout_confirm, "field 'llLogoutConfirm'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RalsavoLogoutConfirmFragment target = this.target;
        // Clearing target marks the binding as used, so a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvArgeeNo = null;
        target.tvAgreeYes = null;
        target.llLogoutConfirm = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        view7f091159.setOnClickListener(null);
        view7f091159 = null;
        view7f09115a.setOnClickListener(null);
        view7f09115a = null;
    }
}
