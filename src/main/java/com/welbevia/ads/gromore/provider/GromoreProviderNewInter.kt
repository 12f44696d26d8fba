/*
 * Loads a full-screen video ad through the TTAdSdk for an alias and shows it as soon as it loads.
 * requestNewInterAd stores the listener, alias and provider type in fields. It then builds a
 * vertical slot from the alias's code id and starts the load, whose listener forwards each result
 * to the inherited callback methods. showNewInterAd reads those fields from inside its
 * argument-free interaction callbacks, so it relies on a request having set them first.
 * destroyNewInterAd releases the mediation manager of the last stored ad.
 */
package com.welbevia.ads.gromore.provider

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.welbevia.ads.core.listener.NewInterListener
import com.welbevia.ads.gromore.TogetherAdGroMore
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

internal abstract class GromoreProviderNewInter : GromoreProviderInter() {

    private var mActivity: Activity? = null

    private var mAdProviderType: String? = null
    private var mListener: NewInterListener? = null
    private var mAlias: String? = null
    private var mTTFullScreenVideoAd: TTFullScreenVideoAd? = null

    override fun requestNewInterAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        listener: NewInterListener
    ) {

        // Kept in fields because the interaction listener built in showNewInterAd gets no request
        // arguments and must report to the same listener and alias.
        mListener = listener
        mAlias = alias
        mAdProviderType = adProviderType
        mActivity = activity
        callbackNewInterStartRequest(adProviderType, alias, listener)
        // orientation 1: vertical
        val adSlot =
            AdSlot.Builder().setCodeId(TogetherAdGroMore.idMapGroMore[alias]).setOrientation(1)
                .build()

        val iTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        iTTAdNative.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {

                // Reports the failure to the listener, then logs a Fail event whose detail joins
                // code and message, so code 20001 with message "x" gives "20001_x".
                override fun onError(errCode: Int, errMsg: String?) {
                    callbackNewInterFailed(adProviderType, alias, listener, errCode, errMsg)

                    AdUmengEvent.adProviderAction(
                        mAlias ?: "",
                        AdActionType.Fail,
                        mAdProviderType ?: "",
                        "${errCode}_${errMsg}"
                    )
                }

                override fun onFullScreenVideoCached() {
                    callbackNewInterCached(adProviderType, listener)
                }

                // Stores the ad and shows it at once with the requesting activity, so a successful
                // load needs no separate show call; the Boolean result is ignored here.
                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    mTTFullScreenVideoAd = ad
                    callbackNewInterLoaded(adProviderType, alias, listener)
                    showNewInterAd(activity)
                }

                // This cached overload also replaces the stored ad, so any later show uses the
                // instance it delivers.
                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    mTTFullScreenVideoAd = ad
                    callbackNewInterCached(adProviderType, listener)
                }
            })

    }

    override fun showNewInterAd(activity: Activity): Boolean {
        "activity = ${activity.isFinishing} ad = ${null == mTTFullScreenVideoAd}"
        // Shows only if the activity is not finishing and an ad has been stored; otherwise it
        // returns false without attaching a listener.
        if (!activity.isFinishing && null != mTTFullScreenVideoAd) {
            // The interaction listener is set before showFullScreenVideoAd so the show event is
            // reported through it.
            mTTFullScreenVideoAd?.setFullScreenVideoAdInteractionListener(object :
                TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

                override fun onAdShow() {
                    callbackNewInterShow(mAdProviderType!!, mListener!!)
                    AdUmengEvent.adProviderAction(
                        mAlias ?: "",
                        AdActionType.Show,
                        mAdProviderType ?: ""
                    )
                }

                override fun onAdVideoBarClick() {
                    callbackNewInterClicked(mAdProviderType!!, mListener!!)
                    AdUmengEvent.adProviderAction(
                        mAlias ?: "",
                        AdActionType.Click,
                        mAdProviderType ?: ""
                    )
                }

                // Close is passed to the listener but, unlike show and click, logs no statistics
                // event.
                override fun onAdClose() {
                    callbackNewInterClosed(mAdProviderType!!, mListener!!)
                }

                override fun onVideoComplete() {
                }

                override fun onSkippedVideo() {
                }

            })
            mTTFullScreenVideoAd?.showFullScreenVideoAd(activity)
            return true
        }
        return false
    }

    /**
     * Does nothing when no ad has been stored; otherwise it destroys only the ad's mediation
     * manager, leaving the field set.
     */
    override fun destroyNewInterAd() {
        mTTFullScreenVideoAd?.let {
            if (null != it.mediationManager) {
                it.mediationManager?.destroy()
            }
        }
    }
}
