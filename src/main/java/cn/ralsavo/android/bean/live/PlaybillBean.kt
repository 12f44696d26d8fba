/*
 * Describes one playbill entry with its timing, channel and playback fields. Extending LitePal's
 * DataSupport lets the entry be saved through LitePal, and Gson maps the JSON key id onto
 * playbillId.
 */
package cn.ralsavo.android.bean.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.litepal.crud.DataSupport

data class PlaybillBean(
		val viewpoint: Int,
		val isBlacklist: String?,
		val playEndTime: String?,
		val title: String?,
		val playStartTime: String?,
		val external: Int,
		val playDate: String?,
		val playback: String?,
		@SerializedName("id") val playbillId: Int,
		val cntvId: Int,
		val channelId: String?,
		var channelName: String?,
		val status: Int,
		val enable: Int,
		var maxPlaybackDay: Int = 0,

		) : DataSupport(), Serializable {

	/**
	 * 通过external属性，判断节目是否需要蒙层.
	 * @return {@code true}表示节目需要蒙层，{@code false}表示节目不需要蒙层
	 */
	fun programIsMask(): Boolean {
		// Only an external value of exactly 2 asks for a mask; 0, 1 or any other value gives
		// false.
		return external == 2
	}

	// maxPlaybackDay is not part of the text form
	override fun toString(): String {
		// Written out by hand rather than generated, so a field added to the constructor shows up
		// here only if it is also listed.
		return "PlaybillBean(viewpoint=$viewpoint, isBlacklist=$isBlacklist, playEndTime=$playEndTime, " +
				"title=$title, playStartTime=$playStartTime, external=$external, playDate=$playDate, " +
				"playback=$playback, playbillId=$playbillId, cntvId=$cntvId, channelId=$channelId, " +
				"channelName=$channelName, status=$status, enable=$enable)"
	}
}
