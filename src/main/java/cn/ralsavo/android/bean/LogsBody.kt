package cn.ralsavo.android.bean

/**
 * cid, status and other are non-null Ints; every string may be null.
 */
class LogsBody(
    val uuid: String?,//唯一标示
    val cid: Int,//渠道id
    val ver: String?,//版本号
    val phone: String?,//设备品牌
    val country: String?,//国家
    val region: String?,//地区
    val city: String?,//城市
    val isp: String?,//运营商
    val net_type: String?,//net_type 网络类型
    val channel: String?,//渠道
    val status: Int,//事件
    val other: Int
)
