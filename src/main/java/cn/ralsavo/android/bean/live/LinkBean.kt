/*
 * Describes one playable link. It is Serializable and also Parcelable by hand, with the parcel
 * constructor and writeToParcel mirroring each other. getPlayer turns the raw player JSON into an
 * uppercase player type.
 */
package cn.ralsavo.android.bean.live

import android.os.Parcel
import android.os.Parcelable

import cn.ralsavo.android.enum_.RalsavoPlayerType

import com.google.gson.GsonBuilder

import java.io.Serializable

data class LinkBean(
    val sourceId: Int,//直播源Id or 连接ID
    val sourceName: String,//直播源名字
    val playbackDays: Int,//回看天数
    val id: Int,//连接ID
    val mandatory: Int,
    val url: String?,//播放url
    val quality: Int,
    private val player: String?,
    val fullScreen:Int,
    val autoPlay:Int,
    val sourceImage:String?,
    val userAgent:String?
) : Serializable,Parcelable {

    /**
     * This reads fields in exactly the order writeToParcel writes them. Any reordering or added
     * field must change both places. The !! throws if sourceName was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The write order here is the contract with the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sourceId)
        parcel.writeString(sourceName)
        parcel.writeInt(playbackDays)
        parcel.writeInt(id)
        parcel.writeInt(mandatory)
        parcel.writeString(url)
        parcel.writeInt(quality)
        parcel.writeString(player)
        parcel.writeInt(fullScreen)
        parcel.writeInt(autoPlay)
        parcel.writeString(sourceImage)
        parcel.writeString(userAgent)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Android's Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<LinkBean> {
        override fun createFromParcel(parcel: Parcel): LinkBean {
            return LinkBean(parcel)
        }

        override fun newArray(size: Int): Array<LinkBean?> {
            return arrayOfNulls(size)
        }
    }

    // The raw player field is JSON; resolve the Android player type, falling back to WEB
    fun getPlayer(): String {
        val player = player
        var playerDefault = RalsavoPlayerType.WEB.playerType
        if (player != null && player.isNotEmpty()) {
            // For example, the JSON {"android":"exo"} parses to android = "exo". Malformed JSON
            // makes Gson throw instead of falling back to WEB.
            val playerBean = GsonBuilder().create().fromJson(player, LinkDeviceBean::class.java)
            // If the JSON has no android key, the value stays WEB. Otherwise "exo" becomes "EXO",
            // uppercased in the default locale.
            if (playerBean.android != null) playerDefault = playerBean.android.toUpperCase()
        }
        return playerDefault
    }

    /**
     * Only the value 1 counts as true, and any other number means false. The same rule holds for
     * isFullScreen.
     */
    fun isAutoPlay() : Boolean{
        return autoPlay == 1
    }
    fun isFullScreen() : Boolean{
        return fullScreen == 1
    }

    /**
     * The output leaves out mandatory, fullScreen, autoPlay, sourceImage and userAgent.
     */
    override fun toString(): String {
        return "LinkBean(sourceId=$sourceId, sourceName='$sourceName', playbackDays=$playbackDays, id=$id, url=$url, quality=$quality, player=$player)"
    }
}
