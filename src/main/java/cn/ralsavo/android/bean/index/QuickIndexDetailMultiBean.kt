/*
 * Wraps one row of a multi-type list: itemType tells the adapter which layout to use, and content
 * holds untyped data that the matching layout must cast back.
 */
package cn.ralsavo.android.bean.index

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuickIndexDetailMultiBean(override val itemType: Int, var content: Any) : MultiItemEntity {

    /**
     * Each code must stay distinct, or two layouts would share one view type.
     */
    companion object {
        const val TYPE_VIDEO = 5588001
        const val TYPE_GAME = 5588003
        const val TYPE_VIDEO_LiVE = 5588004
        const val TYPE_VIDEO_SHORT = 5588005
        const val TYPE_VIDEO_ALBUM = 5588006
        const val TYPE_VIDEO_LONG = 5588007
        const val TYPE_VIDEO_INDEX_MODEL = 5588008
        const val TYPE_AD = 5588002
        const val TYPE_VIDEO_LEFT_RIGHT = 5588016
        const val TYPE_DRAMA = 5588018
    }
}
