/*
 * Ignores its string argument and just calls the activity's report().
 */
package cn.ralsavo.android.activity.player

class InterstitialReportLambda(
    private val activity: QuickVideoPlayerOtherActivity,
) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.report()
    }
}
