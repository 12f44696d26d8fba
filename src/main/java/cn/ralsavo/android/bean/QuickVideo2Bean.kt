/*
 * Gson maps a JSON object onto this tree of data classes. QuickVideoAdBean holds top-level
 * integers and three optional stages. Each stage has a Down text block, and the second and third
 * also have a Centre block.
 */
package cn.ralsavo.android.bean

import com.google.gson.annotations.SerializedName

object QuickVideo2Bean {
    /**
     * Every parameter has a default, so Kotlin adds a no-arg constructor, which Gson uses. Keys
     * missing from the JSON keep their defaults, so an absent SkipTime stays 0. switch has no
     * annotation, so it matches by its own name.
     */
    data class QuickVideoAdBean(
        @SerializedName("Mode") var mode: Int = 0,
        @SerializedName("SkipTime") var skipTime: Int = 0,
        var switch: Int = 0,
        @SerializedName("First") var first: First? = null,
        @SerializedName("Second") var second: Second? = null,
        @SerializedName("Third") var third: Third? = null
    )

    data class First(
        @SerializedName("Down") var down: Down? = null
    )

    data class Second(
        @SerializedName("Down") var down: Down? = null,
        @SerializedName("Centre") var centre: Centre? = null
    )

    data class Third(
        @SerializedName("Down") var down: Down? = null,
        @SerializedName("Centre") var centre: Centre? = null
    )

    data class Down(
        @SerializedName("Title") var title: String = "",
        @SerializedName("Subtitle") var subtitle: String = "",
        @SerializedName("Button") var button: String = "",
        @SerializedName("Buttons") var buttons: String = "",
        @SerializedName("Reward") var reward: Reward? = null
    )

    data class Reward(
        @SerializedName("Text") var text: String = "",
        @SerializedName("Time") var time: String = ""
    )

    /**
     * continue is a Kotlin keyword, so the property needs backticks.
     */
    data class Centre(
        @SerializedName("Title") var title: String = "",
        @SerializedName("Subtitle") var subtitle: String = "",
        @SerializedName("Continue") var `continue`: String = "",
        @SerializedName("Close") var close: String = ""
    )
}
