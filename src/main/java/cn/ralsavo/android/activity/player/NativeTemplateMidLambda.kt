/*
 * Ignores its string argument, then empties the activity's native ad container and hides it.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.util.gone

class NativeTemplateMidLambda(
    private val activity: QuickVideoPlayerOtherActivity,
) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.mNativeAdContainer.removeAllViews()
        activity.mNativeAdContainer.gone()
    }
}
