/*
 * Carries two string lists, keys newly favored and keys unfavored, so one event can report changes
 * in both directions at once.
 */
package cn.ralsavo.android.bean.event;

import java.util.List;

/**
 * 收藏状态改变通知
 */
public class QuickFavorChangedEvent {
    public List<String> favorList;
    public List<String> unFavorList;

    public QuickFavorChangedEvent(List<String> favorList, List<String> unFavorList) {
        this.favorList = favorList;
        this.unFavorList = unFavorList;
    }
}
