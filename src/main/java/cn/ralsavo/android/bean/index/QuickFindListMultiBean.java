/*
 * List row for a multi-type adapter. getItemType returns the type fixed at construction, and
 * content holds the row's payload as Object, which callers cast by that type.
 */
package cn.ralsavo.android.bean.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuickFindListMultiBean implements MultiItemEntity {

    /**
     * 条目类型
     */
    private int itemType;

    public Object content;


    public QuickFindListMultiBean(int itemType, Object content) {
        this.itemType = itemType;
        this.content = content;
    }


    @Override
    public int getItemType() {
        return itemType;
    }


    /**
     * The three type values must stay distinct, because a MultiItemEntity adapter picks the row
     * layout from the returned type.
     */
    public static final int TYPE_AD_CSJ = 5588006;

    public static final int TYPE_AD_GDT = 5588004;

    public static final int TYPE_VIDEO = 5588003;


}
