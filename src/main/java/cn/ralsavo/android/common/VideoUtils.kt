package cn.ralsavo.android.common

import android.net.Uri

object VideoUtils {
    /** Variety shows (7) and documentaries (26) go by section: TYPE_VARIETY_RECORD; other categories by episode: 1. */
    @JvmStatic
    fun judgeVideoType(categoryId: Int): Int = if (categoryId == 7 || categoryId == 26) Constant.TYPE_VARIETY_RECORD else 1

    /** "scheme://host[:port]" of the url. */
    @JvmStatic
    fun getDomainForUrl(url: String?): String {
        val uri = Uri.parse(url ?: return "")
        return uri.scheme + "://" + uri.encodedAuthority
    }
}
