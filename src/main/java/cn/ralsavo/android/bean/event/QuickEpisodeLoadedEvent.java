/*
 * Reports one loaded page of episodes: the parts, the page number, whether loading is finished,
 * and an int direction.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.bean.QuickVideoPart;

import java.util.List;

/**
 * 分集加载完成事件
 */
public class QuickEpisodeLoadedEvent {
    public List<QuickVideoPart> videoPartList;

    public Integer mEposidePage;

    public Boolean mEposideFinish;

    public int direction;

    /**
     * Page and finish are boxed Integer and Boolean, so either may be null; receivers must check
     * before unboxing.
     */
    public QuickEpisodeLoadedEvent(List<QuickVideoPart> videoPartList, Integer mEposidePage, Boolean mEposideFinish, int direction) {
        this.videoPartList = videoPartList;
        this.mEposideFinish = mEposideFinish;
        this.mEposidePage = mEposidePage;
        this.direction = direction;
    }

}
