// Replacement for MagicIndicator: a title made of any content view; its listener is told of selection and scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {
    private OnPagerTitleChangeListener mListener;

    public CommonPagerTitleView(Context context) { super(context); }

    public void setContentView(int layoutId) {
        removeAllViews();
        // The view keeps the size its XML root asks for, unlike the library, which inflates
        // without a parent and adds it at MATCH_PARENT both ways.
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public OnPagerTitleChangeListener getOnPagerTitleChangeListener() { return mListener; }
    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener l) { mListener = l; }

    @Override public void onSelected(int index, int totalCount) { if (mListener != null) mListener.onSelected(index, totalCount); }
    @Override public void onDeselected(int index, int totalCount) { if (mListener != null) mListener.onDeselected(index, totalCount); }
    @Override public void onLeave(int index, int totalCount, float p, boolean ltr) { if (mListener != null) mListener.onLeave(index, totalCount, p, ltr); }
    @Override public void onEnter(int index, int totalCount, float p, boolean ltr) { if (mListener != null) mListener.onEnter(index, totalCount, p, ltr); }

    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);
        void onDeselected(int index, int totalCount);
        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
