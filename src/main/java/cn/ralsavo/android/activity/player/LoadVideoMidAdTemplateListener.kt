/*
 * Ignores its string argument, then empties and hides the activity's native ad container.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.util.gone

class LoadVideoMidAdTemplateListener(
    private val activity: QuickVideoPlayerOther2Activity
) : (String)-> Unit {
    override fun invoke(it: String) {
        activity.mNativeAdContainer.removeAllViews()
        activity.mNativeAdContainer.gone()
    }
}
