/*
 * Has no fields; posting an instance is itself the whole message.
 */
package cn.ralsavo.android.bean.event;

/**
 * @describe:登录事件
 */
public class QuickLoginEvent {
    public QuickLoginEvent() {

    }
}
