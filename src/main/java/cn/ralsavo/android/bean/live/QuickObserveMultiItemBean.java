/*
 * The item type is fixed at construction and reported through getItemType for the multi-type
 * adapter.
 */
package cn.ralsavo.android.bean.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of the reserved programs list: a program (type 1) or a day header (type 3, weekday in startTime, date in endTime). */
public class QuickObserveMultiItemBean implements MultiItemEntity {
    private final int itemType;
    public PlaybillBean playbillBean;
    /**
     * Both times default to empty strings, so a row built with only its type never holds null
     * here.
     */
    public String startTime = "";
    public String endTime = "";
    public int id;

    /**
     * Leaves playbillBean null and id 0.
     */
    public QuickObserveMultiItemBean(int itemType) {
        this.itemType = itemType;
    }

    public QuickObserveMultiItemBean(int itemType, PlaybillBean playbillBean, String startTime, String endTime, int id) {
        this(itemType);
        this.playbillBean = playbillBean;
        this.startTime = startTime;
        this.endTime = endTime;
        this.id = id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
