// Replacement for PlayerBase: a receiver with a view laid over the video; the video view attaches it while in its group.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

public abstract class BaseCover extends BaseReceiver {
    private final View mCoverView;

    public BaseCover(Context context) {
        super(context);
        mCoverView = onCreateCoverView(context);
        mCoverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) { onCoverAttachedToWindow(); }
            @Override public void onViewDetachedFromWindow(View v) { onCoverDetachedToWindow(); }
        });
    }

    protected abstract View onCreateCoverView(Context context);

    protected void onCoverAttachedToWindow() { }

    protected void onCoverDetachedToWindow() { }

    public final View getView() { return mCoverView; }

    public final void setCoverVisibility(int visibility) { mCoverView.setVisibility(visibility); }
}
