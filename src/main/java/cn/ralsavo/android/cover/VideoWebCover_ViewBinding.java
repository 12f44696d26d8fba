/*
 * Binds the views of the web play cover layout into a VideoWebCover. It fills the thumbnail,
 * play-icon and prompt-text fields of the target, and sends clicks on the play icon and the back
 * icon to target.onViewClick. Both clickable views are kept in this binding so that unbind can
 * detach their listeners. Unbind then nulls the target's fields and throws if it is called again.
 */
package cn.ralsavo.android.cover;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralsavo.android.R;

public class VideoWebCover_ViewBinding implements Unbinder {
    private VideoWebCover target;

    private View playCoverView;
    private View backIconView;

    public VideoWebCover_ViewBinding(final VideoWebCover target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has the wrong type.
        target.mIvWebThumb = Utils.findRequiredViewAsType(source, R.id.iv_web_thumb_cover, "field 'mIvWebThumb'", AppCompatImageView.class);
        View view = Utils.findRequiredView(source, R.id.iv_web_play_cover, "field 'mIvWebPlay' and method 'onViewClick'");
        target.mIvWebPlay = Utils.castView(view, R.id.iv_web_play_cover, "field 'mIvWebPlay'", AppCompatImageView.class);
        playCoverView = view;
        // The debouncing listener collapses rapid repeated taps into a single onViewClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.mTvWebPlay = Utils.findRequiredViewAsType(source, R.id.tv_web_play_cover, "field 'mTvWebPlay'", AppCompatTextView.class);
        // back_icon has no field in VideoWebCover. This stored reference is the only handle unbind
        // has for removing its listener.
        view = Utils.findRequiredView(source, R.id.back_icon, "method 'onViewClick'");
        backIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoWebCover target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Setting target to null first makes any later unbind call fail at the null check above.
        this.target = null;

        target.mIvWebThumb = null;
        target.mIvWebPlay = null;
        target.mTvWebPlay = null;

        playCoverView.setOnClickListener(null);
        playCoverView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;
    }
}
