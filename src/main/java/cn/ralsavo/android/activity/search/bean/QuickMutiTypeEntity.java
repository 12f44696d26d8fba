/*
 * A multi-type list entity whose item type starts at 0 until setItem_type changes it; getItemType
 * reports the stored value.
 */
package cn.ralsavo.android.activity.search.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuickMutiTypeEntity implements MultiItemEntity {

    private int item_type = 0;

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    @Override
    public int getItemType() {
        return item_type;
    }
}
