/*
 * Holds one channel with mutable program and group fields, and converts it into a GetChannelBean.
 */
package cn.ralsavo.android.bean.live

import java.io.Serializable

class RalsaVoChannelBean(
	val image: String?,
	val screenshotImage: String?,
	val cibnImage: String?,
	val name: String?,
	val id: Int,
	private val vip: Int,
	val status: Int,
	var programName: String?,
	var programName2: String?,
	var groupId: Int,
	var imagex: String?,
	var playCount: String? = "1"
) : Serializable {

	/**
	 * Only a vip value of 1 counts as VIP; 0, 2 or any other value reads as false.
	 */
	val isVip: Boolean get() = vip == 1

	/**
	 * 转换成公司基础频道对象
	 */
	fun convert2GetChannelBean(): GetChannelBean {

		// Most fields are copied across and the raw vip passes through, but enable is always set
		// to 1, playsUpdateTime and isDbType become null, and groupId and playCount are dropped.
		return GetChannelBean(
			id,
			name,
			image,
			imagex,
			screenshotImage,
			cibnImage,
			playsUpdateTime = null,
			vip = vip,
			status = status,
			enable = 1,
			isDbType = null,
			programName = programName,
			programName2 = programName2
		)
	}
}
