/*
 * Builds a filter key string from six IDs through chained setters, each returning the same
 * builder. Each field starts at a default and its setter overwrites it. build joins the fields in
 * a fixed order, so the order of setter calls doesn't matter. Lint checks category, sort and other
 * values against the companion constants.
 */
package cn.ralsavo.android.bean

import androidx.annotation.IntDef

class QuickFilterConditionBuilder {

    /**
     * The category part has no leading '#' because it starts the string, while every other field
     * carries its own '#' so build can simply concatenate them.
     */
    private var categoryId: String = "0"
    private var typeId: String = "#0"
    private var areaId: String = "#0"
    private var yearId: String = "#0"
    private var sortId: String = "#0"
    private var otherId: String = "#0"

    fun categoryID(@CATEGORY_ID category_id: Int): QuickFilterConditionBuilder {
        categoryId = category_id.toString()
        return this
    }

    fun sortID(@SORT_ID sort_id: Int): QuickFilterConditionBuilder {
        sortId = "#$sort_id"
        return this
    }

    fun otherID(@OTHER_ID other_id: Int): QuickFilterConditionBuilder {
        otherId = "#$other_id"
        return this
    }

    /**
     * Type, area and year accept any Int, since no IntDef limits them.
     */
    fun typeID(type_id: Int): QuickFilterConditionBuilder {
        typeId = "#$type_id"
        return this
    }

    fun areaID(area_id: Int): QuickFilterConditionBuilder {
        areaId = "#$area_id"
        return this
    }

    fun yearID(year_id: Int): QuickFilterConditionBuilder {
        yearId = "#$year_id"
        return this
    }

    /**
     * For example, categoryID(CATEGORYID_MOVIE).sortID(SORT_SCORE) with the rest at defaults gives
     * "3" + "#0" + "#0" + "#0" + "#2" + "#0" = "3#0#0#0#2#0".
     */
    fun build(): String =
        // 模版"0#0#0#0#0#0":分类ID#类型#地区#年代#排序#其他
        categoryId + typeId + areaId + yearId + sortId + otherId

    companion object {
        //-----------------------------------------------一级分类ID
        const val CATEGORYID_UNKNOWN: Int = 0//默认
        const val CATEGORYID_TV: Int = 2//电视剧
        const val CATEGORYID_MOVIE: Int = 3//电影
        const val CATEGORYID_ANIME: Int = 6//动漫
        const val CATEGORYID_VARIETY: Int = 7//综艺
        const val CATEGORYID_CHILD: Int = 25//少儿
        const val CATEGORYID_RECORD: Int = 26//纪录

        //-----------------------------------------------二级分类排序ID
        const val SORT_HOT: Int = 0//按人气
        const val SORT_NEW: Int = 1//按更新时间
        const val SORT_SCORE: Int = 2//按评分

        //-----------------------------------------------二级分类其他类型ID
        const val OTHER_ALL: Int = 0//所有影视
        const val OTHER_TRAILER: Int = 1//有预告片
        const val OTHER_GOOD: Int = 2//优质影片
        const val OTHER_RECOMMAND: Int = 3//编辑推荐
    }


    //------------------------------------annotation---------------------
    @IntDef(
        CATEGORYID_UNKNOWN,
        CATEGORYID_TV,
        CATEGORYID_MOVIE,
        CATEGORYID_ANIME,
        CATEGORYID_VARIETY,
        CATEGORYID_CHILD,
        CATEGORYID_RECORD
    )
    /**
     * SOURCE retention keeps the annotation out of compiled code, so an unlisted Int only draws a
     * lint warning and still reaches the setter.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class CATEGORY_ID

    @IntDef(SORT_HOT, SORT_NEW, SORT_SCORE)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class SORT_ID

    @IntDef(OTHER_ALL, OTHER_TRAILER, OTHER_GOOD, OTHER_RECOMMAND)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class OTHER_ID
}
