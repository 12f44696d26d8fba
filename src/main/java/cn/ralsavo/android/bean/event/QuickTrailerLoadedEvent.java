/*
 * Reports a loaded page of trailers with its page number and a finished flag. Page and finished
 * are boxed types, so they may be null and need a check before unboxing.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.bean.QuickTrailer;

import java.util.List;

/**
 * @describe:预告片加载完成事件
 */
public class QuickTrailerLoadedEvent {

    public List<QuickTrailer> mTrailerList;

    public Integer mPage;

    public Boolean mFinish;

    public QuickTrailerLoadedEvent(List<QuickTrailer> mTrailerList, Integer mPage, Boolean mFinish) {
        this.mTrailerList = mTrailerList;
        this.mFinish = mFinish;
        this.mPage = mPage;

    }
}
