/*
 * Pairs a selected index with a QuickSourceWeight. Unlike QuickSourceWeightEvent it has no origin
 * field, so both values come only from its single constructor.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.bean.QuickSourceWeight;

/**
 * @describe:标记事件的源权重
 */
public class QuickDownloadSourceWeightEvent {
    public int selectIndex;
    public QuickSourceWeight mSourceWeight;

    public QuickDownloadSourceWeightEvent(int selectIndex, QuickSourceWeight mSourceWeight) {
        this.selectIndex = selectIndex;
        this.mSourceWeight = mSourceWeight;
    }
}
