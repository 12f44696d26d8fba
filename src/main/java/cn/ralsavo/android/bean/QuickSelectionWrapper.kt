/*
 * Wraps a possibly null item for a sectioned list, where isHeader meets SectionEntity and header
 * holds the title text.
 */
package cn.ralsavo.android.bean

import com.chad.library.adapter.base.entity.SectionEntity

class QuickSelectionWrapper<T>(
    val t: T?,
    override val isHeader: Boolean = false,
    var header: String = "",
    val isFooter: Boolean = false
) : SectionEntity
