// Replacement for NewbieGuide: handle of a guide layer laid over an activity; remove() takes it away.
package com.app.hubert.guide.core;

import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.listener.OnGuideChangedListener;

public class Controller {
    private final View mGuideLayout;
    private final OnGuideChangedListener mListener;

    public Controller(View guideLayout, OnGuideChangedListener listener) {
        mGuideLayout = guideLayout;
        mListener = listener;
    }

    public void remove() {
        if (mGuideLayout == null || !(mGuideLayout.getParent() instanceof ViewGroup)) return;
        ((ViewGroup) mGuideLayout.getParent()).removeView(mGuideLayout);
        if (mListener != null) mListener.onRemoved(this);
    }
}
