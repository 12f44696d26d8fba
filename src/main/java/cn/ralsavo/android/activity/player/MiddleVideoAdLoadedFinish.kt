/*
 * Runs when the mid-playback ad finishes and ignores its string argument. It reports, hides the
 * finish button, and empties and hides the ad container. In landscape it also hides the second
 * finish button. Playback resumes only if the activity is not paused.
 */
package cn.ralsavo.android.activity.player

import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.ralsavo.android.R
import cn.ralsavo.android.util.gone

class MiddleVideoAdLoadedFinish(private val owner: QuickVideoPlayerOther2Activity) :
    (String) -> Unit {
    override fun invoke(p1: String) {
        owner.report()
        gone(owner.findViewById<AppCompatImageView>(R.id.iv_tiepian_finish))
        owner.findViewById<FrameLayout>(R.id.mTiePianAdContainer).removeAllViews()
        gone(owner.findViewById<FrameLayout>(R.id.mTiePianAdContainer))
        if (owner.mLandscape) {
            val ivFinish1 = owner.findViewById<AppCompatImageView>(R.id.iv_ad_finish)
            gone(ivFinish1)
        }
        if (!owner.isActivityPaused) {
            owner.resumeVideo(true)
        }
    }
}
