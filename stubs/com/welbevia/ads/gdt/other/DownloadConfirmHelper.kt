// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.gdt.other

object DownloadConfirmHelper {
    /** Would show the download confirmation dialog; no download is ever offered here. */
    @JvmField
    val DOWNLOAD_CONFIRM_LISTENER: Any = Any()
}
