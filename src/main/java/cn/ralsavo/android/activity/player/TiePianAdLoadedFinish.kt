/*
 * Pre-roll finish callback: reports, then passes showError to owner.onTiePianAdFinish, ignoring
 * the string.
 */
package cn.ralsavo.android.activity.player

class TiePianAdLoadedFinish(
    private val owner: QuickVideoPlayerOther2Activity,
    private val showError: Boolean
) : (String) -> Unit {

    override fun invoke(it: String) {
        owner.report()
        owner.onTiePianAdFinish(showError, true)
    }
}
