/*
 * Carries the tapped extra-clip position with a string naming the list it came from.
 */
package cn.ralsavo.android.bean.event;

public class QuickTitbitSelectEvent {
    public int position;
    public String location;//花絮所在位置

    public QuickTitbitSelectEvent(int position, String location) {
        this.position = position;
        this.location = location;
    }
}
