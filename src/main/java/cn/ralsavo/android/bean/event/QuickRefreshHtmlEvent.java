/*
 * Empty holder with no state; only its type is matched.
 */
package cn.ralsavo.android.bean.event;

/**
 * 刷新H5事件
 */
public class QuickRefreshHtmlEvent {

    public QuickRefreshHtmlEvent() {
    }
}
