package cn.ralsavo.android.widget;

/**
 * Callback telling a listener that scrolling reached the bottom or the top.
 */
public interface QuickOnBottomListener {
    /**
     * 到达底部
     */
    void onBottom();

    /**
     * 到达顶部
     */
    void onTop();
}
