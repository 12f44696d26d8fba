/*
 * Works as a function that takes one string, which it ignores. Each call reports through the
 * activity, clears and hides the ad container and its finish image, and also hides the landscape
 * finish image in landscape. It then resumes the video only when the activity is not paused.
 */
package cn.ralsavo.android.activity.player

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.util.gone

internal
class MiddleVideoAdLoadedCallback(private val activity: QuickVideoPlayerOtherActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.report()
        val ivAdFinish: AppCompatImageView = activity.findViewById(R.id.iv_tiepian_finish)
        gone(ivAdFinish)
        activity.findViewById<FrameLayout>(R.id.mTiePianAdContainer).removeAllViews()
        val frameLayout: FrameLayout = activity.findViewById(R.id.mTiePianAdContainer)
        gone(frameLayout)
        if (activity.mLandscape) {
            val ivAdFinish: AppCompatImageView = activity.findViewById(R.id.iv_ad_finish)
            gone(ivAdFinish)
        }
        if (!activity.isActivityPaused) {
            activity.resumeVideo(true)
        }
    }
}
