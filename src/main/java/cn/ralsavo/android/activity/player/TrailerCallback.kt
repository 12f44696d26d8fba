/*
 * Handles paged trailer responses for the player activity. It updates the activity's shared
 * trailer list, adapter, paging counters, loading flag and section visibility. Page 1 clears the
 * list and may auto-play the first trailer. Later pages append to the list. A page is fetched
 * again whenever the selection can't be applied.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible

class TrailerCallback(
    private val page: Int,
    private val activity: QuickVideoPlayerOtherActivity
) : Api.CommonCallback<List<QuickTrailer?>> {
    override fun onSuccess(mTrailers: List<QuickTrailer?>) {
        if (mTrailers.isNotEmpty()) {
            if (page == 1) {
                activity.mTrailerList.clear()
                activity.mConstraintTrailer.visible()
                // Auto-play happens only when the current source has neither feature nor VIP
                // content. The `!!` requires the first trailer to be non-null.
                if (!activity.mCurrentSourceWeight.hasFeautre() && !activity.mCurrentSourceWeight.hasVip()) {
                    activity.mCurrentTrailerPosition = 0
                    activity.mPriorityMode = false
                    activity.loadTrailerInfo(mTrailers[activity.mCurrentTrailerPosition]!!)
                }
            }
            activity.mTrailerList.addAll(mTrailers)
            activity.mTrailerAdapter.setList(activity.mTrailerList)
            // For example, position 25 with 20 trailers loaded goes to the else branch and asks
            // for the next page. The same happens whenever the bean's trailer flag isn't 1.
            if (activity.mCurrentTrailerPosition < activity.mTrailerList.size && activity.mVideoPlayBean.trailer == 1) {
                activity.mTrailerAdapter.setSelectIndex(activity.mCurrentTrailerPosition)
                activity.mRecyclerViewVideoTrailer.scrollToPosition(activity.mCurrentTrailerPosition)
            } else {
                // Keep paging until the selected trailer is loaded
                activity.mTrailerPage++
                activity.loadTrailer(activity.mTrailerPage)
            }
        } else {
            // An empty page hides the section if nothing was ever loaded. Otherwise it marks
            // paging as finished.
            if (activity.mTrailerList.isNullOrEmpty()) {
                activity.mConstraintTrailer.gone()
            } else {
                activity.mTrailerFinish = true
            }
        }
        activity.mTrailerLoading = false
    }

    override fun onError(errMsg: String) {
        activity.mTrailerLoading = false
        activity.mConstraintTrailer.gone()
    }
}
