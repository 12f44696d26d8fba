/*
 * Scales a pager title between mMinScale and full size as the indicator moves onto or away from
 * it, on top of the colour fade done by the parent class. While selected, it can also show a
 * circle background.
 */
package cn.ralsavo.android.navigator;

import android.content.Context;

import cn.ralsavo.android.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.75f;
    public boolean mIsCircleBg = false;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);   // 实现颜色渐变
        // The scale goes linearly from mMinScale at 0% to 1.0 at 100%. With the default 0.75 and
        // enterPercent 0.5 this gives 0.75 + 0.25 × 0.5 = 0.875.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);    // 实现颜色渐变
        // This mirrors onEnter, going from 1.0 at 0% down to mMinScale at 100%, so leavePercent
        // 0.5 also gives 0.875.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The background is only touched when mIsCircleBg is set, so set it before the indicator
        // first selects this title.
        if(mIsCircleBg){
            setBackgroundResource(R.drawable.shape_fb8c00_circle);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if(mIsCircleBg){
            setBackgroundDrawable(null);
        }
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
