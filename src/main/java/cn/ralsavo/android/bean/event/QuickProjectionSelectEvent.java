/*
 * Carries the int position of the selected projection entry, set by the constructor.
 */
package cn.ralsavo.android.bean.event;

public class QuickProjectionSelectEvent {
    public int position;

    public QuickProjectionSelectEvent(int position) {
        this.position = position;
    }
}
