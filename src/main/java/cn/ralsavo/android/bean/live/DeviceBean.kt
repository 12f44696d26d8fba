/*
 * Holds one integer value for android and one for ios, and is Serializable.
 */
package cn.ralsavo.android.bean.live

import java.io.Serializable

class DeviceBean(val android: Int, val ios: Int) : Serializable
