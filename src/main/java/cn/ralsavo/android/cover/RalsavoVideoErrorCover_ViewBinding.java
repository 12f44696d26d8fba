/*
 * Binds the views of an error cover layout into a RalsavoVideoErrorCover. The constructor looks up
 * the info text, the retry button and the report-error button inside source, and stores each one
 * in the matching field of the target. Clicks on both buttons go to target.onViewClick. The
 * binding keeps its own references to the two clickable views so that unbind can detach their
 * listeners, then clear the target's fields. Unbind may run only once.
 */
package cn.ralsavo.android.cover;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralsavo.android.R;

public class RalsavoVideoErrorCover_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are active; unbind sets it to null, and that is how a second
     * unbind is detected.
     */
    private RalsavoVideoErrorCover target;

    private View retryView;
    private View reportErrorView;

    public RalsavoVideoErrorCover_ViewBinding(final RalsavoVideoErrorCover target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or if the view is not a
        // TextView.
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'mInfo'", TextView.class);
        // The retry id comes from the com.welbevia.extend.ad R class, not the app's. The inflated
        // layout must contain that id, or findRequiredView throws.
        View view = Utils.findRequiredView(source, com.welbevia.extend.ad.R.id.tv_retry, "field 'mRetry' and method 'onViewClick'");
        target.mRetry = Utils.castView(view, com.welbevia.extend.ad.R.id.tv_retry, "field 'mRetry'", TextView.class);
        retryView = view;
        // The debouncing listener drops rapid repeated taps, so one burst of clicks reaches
        // onViewClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Both buttons call the same onViewClick, so the target has to tell them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_report_error, "field 'mTvReportError' and method 'onViewClick'");
        target.mTvReportError = Utils.castView(view, R.id.tv_report_error, "field 'mTvReportError'", TextView.class);
        reportErrorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RalsavoVideoErrorCover target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mInfo = null;
        target.mRetry = null;
        target.mTvReportError = null;

        // The listeners are cleared here because the views may outlive this cover and would
        // otherwise keep calling into the target.
        retryView.setOnClickListener(null);
        retryView = null;
        reportErrorView.setOnClickListener(null);
        reportErrorView = null;
    }
}
