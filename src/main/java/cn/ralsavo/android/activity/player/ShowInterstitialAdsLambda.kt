/*
 * Ignores its string argument and calls the activity's report().
 */
package cn.ralsavo.android.activity.player

class ShowInterstitialAdsLambda(
    private val activity: QuickVideoPlayerOther2Activity
) : (String)-> Unit {
    override fun invoke(it: String) {
        activity.report()
    }
}
