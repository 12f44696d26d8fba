/*
 * Carries the new children-mode state as a single public boolean, set once by the constructor.
 */
package cn.ralsavo.android.bean.event;

/**
 * @describe:切换儿童模式事件
 */
public class QuickChildrenModeModifyEvent {
    public boolean childrenMode;

    public QuickChildrenModeModifyEvent(boolean childrenMode) {
        this.childrenMode = childrenMode;
    }
}
