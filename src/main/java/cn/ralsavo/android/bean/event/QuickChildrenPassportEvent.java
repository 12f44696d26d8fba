/*
 * Has no fields or logic; only the type itself distinguishes this event.
 */
package cn.ralsavo.android.bean.event;

/**
 * @describe:切换儿童模式事件
 */
public class QuickChildrenPassportEvent {
    public QuickChildrenPassportEvent() {

    }
}
