/*
 * Handles one page of trailer results by writing straight into the player activity's trailer list,
 * adapter and flags. Page 1 resets the list and shows the trailer area, and later pages append to
 * it. An empty page hides the area if nothing was loaded, and otherwise marks the list finished;
 * an error hides the area.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible

class LoadTrailerCallback(
    private val page: Int,
    private val activity: QuickVideoPlayerOther2Activity
) : Api.CommonCallback<List<QuickTrailer>> {

    override fun onSuccess(mTrailers: List<QuickTrailer>) {
        if (mTrailers.isNotEmpty()) {
            // Only page 1 clears the list. When the current source has neither hasFeautre nor
            // hasVip, it also starts trailer 0 and turns off mPriorityMode.
            if (page == 1) {
                activity.mTrailerList.clear()
                activity.mConstraintTrailer.visible()
                if (!activity.mCurrentSourceWeight.hasFeautre() && !activity.mCurrentSourceWeight.hasVip()) {
                    activity.mCurrentTrailerPosition = 0
                    activity.mPriorityMode = false
                    activity.loadTrailerInfo(mTrailers[activity.mCurrentTrailerPosition])
                }
            }
            activity.mTrailerList.addAll(mTrailers)
            activity.mTrailerAdapter.setList(activity.mTrailerList)
            // If the selected position is past the loaded list, or trailer is not 1, the next page
            // is requested. For example, position 25 with 20 trailers loaded asks for another
            // page.
            if (activity.mCurrentTrailerPosition < activity.mTrailerList.size && activity.mVideoPlayBean.trailer == 1) {
                activity.mTrailerAdapter.setSelectIndex(activity.mCurrentTrailerPosition)
                activity.mRecyclerViewVideoTrailer.scrollToPosition(activity.mCurrentTrailerPosition)
            } else {
                activity.mTrailerPage++
                activity.loadTrailer(activity.mTrailerPage)
            }
        } else {
            if (activity.mTrailerList.isEmpty()) {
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
