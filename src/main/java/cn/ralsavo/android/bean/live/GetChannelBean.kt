/*
 * A channel record that Gson can parse and that LitePal can store, since it extends DataSupport.
 * channelIsMask derives whether the channel is hidden.
 */
package cn.ralsavo.android.bean.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.litepal.crud.DataSupport

class GetChannelBean(
    @SerializedName(value = "id")
    val channelId: Int,
    val name: String?,
    val image: String?,
    val imagex:String?,
    val screenshotImage: String?,
    val cibnImage: String?,
    val playsUpdateTime:String?,
    val vip: Int,
    private val status: Int,
    private val enable: Int,
    var isDbType: String?,
    var programName: String?,
    var programName2: String?
) : DataSupport(), Serializable {
    companion object {
        private const val History = "history"
        private const val Collection = "collection"
        val history = History
        val collection = Collection
    }

    /**
     * Returns true unless status and enable both equal 1. For example, status 1 with enable 0
     * gives true.
     */
    fun channelIsMask(): Boolean {
        return status != 1 || enable != 1
    }
}
