/*
 * Describes one section of the index page for a multi-type adapter. itemType picks the layout. The
 * caller fills indexModelList, content or adAlias, depending on which layout the section needs.
 */
package cn.ralsavo.android.bean.index

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuickIndexMultiItemBean(override val itemType: Int) : MultiItemEntity {

    /**
     * These are lateinit, so reading one before it is set throws
     * UninitializedPropertyAccessException. Code that reads them must be sure the builder assigned
     * them for this itemType.
     */
    lateinit var indexModelList: QuickIndexModelList
    lateinit var content: List<*>
    /**
     * An empty string means no ad alias has been set.
     */
    var adAlias = ""

    /**
     * The view-type codes are not contiguous, for example 9, 11 and 184. Check this whole list
     * before adding a code, because a duplicate would send two section kinds to the same layout.
     */
    companion object {
        const val TYPE_AD = 10
        const val TYPE_TWO_X_THREE = 1
        const val TYPE_TWO_X_THREE_DES = 3
        const val TYPE_TWO_X_TWO = 0
        const val TYPE_TWO_X_TWO_DES = 2
        const val TYPE_THREE_X_TWO = 4
        const val TYPE_THREE_X_THREE = 5
        const val TYPE_ONE_AND_TWO_X_TWO = 6
        const val TYPE_ONE_AND_N = 7
        const val TYPE_THREE_X_N = 8
        const val TYPE_INDEX_WEEK_HOT = 9
        const val TYPE_INDEX_ALBUM = 11
        const val TYPE_INDEX_LIST = 12
        const val TYPE_INDEX_CATEGORY = 13
        const val TYPE_RECOMMEND_CATEGORY = 14
        const val TYPE_DRAMA_CATEGORY = 23
        const val TYPE_INDEX_LIVE_HOT = 20
        const val TYPE_TOP_SEARCH = 21
        const val TYPE_ONE_AND_THREE_X_TWO = 35
        const val TYPE_TWO_X_FOUR = 115
        const val TYPE_FOUR_X_TWO = 114
        const val TYPE_LIVE_CATEGORY = 184
        const val TYPE_DRAMA = 37
        const val TYPE_INDEX_DRAMA_LIST = 40

        //广告
        const val TYPE_AD_GDT = 16//广点通
        const val TYPE_AD_CSJ = 18//穿山甲
        const val TYPE_INDEX_BYTEDANCE = 39//穿山甲

        const val TYPE_ONE_ROW_FLLOW =19//一行流
    }
}
