/*
 * A callback for a vertical close whose invoke does nothing.
 */
package cn.ralsavo.android.activity.player

internal object VerticalCloseAction: () -> Unit {
    override fun invoke() {
    }
}
