/*
 * Carries the int position of the chosen definition entry, set by the constructor.
 */
package cn.ralsavo.android.bean.event;

/**
 * @describe:切换清晰度事件
 */
public class QuickDefinitionEvent {
    public int position;

    public QuickDefinitionEvent(int position) {

        this.position = position;
    }
}
