/*
 * Binds the five annotated fields of RalsavoProcoalAndDeclareFragmentbak to views under a root
 * view and routes taps on its two buttons to onViewClicked. It keeps the two clickable views so
 * unbind can detach their listeners and clear every field, and unbind may run only once.
 */
package cn.ralsavo.android.dialogfragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralsavo.android.R;

public class RalsavoProcoalAndDeclareFragmentbak_ViewBinding implements Unbinder {
    private RalsavoProcoalAndDeclareFragmentbak target;

    private View view7f0910f7;
    private View view7f0910f8;

    public RalsavoProcoalAndDeclareFragmentbak_ViewBinding(final RalsavoProcoalAndDeclareFragmentbak target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails when its id is absent from the root, and the text names the
        // field for that error.
        target.mTvUserProtol = Utils.findRequiredViewAsType(source, R.id.tv_declare_user_protal_desc, "field 'mTvUserProtol'", TextView.class);
        // These numeric ids must match the ones in the fragment's annotations and its
        // onViewClicked checks.
        view = Utils.findRequiredView(source, 2131300599, "field 'tvArgeeNo' and method 'onViewClicked'");
        target.tvArgeeNo = Utils.castView(view, 2131300599, "field 'tvArgeeNo'", TextView.class);
        view7f0910f7 = view;
        // Both buttons route to the same onViewClicked, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131300600, "field 'tvAgreeYes' and method 'onViewClicked'");
        target.tvAgreeYes = Utils.castView(view, 2131300600, "field 'tvAgreeYes'", TextView.class);
        view7f0910f8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title is found by butterknife.R.id.title, matching the fragment's annotation, and
        // not by the app's own R.
        target.tvTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tvTitle'", TextView.class);
        target.constraint_declare = Utils.findRequiredViewAsType(source, R.id.constraint_declare, "field 'constraint_declare'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        RalsavoProcoalAndDeclareFragmentbak target = this.target;
        // Clearing target marks the binding as used, so a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvUserProtol = null;
        target.tvArgeeNo = null;
        target.tvAgreeYes = null;
        target.tvTitle = null;
        target.constraint_declare = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        view7f0910f7.setOnClickListener(null);
        view7f0910f7 = null;
        view7f0910f8.setOnClickListener(null);
        view7f0910f8 = null;
    }
}
