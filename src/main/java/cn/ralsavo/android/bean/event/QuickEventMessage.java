/*
 * Wraps one public boolean flag, fixed at construction, with no other state.
 */
package cn.ralsavo.android.bean.event;

public class QuickEventMessage {
    public boolean flag;

    public QuickEventMessage(boolean flag) {
        this.flag = flag;
    }
}
