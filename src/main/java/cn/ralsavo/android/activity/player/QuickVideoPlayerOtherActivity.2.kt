package cn.ralsavo.android.activity.player

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickTrailerListAdapter
import cn.ralsavo.android.widget.QuickEmptyView

// View references of the player screen: episode, recommendation, trailer, source, VIP and
// download/favour controls.
abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {

    /**
     * Bound by a literal resource id rather than R.id, so it only finds the view while the number
     * matches the id generated for this build's resources. A resource change does not update it.
     */
    @BindView(2131297413)
    lateinit var mIvAdFinish: AppCompatImageView

    @BindView(2131297523)
    lateinit var mIvTiepianFinish: AppCompatImageView

    @BindView(2131299350)
    lateinit var mRecyclerViewVideoRecommend: RecyclerView

    /**
     * R.id references track resource changes, unlike the literal ids above.
     */
    @BindView(R.id.mVideoPlayEmptyView)
    lateinit var mVideoPlayEmptyView: QuickEmptyView

    /**
     * ButterKnife fills these lateinit fields only when binding runs. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.tv_toast)
    lateinit var mTvToast: TextView

    /*4个主要控制菜单（选集、推荐、源、预告）*/
    protected lateinit var mConstraintEpisode: ConstraintLayout
    protected lateinit var mConstraintRecommend: ConstraintLayout
    protected lateinit var mConstraintTitbit: ConstraintLayout
    protected lateinit var mConstraintTrailer: ConstraintLayout
    protected lateinit var mPlayerBottomMenu: ConstraintLayout
    protected lateinit var mVideoInfomation: ConstraintLayout
    // 选集菜单
    protected lateinit var mRecyclerViewVideoEpisode: RecyclerView
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    protected lateinit var mTvVideoType: AppCompatTextView
    protected lateinit var mTvVideoTitle: AppCompatTextView
    // 源菜单
    protected lateinit var mConstraintVideoDownload: View
    protected lateinit var mIvVideoDownload: AppCompatImageView
    protected lateinit var mIvVideoFavor: AppCompatImageView
    protected lateinit var mCtVideoFavor: View
    protected lateinit var mIvVideoSource: AppCompatImageView
    // 预告菜单
    protected lateinit var mIvVideoTrailer: AppCompatImageView
    protected lateinit var mRecyclerViewVideoTrailer: RecyclerView
    protected lateinit var mSourcWeightConstraint: ConstraintLayout
    protected lateinit var mTvVideoSourceName: AppCompatTextView
    protected lateinit var mRcySource: RecyclerView
    protected lateinit var mTvBrief: AppCompatTextView

    protected lateinit var mIvMallSlide: ImageView
    protected  lateinit var mVipSourceImageView: AppCompatImageView
    protected  lateinit var mVipProductIv: ImageView
    protected  lateinit var mVipDescTextView: AppCompatTextView
    protected  lateinit var mVipPriceTextView: AppCompatTextView

    protected lateinit var mViewClickRegion: View

    //全集推荐适配器
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter

    protected lateinit var mNativeAdContainer: FrameLayout


}
