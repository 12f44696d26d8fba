/*
 * On an interstitial ad load, it only calls report() on the player activity.
 */
package cn.ralsavo.android.activity.player

/**
 * 插屏广告
 */
internal class InterstitialAdLoadedAction(private val activity: VideoPlayerAreaOtherActivity): (String) -> Unit {
    override fun invoke(it: String) {
        activity.report()
    }
}
