/*
 * Describes one group node whose startPosition and endPosition are mutable, so a caller can set
 * its range in a list after construction.
 */
package cn.ralsavo.android.bean.live

import java.io.Serializable

class RalsaVoGroupBean(
	val leaves: Int,
	val name: String,
	val rank: Int,
	val id: Int,
	val type: Int,
	val childNodeType: String,
	val parentId: Int,
	val status: Int,
	// 在集合中的起始位置
	var startPosition: Int,
	// 在集合中的结束位置
	var endPosition: Int
) : Serializable
