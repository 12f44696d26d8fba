package cn.ralsavo.android.bean.live

import java.io.Serializable

/**
 * 快速刷新节目信息实体类
 */
class QuickRefreshProgram (
	val isAutoScroll: Boolean,
	val playDate: String?
) :
	Serializable
