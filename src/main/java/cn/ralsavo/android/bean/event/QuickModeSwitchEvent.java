/*
 * Carries one int mode value chosen by the sender; no range check is done here.
 */
package cn.ralsavo.android.bean.event;

public class QuickModeSwitchEvent {
    public int mode;

    public QuickModeSwitchEvent(int mode) {
        this.mode = mode;
    }

}
