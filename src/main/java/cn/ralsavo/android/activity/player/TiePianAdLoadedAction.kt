/*
 * Ignores its string argument, calls report() on the activity and then onTiePianAdFinish(true), in
 * that order.
 */
package cn.ralsavo.android.activity.player

class TiePianAdLoadedAction(private val activity: VideoPlayerAreaOtherActivity) : Function1<String, Unit> {
    override fun invoke(it: String) {
        activity.report()
        activity.onTiePianAdFinish(true)
    }
}
