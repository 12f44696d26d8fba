/*
 * Carries list-management state: whether all rows are selected, the list length, the number to
 * delete, and the label for the select-all button.
 */
package cn.ralsavo.android.bean.event;

/**
 * 状态改变事件(管理状态/删除状态)
 */
public class QuickViewRefreshEvent {
    /**
     * 是否选中全部（管理态非编辑）
     */
    public boolean isSelectedAll;
    /**
     * 数据大小
     */
    public int dataSize;//当前列表长度
    public String text;//全选按钮展示文案

    public int delSize;//删除多少条记录




    public QuickViewRefreshEvent(boolean isSelectedAll, int dataSize,int delSize,String text) {
        this.isSelectedAll = isSelectedAll;
        this.dataSize = dataSize;
        this.text = text;
        this.delSize=delSize;
    }

    /**
     * The no-argument form leaves every field at its default: false, 0, 0 and null text.
     */
    public QuickViewRefreshEvent() {

    }
}
