// Replacement for MagicIndicator: a horizontal (scrolling, or in adjust mode evenly split) row of the adapter's titles
// with its indicator under them, following the pager's scroll and selection.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitleContainer;
    private HorizontalScrollView mScrollView;
    private IPagerIndicator mIndicator;
    private final List<PositionData> mPositions = new ArrayList<>();
    private int mSelected;

    public CommonNavigator(Context context) { super(context); }

    public CommonNavigatorAdapter getAdapter() { return mAdapter; }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        init();
    }

    public boolean isAdjustMode() { return mAdjustMode; }

    public boolean getAdjustMode() { return mAdjustMode; }

    public void setAdjustMode(boolean adjustMode) { mAdjustMode = adjustMode; }

    @Override
    public void onAttachToMagicIndicator() { init(); }

    private void init() {
        removeAllViews();
        if (mAdapter == null) return;
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (!(title instanceof View)) continue;
            LinearLayout.LayoutParams lp = mAdjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView((View) title, lp);
        }
        mIndicator = mAdapter.getIndicator(getContext());
        // Because it is added after the titles, the indicator draws over them, unlike the library,
        // which keeps it beneath unless indicator-on-top is set.
        if (mIndicator instanceof View) content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(Math.min(mSelected, Math.max(count - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) return;
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData d = new PositionData();
            d.left = v.getLeft();
            d.top = v.getTop();
            d.right = v.getRight();
            d.bottom = v.getBottom();
            mPositions.add(d);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
            mIndicator.onPageScrolled(mSelected, 0f, 0);
        }
    }

    private IPagerTitleView title(int i) {
        return mTitleContainer != null && i >= 0 && i < mTitleContainer.getChildCount() ? (IPagerTitleView) mTitleContainer.getChildAt(i) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitleContainer == null) return;
        int total = mTitleContainer.getChildCount();
        if (positionOffset > 0f) {
            IPagerTitleView from = title(position), to = title(position + 1);
            // leftToRight is always true here, unlike the library, which works out the scroll
            // direction from successive offsets.
            if (from != null) from.onLeave(position, total, positionOffset, true);
            if (to != null) to.onEnter(position + 1, total, positionOffset, true);
        }
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        if (mTitleContainer == null) return;
        int total = mTitleContainer.getChildCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView t = title(i);
            if (i == position) {
                t.onSelected(i, total);
                t.onEnter(i, total, 1f, true);
            } else {
                t.onDeselected(i, total);
                t.onLeave(i, total, 1f, true);
            }
        }
        // The indicator gets onPageScrolled at offset 0 instead of the library's onPageSelected
        // call.
        if (mIndicator != null) mIndicator.onPageScrolled(position, 0f, 0);
        // The row scrolls only on selection, unlike the library, whose default follow-touch also
        // scrolls it during onPageScrolled.
        if (!mAdjustMode && position < total) {
            View v = mTitleContainer.getChildAt(position);
            mScrollView.smoothScrollTo(Math.max(0, (v.getLeft() + v.getRight()) / 2 - getWidth() / 2), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
