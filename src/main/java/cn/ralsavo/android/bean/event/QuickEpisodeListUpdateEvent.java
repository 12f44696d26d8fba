/*
 * Carries a list of episodes with the page number it belongs to. The list reference is stored as
 * passed, so a null or empty list reaches receivers unchanged.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.bean.QuickVideoPart;

import java.util.List;

/**
 * @describe: 更新分集检验
 */
public class QuickEpisodeListUpdateEvent {
    public List<QuickVideoPart> videoPart;
    public int currentPage;

    public QuickEpisodeListUpdateEvent(List<QuickVideoPart> videoPart, int currentPage) {
        this.videoPart = videoPart;
        this.currentPage = currentPage;
    }
}
