/*
 * Has no fields or logic; only its type carries meaning.
 */
package cn.ralsavo.android.bean.event;

/**
 * 退出播放页面
 */
public class QuickExitActivityEvent {
    public QuickExitActivityEvent() {
    }
}
