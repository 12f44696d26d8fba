/*
 * Runs when the mid-roll ad has loaded. It reports the load, hides its close button and empties
 * and hides its container, then resumes the video.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.R
import cn.ralsavo.android.util.gone
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

internal class MiddleVideoAdLoadedAction(private val activity: VideoPlayerAreaOtherActivity): (String) -> Unit {
    override fun invoke(it: String) {
        activity.report()
        activity.findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).gone()
        activity.findViewById<FrameLayout>(R.id.mTiePianAdContainer).removeAllViews()

        activity.findViewById<FrameLayout>(R.id.mTiePianAdContainer).gone()
        // The iv_ad_finish button is hidden only in landscape mode.
        if (activity.mLandscape) {
            activity.findViewById<AppCompatImageView>(R.id.iv_ad_finish).gone()
        }

        // Skipped while the activity is paused, so the video is not restarted in that state.
        if (!activity.isActivityPaused) {
            activity.resumeVideo(true)
        }
    }
}
