/*
 * Pairs the selected quality index with its display name; both are set once in the constructor.
 */
package cn.ralsavo.android.bean.event;

/**
 * 切选择换清晰度事件
 */
public class QuickQualityEvent {
    public int selectIndex;
    public String qualityName;

    public QuickQualityEvent(int selectIndex, String qualityName) {
        this.selectIndex = selectIndex;
        this.qualityName = qualityName;
    }
}
