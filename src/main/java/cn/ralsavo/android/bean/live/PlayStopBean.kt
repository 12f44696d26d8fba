/*
 * Carries a single integer version and supports Java serialization.
 */
package cn.ralsavo.android.bean.live

import java.io.Serializable

class PlayStopBean (
	val version: Int
) : Serializable
