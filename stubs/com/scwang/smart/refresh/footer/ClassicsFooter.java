// Replacement for SmartRefreshLayout's ClassicsFooter: an arrow and a text that follow the load-more state.
package com.scwang.smart.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class ClassicsFooter extends LinearLayout {
    protected String mTextPulling = "上拉加载更多";
    protected String mTextLoading = "正在加载...";
    protected String mTextFinish = "加载完成";
    protected ImageView mArrowView;
    protected TextView mTitleText;

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArrowView = new ImageView(context);
        mTitleText = new TextView(context);
        addView(mArrowView);
        addView(mTitleText);
        mTitleText.setText(mTextPulling);
    }

    /**
     * The SmartRefreshLayout here never calls this, unlike the library, which calls it on each
     * footer state change.
     */
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        mTitleText.setText(newState == RefreshState.Loading ? mTextLoading
                : newState == RefreshState.LoadFinish ? mTextFinish : mTextPulling);
        mArrowView.setVisibility(newState == RefreshState.PullUpToLoad ? VISIBLE : GONE);
    }
}
