/*
 * Plain holder of nullable device, version, network and channel strings, plus a required Data
 * payload.
 */
package cn.ralsavo.android.bean

class LogEnterBody(
    val device_id: String?,
    val cid: String?,
    val ver: String?,
    val phone: String?,
    val network: String?,
    val channel: String?,
    val data: Data
)
