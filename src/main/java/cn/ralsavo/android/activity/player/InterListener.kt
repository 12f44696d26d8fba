/*
 * Implements every VerticalPremoveAdListener callback with an empty body, so an instance can be
 * passed where a listener is required while all ad events are ignored.
 */
package cn.ralsavo.android.activity.player

import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener

class InterListener : VerticalPremoveAdListener {
    override fun onAdStartRequest(providerType: String) {

    }

    override fun onAdLoaded(providerType: String) {

    }

    override fun onAdClicked(providerType: String) {

    }

    override fun onAdFailedAll(failedMsg: String?) {

    }

    override fun onAdFailed(providerType: String, failedMsg: String?) {

    }

    override fun onAdClose(providerType: String) {

    }

    override fun onAdExpose(providerType: String) {

    }


}
