/*
 * Callbacks for a vertical pre-movie ad, each identified by the ad provider type. Every method has
 * a default body, so implementers override only what they need.
 */
package com.welbevia.extend.ad.premovie.vertical

import com.welbevia.ads.core.listener.BaseListener

interface VerticalPremoveAdListener : BaseListener {
    /**
     * 广告曝光回调
     */
    fun onAdExpose(providerType: String) {}

    /**
     * 广告点击回调
     *
     * @param providerType 广告平台类型
     */
    fun onAdClicked(providerType: String) {}

    /**
     * 广告关闭回调
     *
     * @param providerType 广告平台类型
     */
    fun onAdClose(providerType: String) {}

    fun onAdLoaded(providerType: String) {}

    /**
     * These overrides only delegate to BaseListener's own implementations, so they keep its
     * behaviour unchanged.
     */
    override fun onAdStartRequest(providerType: String) {
        super.onAdStartRequest(providerType)
    }

    override fun onAdFailed(providerType: String, errorMsg: String?) {
        super.onAdFailed(providerType, errorMsg)
    }

    override fun onAdFailedAll(errorMsg: String?) {
        super.onAdFailedAll(errorMsg)
    }
}
