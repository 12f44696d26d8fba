/*
 * Takes one page of trailer results and appends it to the activity's trailer list and adapter.
 * Page 1 clears the list, shows the trailer section, and may start the first trailer. After each
 * non-empty page it either selects the current position or fetches the next page. mTrailerLoading
 * is cleared on every outcome.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible

internal class TrailerLoadCallback(private val page: Int, private val activity: VideoPlayerAreaOtherActivity) :
    Api.CommonCallback<List<QuickTrailer>> {
    override fun onSuccess(mTrailers: List<QuickTrailer>) {
        if (mTrailers.isNotEmpty()) {
            if (page == 1) {
                activity.mTrailerList.clear()

                activity.mConstraintTrailer.visible()

                // Without feature or VIP sources, play the first trailer right away
                if (!activity.mCurrentSourceWeight.hasFeautre() && !activity.mCurrentSourceWeight.hasVip()) {
                    activity.mCurrentTrailerPosition = 0
                    activity.mPriorityMode = false
                    activity.loadTrailerInfo(mTrailers[activity.mCurrentTrailerPosition])
                }
            }
            activity.mTrailerList.addAll(mTrailers)
            activity.mTrailerAdapter.setList(activity.mTrailerList)

            // If the position is not within the loaded list or trailer is not 1, the next page is
            // requested; this repeats until a page comes back empty.
            if (activity.mCurrentTrailerPosition < activity.mTrailerList.size && activity.mVideoPlayBean.trailer == 1) {
                activity.mTrailerAdapter.setSelectIndex(activity.mCurrentTrailerPosition)
                activity.mRecyclerViewVideoTrailer.scrollToPosition(activity.mCurrentTrailerPosition)
            } else {
                // For example, with position 25 and 20 trailers per page, page 1 leaves 20 items,
                // so page 2 is fetched; with 40 loaded, index 25 is selected.
                activity.mTrailerPage++
                activity.loadTrailer(activity.mTrailerPage)
            }
        } else {
            // An empty first page hides the whole section. An empty later page only marks the list
            // as finished.
            if (activity.mTrailerList.isNullOrEmpty()) {
                activity.mConstraintTrailer.gone()
            } else {
                activity.mTrailerFinish = true
            }
        }
        activity.mTrailerLoading = false
    }

    /**
     * Any error hides the trailer section, even if earlier pages had already loaded.
     */
    override fun onError(errMsg: String) {
        activity.mTrailerLoading = false
        activity.mConstraintTrailer.gone()
    }
}
