// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.gromore.util

import android.content.Context
import android.content.res.Resources

object UIUtils {
    fun dp2px(context: Context?, dpValue: Float): Int =
        (dpValue * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()
}
