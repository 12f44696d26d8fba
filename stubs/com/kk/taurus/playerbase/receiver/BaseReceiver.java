// Replacement for PlayerBase: a receiver with its context, its group's values and a way to send events to the video view.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseReceiver implements IReceiver {
    private final Context mContext;
    private IReceiverGroup mGroup;
    private String mKey;
    private OnReceiverEventListener mListener;

    public BaseReceiver(Context context) { mContext = context; }

    @Override public final void bindGroup(IReceiverGroup group, String key) { mGroup = group; mKey = key; }
    @Override public final void bindReceiverEventListener(OnReceiverEventListener l) { mListener = l; }
    @Override public void onReceiverBind() { }
    @Override public void onReceiverUnBind() { }
    @Override public String getKey() { return mKey; }

    protected final Context getContext() { return mContext; }

    protected final GroupValue getGroupValue() { return mGroup.getGroupValue(); }

    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (mListener != null) mListener.onReceiverEvent(eventCode, bundle);
    }

    protected final void requestPause(Bundle bundle) { notifyReceiverEvent(-66001, bundle); }

    protected final void requestResume(Bundle bundle) { notifyReceiverEvent(-66003, bundle); }

    /**
     * Only pause, resume and seek requests exist here; PlayerBase's receiver also offers stop,
     * replay, retry and reset requests.
     */
    protected final void requestSeek(Bundle bundle) { notifyReceiverEvent(-66005, bundle); }
}
