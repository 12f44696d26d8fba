package cn.ralsavo.android.bean

object QuickVideo2Bean {
    /**
     * Every field has a default, so this builds with no arguments; sections left unset stay null
     * and must be null-checked.
     */
    data class QuickVideoAdBean(
        var Mode: Int = 0,
        var SkipTime: Int = 0,
        var switch: Int = 0,
        var First: First? = null,
        var Second: Second? = null,
        var Third: Third? = null
    )

    data class First(
        var Down: Down? = null
    )

    /**
     * Same shape as Third; First carries only Down.
     */
    data class Second(
        var Down: Down? = null,
        var Centre: Centre? = null
    )

    data class Third(
        var Down: Down? = null,
        var Centre: Centre? = null
    )

    data class Down(
        var Title: String = "",
        var Subtitle: String = "",
        var Button: String = "",
        var Buttons: String = "",
        var Reward: Reward? = null
    )

    data class Reward(
        var Text: String = "",
        var Time: String = ""
    )

    data class Centre(
        var Title: String = "",
        var Subtitle: String = "",
        var Continue: String = "",
        var Close: String = ""
    )
}
