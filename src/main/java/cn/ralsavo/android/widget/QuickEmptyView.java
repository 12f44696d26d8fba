/*
 * Shows a placeholder inside a list or page, in one of two modes: an empty-data image and message,
 * or a network-error image and refresh text with an optional retry button. All three constructors
 * inflate the same layout into this LinearLayout and keep its image, message and retry views. The
 * show methods reset the image and text each time they are called and set this view's own
 * visibility. Callers reach the retry view through getTvRetry to attach their click handling.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralsavo.android.R;

import com.blankj.utilcode.util.ObjectUtils;

/**
 * 空白页和错误页
 */
public class QuickEmptyView extends LinearLayout {

    private View rootView;

    private ImageView mIvEmpty;

    private TextView mTvEmpty;

    private TextView mTvRetry;

    public QuickEmptyView(Context context) {
        this(context, null);
    }

    public QuickEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout as children and returns this view, so
        // rootView is the component itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.v3_layout_empty_view, this);
        mIvEmpty = (ImageView) rootView.findViewById(R.id.iv_empty);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        mTvRetry = (TextView) rootView.findViewById(com.welbevia.extend.ad.R.id.tv_retry);
    }

    public void setEmptyImg(int resId) {
        mIvEmpty.setBackgroundResource(resId);
    }

    public void setEmptyTxt(String txt) {
        mTvEmpty.setText(txt);
    }

    public void setEmptyTxt(int resId) {
        mTvEmpty.setText(resId);
    }

    public void showErrorLayout(boolean isRetry) {
        setEmptyImg(R.drawable.v3_net_error);
        setEmptyTxt(R.string.refresh_data);
        mTvRetry.setVisibility(isRetry ? VISIBLE : GONE);
        // isRetry controls the whole view as well as the button, so false hides the error layout
        // entirely.
        setVisibility(isRetry ? VISIBLE : GONE);
    }

    public void showEmptyLayout(boolean isVisibility) {
        showEmptyLayout(isVisibility, "");
    }

    public void showEmptyLayout(boolean isVisibility, String txt) {
        setEmptyImg(R.drawable.v3_icon_empty1);
        // Both null and an empty string fall back to the default empty message. The one-argument
        // overload always takes this path.
        if (ObjectUtils.isEmpty(txt)) {
            setEmptyTxt(R.string.layout_empty_txt);
        } else {
            setEmptyTxt(txt);
        }
        mTvRetry.setVisibility(GONE);
        setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public TextView getTvRetry() {
        return mTvRetry;
    }

    @Override
    public LinearLayout getRootView() {
        return rootView.findViewById(R.id.llEmptyViewContainer);
    }
}
