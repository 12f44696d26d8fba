// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core

import android.content.Context
import android.widget.ImageView
import com.welbevia.ads.core.entity.AdProviderEntity
import com.welbevia.ads.core.listener.AllAdListener

fun interface ImageLoader {
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String)
}

enum class DispatchType { Priority, Random }

object TogetherAd {
    var mImageLoader: ImageLoader? = null
    /** Longest wait for one request chain, in ms. */
    var maxFetchDelay = 4000L
    /** When a provider fails, the next one of the ratio map is asked. */
    var failedSwitchEnable = true
    var printLogEnable = false
    var allAdListener: AllAdListener? = null
    val mDispatchTypeMap = HashMap<String, DispatchType>()
    val mProviders = LinkedHashMap<String, AdProviderEntity>()
    private var mPublicProviderRatio = LinkedHashMap<String, Int>()

    fun setCustomImageLoader(imageLoader: ImageLoader) {
        mImageLoader = imageLoader
    }

    fun setPublicProviderRatio(ratioMap: LinkedHashMap<String, Int>) {
        mPublicProviderRatio = ratioMap
    }

    fun getPublicProviderRatio(): LinkedHashMap<String, Int> = mPublicProviderRatio

    fun addProvider(entity: AdProviderEntity) {
        mProviders[entity.providerType] = entity
    }
}
