/*
 * Each call ignores its string, reports through the activity, then calls onTiePianAdFinish(true).
 */
package cn.ralsavo.android.activity.player

internal
class TiePianAdLoadedCallback(private val activity: QuickVideoPlayerOtherActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.report()
        activity.onTiePianAdFinish(true)
    }
}
