/*
 * Wraps any content object with an item type so a BaseRecyclerViewAdapterHelper multi-type list
 * can choose a layout per row; TYPE_VIDEO and TYPE_AD are the two type values defined here.
 */
package cn.ralsavo.android.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuickVideoMultiBean implements MultiItemEntity {

    public static final int TYPE_VIDEO = 5588003;
    public static final int TYPE_AD = 5588004;
    public Object content;
    private int itemType;

    public QuickVideoMultiBean(int itemType, Object content) {
        this.itemType = itemType;
        this.content = content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
