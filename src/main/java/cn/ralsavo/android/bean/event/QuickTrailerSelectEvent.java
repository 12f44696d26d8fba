/*
 * Carries the tapped trailer position and a location string, the same shape as
 * QuickTitbitSelectEvent.
 */
package cn.ralsavo.android.bean.event;

/**
 * @describe:预告片点击事件
 */
public class QuickTrailerSelectEvent {
    public int position;
    public String location;//预告片所在位置

    public QuickTrailerSelectEvent(int position, String location) {
        this.position = position;
        this.location = location;
    }

}
