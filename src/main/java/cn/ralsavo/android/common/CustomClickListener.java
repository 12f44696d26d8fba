/*
 * Debounces clicks: onClick calls onSingleClick only when more than timeInterval ms (1500 by
 * default) have passed since the last accepted click, and onFastClick otherwise; a rejected click
 * does not restart the window, and with the default interval the first click passes because
 * mLastClickTime starts at 0.
 */
package cn.ralsavo.android.common;

import android.view.View;

/**
 * 描    述：自定义按钮点击事件
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private long mLastClickTime;

    private long timeInterval = 1500L;

    public CustomClickListener() {
    }


    public CustomClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastClickTime) > timeInterval) {
            onSingleClick();
            mLastClickTime = currentTime;
        } else {
            onFastClick();
        }
    }

    protected abstract void onFastClick();

    protected abstract void onSingleClick();

}
