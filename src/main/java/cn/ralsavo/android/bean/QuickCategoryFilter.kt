package cn.ralsavo.android.bean

/**
 * 分类筛选
 *
 */
data class QuickCategoryFilter(
    val name: String,
    val img: Int,
    val condition: String,
)
