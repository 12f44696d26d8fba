/*
 * Reports an episode choice: its index, the chosen QuickVideoPart, and a flag that is set when the
 * choice comes with a source weight switch, so receivers can tell the two cases apart.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.bean.QuickVideoPart;

/**
 * @describe:分集选择事件
 */
public class QuickVideoPartChooseEvent {
    public int selectIndex;
    public QuickVideoPart videoPart;
    public boolean isSourceWeightChanging;

    public QuickVideoPartChooseEvent(int selectIndex, QuickVideoPart videoPart, boolean isSourceWeightChanging) {
        this.selectIndex = selectIndex;
        this.videoPart = videoPart;
        this.isSourceWeightChanging = isSourceWeightChanging;
    }
}
