package cn.ralsavo.android.activity.player

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.adapter.QuickTrailerListAdapter

/**
 * Late-initialised view and adapter properties of the player screen, together with
 * two plain boolean flags.
 */
abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {

    /**
     * Public and starts false on each new instance, so code outside the activity hierarchy can
     * read and set it, unlike the protected repeated flag.
     */
    var isRcommendRepeated = false

    /**
     * Every lateinit property below has no value when the activity is created. Reading one before
     * a subclass assigns it throws UninitializedPropertyAccessException, so the views must be
     * bound before first use.
     */
    protected lateinit var mViewClickRegion: View
    protected lateinit var mConstraintVideoDownload: View
    protected lateinit var mCtVideoFavor: View
    protected lateinit var mIvVideoDownload: AppCompatImageView
    protected lateinit var mIvVideoFavor: AppCompatImageView
    protected lateinit var mTvVideoTitle: AppCompatTextView
    protected lateinit var mTvBrief: AppCompatTextView
    protected lateinit var mIvVideoTrailer: AppCompatImageView
    protected lateinit var mTvVideoType: AppCompatTextView
    protected lateinit var mIvVideoSource: AppCompatImageView
    protected lateinit var mTvVideoSourceName: AppCompatTextView
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    protected lateinit var mIvMallSlide: ImageView
    protected lateinit var mConstraintEpisode: ConstraintLayout
    protected lateinit var mConstraintTitbit: ConstraintLayout
    protected lateinit var mConstraintRecommend: ConstraintLayout
    protected lateinit var mRecyclerViewVideoEpisode: RecyclerView
    protected lateinit var mRecyclerViewVideoTrailer: RecyclerView


    protected lateinit var mRcySource: RecyclerView
    protected lateinit var mVideoInfomation: ConstraintLayout //视频信息的容器
    protected lateinit var mSourcWeightConstraint: ConstraintLayout
    protected lateinit var mPlayerBottomMenu: ConstraintLayout
    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView
    /**
     * Same rule as the views: the adapter must be assigned before the trailer list first reads it.
     */
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter

    protected var repeated: Boolean = false

    /**
     * Root view of the in-player ad card.
     */
    protected lateinit var mNativeAdContainer: FrameLayout
    /**
     * Same lateinit rule applies to these ad card views.
     */
    protected lateinit var mVipSourceImageView: AppCompatImageView


    protected lateinit var mVipPriceTextView: AppCompatTextView


    protected lateinit var mVipDescTextView: AppCompatTextView


    protected lateinit var mVipProductIv: ImageView

}
