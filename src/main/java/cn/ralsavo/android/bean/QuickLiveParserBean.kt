/*
 * Holds a parse method name with an optional source list and domain, either of which may be null.
 */
package cn.ralsavo.android.bean

class QuickLiveParserBean(
    val method: String,
    val sources: List<String>?,
    val domain: String?
)
