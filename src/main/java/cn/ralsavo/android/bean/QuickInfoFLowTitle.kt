/*
 * Describes one entry of a multi-type list, either a classify title or classify content, plus its
 * colours, image and parameters. Serializable lets it travel in a Bundle.
 */
package cn.ralsavo.android.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class QuickInfoFLowTitle constructor(
    var id: Int = 0,
    var name: String = "",
    var color: String = "#595959",
    var htcolor: String = "#3A7CEC",
    var image: String = "",
    var param: String = "",
    var status: String? = "",
    var sequence: String? = "",
    var multiItemType: Int = TYPE_CLASSIFY_CONTENT
) : Serializable, MultiItemEntity {
    /**
     * The adapter picks the layout from this value, which is 100 for a title and 101 for content,
     * the default.
     */
    override val itemType: Int
        get() = multiItemType


    companion object {
        val TYPE_CLASSIFY_TITLE = 100
        val TYPE_CLASSIFY_CONTENT = 101
    }

}
