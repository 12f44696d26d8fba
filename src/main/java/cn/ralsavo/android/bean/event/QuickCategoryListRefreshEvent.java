/*
 * Holds reordered pager titles in a SparseArray keyed by int. The array reference is stored as
 * passed, so later changes made by the sender stay visible to receivers.
 */
package cn.ralsavo.android.bean.event;

import android.util.SparseArray;

import cn.ralsavo.android.bean.QuickPagerTitle;

/**
 * 标题滑动重写排序事件
 */
public class QuickCategoryListRefreshEvent {
    public SparseArray<QuickPagerTitle> titleSparseArray;

    public QuickCategoryListRefreshEvent(SparseArray<QuickPagerTitle> titleSparseArray) {
        this.titleSparseArray = titleSparseArray;
    }
}
