/*
 * Holds live configuration values, each a nullable string, in an object that supports Java
 * serialization.
 */
package cn.ralsavo.android.bean.live

import java.io.Serializable

class LiveConfigBean (

	val APPID: String?,
	val CITYID: String?,
	val LIVESELFOSSDOMAIN: String?,
	val LIVEDISCOVERMODULEUSABLE: String?,
	val LIVEPLAYSTOP: String?,
	val LIVEVIPCHANNELSWITCH: String?
) : Serializable
