/*
 * Holds per-platform player names parsed from LinkBean's player JSON. Either name may be null.
 */
package cn.ralsavo.android.bean.live

import java.io.Serializable

data class LinkDeviceBean(val android: String?, val ios: String?) : Serializable
