/*
 * Carries one int network type; the constructor stores it without validation.
 */
package cn.ralsavo.android.bean.event;

/**
 * 网络状态改变事件
 */
public class QuickNetChangedEvent {
    public int netType;

    public QuickNetChangedEvent(int netType) {
        this.netType = netType;
    }
}
