/*
 * Carries a method name, a nullable source list and a nullable domain, and is Java-serializable.
 */
package cn.ralsavo.android.bean

import java.io.Serializable

class VideoParserBean(
    val method: String,
    val sources: List<VideoParseInfo>?,
    val domain: String?
) : Serializable
