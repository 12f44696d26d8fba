/*
 * Adapts AnyThink (TopOn) native ad events to the app's NativeViewListener, tagging each callback
 * with the provider type given at construction. Impressions and clicks are forwarded to the
 * listener. When the ad's video ends, the ad is dismissed through the given
 * NativeViewPreMovieTopon in the same container. The remaining events are ignored.
 */
package com.welbevia.extend.ad.native_.premovie

import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventExListener
import com.welbevia.ads.core.listener.NativeViewListener

class NativeViewPreMovieToponShowNativeListener(
    private val listener: NativeViewListener?,
    private val adProviderType: String,
    private val topon: NativeViewPreMovieTopon,
    private val container: ViewGroup
) : ATNativeEventExListener {
    override fun onAdImpressed(
        view: ATNativeAdView,
        entity: ATAdInfo
    ) {
        listener?.onAdExposed(adProviderType)
    }

    override fun onAdClicked(
        view: ATNativeAdView,
        entity: ATAdInfo
    ) {
        listener?.onAdClicked(adProviderType)
    }

    override fun onAdVideoStart(view: ATNativeAdView) {}
    override fun onAdVideoProgress(
        view: ATNativeAdView,
        progress: Int
    ) {
    }

    override fun onAdVideoEnd(view: ATNativeAdView) {
        // Dismissal goes through topon rather than the listener, so it runs even when listener is
        // null.
        topon.dismissAd(adProviderType, container)
    }

    override fun onAdActReward(
        adInfo: ATAdInfo?,
        type: Int
    ) {
    }

    override fun onAdActRewardSuccess(adInfo: ATAdInfo?) {}
    override fun onDeeplinkCallback(
        view: ATNativeAdView,
        adInfo: ATAdInfo,
        isSuccess: Boolean
    ) {
    }
}
