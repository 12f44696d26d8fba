package cn.ralsavo.android.bean

import java.io.Serializable

/**
 * 本地视频信息
 *
 */
data class LocalVideo(
    val id: Long = 0,
    val name: String = "",
    val path: String = "",
    val duration: Long = 0,
    val size: Long = 0,
    val uri: String = ""
) : Serializable
