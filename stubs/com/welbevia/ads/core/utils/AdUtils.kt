// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.utils

import android.content.res.Resources
import android.util.Log
import com.welbevia.ads.core.DispatchType
import com.welbevia.ads.core.TogetherAd
import kotlin.random.Random

val Number.dp: Float get() = toFloat() * Resources.getSystem().displayMetrics.density

@JvmName("toDp")
fun Number.getDp(): Float = dp

fun loge(msg: String) {
    if (TogetherAd.printLogEnable) Log.e("TogetherAd", msg)
}

object DispatchUtil {
    /** Next provider type for [alias]: the highest weight (Priority) or a weighted draw (Random); null when none has weight left. */
    fun getAdProvider(alias: String?, ratioMap: LinkedHashMap<String, Int>): String? {
        val usable = ratioMap.filter { it.value > 0 }
        if (usable.isEmpty()) return null
        if (TogetherAd.mDispatchTypeMap[alias] == DispatchType.Priority) return usable.maxByOrNull { it.value }?.key
        var r = Random.nextInt(usable.values.sum())
        return usable.entries.first { r -= it.value; r < 0 }.key
    }
}
