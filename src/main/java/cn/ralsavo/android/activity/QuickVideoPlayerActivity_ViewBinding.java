/*
 * Connects iv_down and iv_service in QuickVideoPlayerActivity to that activity's onViewClicked,
 * after the parent binding class has bound its own views. Clicks go through
 * DebouncingOnClickListener, which calls target.onViewClicked with the view that was clicked.
 * unbind must run only once: it nulls the target, detaches both listeners, forgets both views and
 * then calls the parent's unbind, while a repeated call throws IllegalStateException.
 */
package cn.ralsavo.android.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralsavo.android.R;
import cn.ralsavo.android.activity.player.QuickVideoPlayerOtherActivity_ViewBinding;

public class QuickVideoPlayerActivity_ViewBinding extends QuickVideoPlayerOtherActivity_ViewBinding {
    private QuickVideoPlayerActivity target;

    private View view2131297413;

    private View view2131297523;

    public QuickVideoPlayerActivity_ViewBinding(QuickVideoPlayerActivity target) {
        // Binds against the window's decor view, so the ids may sit anywhere in the activity's
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    public QuickVideoPlayerActivity_ViewBinding(final QuickVideoPlayerActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails if this id is absent from source; the description string
        // identifies the binding in that failure.
        view = Utils.findRequiredView(source, R.id.iv_down, "method 'onViewClicked'");
        view2131297413 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_service, "method 'onViewClicked'");
        view2131297523 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target doubles as the bound flag: it is non-null from the constructor until the first
        // unbind.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view2131297413.setOnClickListener(null);
        view2131297413 = null;
        view2131297523.setOnClickListener(null);
        view2131297523 = null;

        // Parent bindings are released after this class's own listeners and views.
        super.unbind();
    }
}
