/*
 * Describes a tap in an episode list. It carries the tapped QuickVideoPart, a location string
 * naming the list it sits in, and its int index.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.bean.QuickVideoPart;

/**
 * 分集详情列表点击事件
 */
public class QuickEpisodeListEvent {
    public QuickVideoPart videoPart;
    public String location;//分集所在位置

    public int pos;//位置

    public QuickEpisodeListEvent(QuickVideoPart videoPart, String location, int pos) {
        this.videoPart = videoPart;
        this.location = location;
        this.pos = pos;
    }
}
