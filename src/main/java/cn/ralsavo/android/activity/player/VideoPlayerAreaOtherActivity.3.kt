package cn.ralsavo.android.activity.player

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.adapter.PlatformAdapter
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.adapter.QuickTrailerListAdapter
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.CommonUtil
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoFavorService
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.WrapContentLinearLayoutManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.QuickPlayerEpisodeItemDecoration
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class VideoPlayerAreaOtherActivity: QuickSelfPlayActivity() {

    private var sourceWeightAdapter: PlatformAdapter? = null
    protected lateinit var mRcySource: RecyclerView

    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    protected lateinit var mTvVideoType: AppCompatTextView

    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    protected open fun processSourceList(videoPlayBean: QuickVideoPlayBean) {
        videoPlayBean.sourceWeights = QuickSourceWeight.exclude(videoPlayBean.sourceWeights)
        // Empty is judged after QuickSourceWeight.exclude has filtered the list, so a list holding
        // only excluded sources also shows the no-platform text.
        if (ObjectUtils.isEmpty(videoPlayBean!!.sourceWeights)) {
            mRcySource.visibility = View.GONE
            findViewById<TextView>(cn.ralsavo.android.R.id.tvNoPlatform).visibility = View.VISIBLE
        } else {
            val prioritySrcSeqStr = MMKVManager.getInstance().getString("priority_source_seq", "[]")
            val prioritySrcSeq = GsonUtils.fromJson<Any>(prioritySrcSeqStr, Any::class.java)
            // Order is the net-config priority when checkNetConfigPriority gives a result,
            // otherwise sources with a non-empty bigVipEntrance come first (vip2 - vip1 is
            // negative when only o1 has one).
            videoPlayBean.sourceWeights.sortWith(Comparator { o1: QuickSourceWeight, o2: QuickSourceWeight ->
                val compare = QuickVideoPlayBean.checkNetConfigPriority(prioritySrcSeq, o1, o2)
                if (compare != null) {
                    return@Comparator compare
                }
                var vip1 = if (ObjectUtils.isNotEmpty(GsonUtils.fromJson<Any>(o1.bigVipEntrance, Any::class.java))) 1 else 0
                var vip2 = if (ObjectUtils.isNotEmpty(GsonUtils.fromJson<Any>(o2.bigVipEntrance, Any::class.java))) 1 else 0
                vip2 - vip1
            })
            // Reads index 0 after sorting, so the play button depends on the highest-ranked
            // source.
            val goToPlay = ObjectUtils.isNotEmpty(GsonUtils.fromJson<Any>(videoPlayBean!!.sourceWeights[0].bigVipEntrance, Any::class.java)) || LogicUtil.isGotoPlayAndPopWindow()
            mReceiverGroup.groupValue.putBoolean("web_play_button_show",goToPlay )
            if (goToPlay) {
                UmengEvent.commonStatistics("shop_goods_details_play_button_show", "show", "show")
            }
            findViewById<TextView>(cn.ralsavo.android.R.id.tvNoPlatform).visibility = View.GONE
            // The adapter and layout manager are set up only on the first call; later calls only
            // replace the adapter's list.
            if (sourceWeightAdapter == null) {
                sourceWeightAdapter = PlatformAdapter(videoPlayBean.sourceWeights)
                mRcySource.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                mRcySource.isNestedScrollingEnabled = false
                mRcySource.adapter = sourceWeightAdapter
                sourceWeightAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                    val sourceWeight = videoPlayBean.sourceWeights.get(i)
                    // The index is the position in the sorted list, the same order the adapter
                    // shows.
                    switchSource(true, i, sourceWeight)
                    UmengEvent.commonStatistics("shop_goods_details_count_source_click", "sourceclick", sourceWeight.name)
                }
            } else {
                sourceWeightAdapter?.setList(videoPlayBean.sourceWeights)
            }
        }
    }

    private fun translationX(view: ImageView, ivTranX: ImageView, start: Float, end: Float) {
        val objectAnimator = ObjectAnimator.ofFloat(view, "translationX", start, end)
        objectAnimator.duration = 2000
        objectAnimator.start()
        // Each run starts a 2000 ms animation and reposts itself after 2000 ms, so the slide
        // repeats until the runnable is removed.
        val repeatable = { translationX(view, ivTranX, start, end) }
        // The pending runnable is kept as ivTranX's tag so it can be looked up from the view.
        ivTranX.setTag(repeatable)
        ivTranX.postDelayed(repeatable, 2000)
    }

    private fun reportPlay() {
        // The visit report is fire-and-forget: its result is ignored and any error is swallowed by
        // the empty onError.
        Api.getApiService().getStringOfUrl(String.format(ProtocolAddress.VIDEO_VISIT, mVideoId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    // The visit report's result is not used
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }


    protected fun handleVideoInfo(videoPlayBean: QuickVideoPlayBean?) {
        // Favor state is applied before the null check, so the icon and the receiver group are
        // updated even when there is no play bean.
        val videoFavor = VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)
        mIvVideoFavor.isSelected = videoFavor //收藏状态
        mReceiverGroup.groupValue.putBoolean("video_favor_state", videoFavor)
        if (videoPlayBean == null) {
            showLoadingView(false)
            return
        }
        // Only a non-null bean is reported.
        reportPlay()
        GlideUtil.loadImage4Corner8dp(this, videoPlayBean!!.image, mIvVideoThumb, true)
        mTvVideoTitle?.text = videoPlayBean!!.name
        val builder = StringBuilder()
        if (videoPlayBean!!.score > 0) {
            builder.append(videoPlayBean.score).append(".")
        }
        if (!videoPlayBean.areaId.isNullOrEmpty()) {
            builder.append(CommonUtil.getAreaCN(videoPlayBean.areaId)).append(" · ")
        }
        // A release date of "0" is treated as missing.
        if (!videoPlayBean.releaseDate.isNullOrEmpty() && videoPlayBean.releaseDate != "0") {
            builder.append(videoPlayBean.releaseDate).append(" · ")
        }
        if (!videoPlayBean.videoTypes.isNullOrEmpty()) {
            builder.append(videoPlayBean.videoTypes)
        }
        mTvVideoType?.text = builder.toString()
        mTvVideoDescription?.text = videoPlayBean.intro
        // Must run before the dirty check, because it filters and reorders sourceWeights in place.
        processSourceList(videoPlayBean)
        val dirty = videoPlayBean.sourceWeights == null || videoPlayBean.sourceWeights.isEmpty()
        dirtyDataDiscovered(dirty)
        if (dirty) {
            mConstraintTrailer.gone()
            showLoadingView(false)
            videoDetailCount()
            return
        }
        // The stored source index may come from an earlier, longer list; it falls back to the
        // first source when out of range.
        if(mCurrentSourceIndex >= videoPlayBean!!.sourceWeights.size){
            mCurrentSourceIndex = 0
        }
        mCurrentSourceWeight = videoPlayBean!!.sourceWeights.get(mCurrentSourceIndex)
        updateSourceWeight()
        updateVideoPartData()
        // Sources 45 and 39 have no TV screen state
        mReceiverGroup.groupValue.putBoolean("key_player_screen_tv_state", !listOf<Int>(45, 39).contains(mCurrentSourceWeight?.id))
        showLoadingView(false)
    }

    protected fun applyEpisodeVisibility() {
        mConstraintEpisode.visibility = if (LogicUtil.isHideVideoEpisode()) View.GONE else View.VISIBLE
    }

    protected fun updateVideoPartData() {
        showLoadingCover(true)
        // Only one decoration is added per call, so removing index 0 keeps repeated calls from
        // stacking spacing.
        if (mRecyclerViewVideoEpisode.itemDecorationCount > 0) {
            mRecyclerViewVideoEpisode.removeItemDecorationAt(0)
        }
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            mRecyclerViewVideoEpisode.addItemDecoration(QuickPlayerEpisodeItemDecoration(0, ResourceUtils.dip2px(this, 16), ResourceUtils.dip2px(this, 10), 0, 0))
        } else {
            mRecyclerViewVideoEpisode.addItemDecoration(QuickPlayerEpisodeItemDecoration(0, DimenConstant.RECYCLER_ITEM_LINEAR_SPACE, DimenConstant.RECYCLER_ITEM_LINEAR_SPACE, 0, 0))
        }
        mConstraintTrailer.gone()
        if (mVideoCategoryId == 3 && (mCurrentSourceWeight.hasFeautre() || mCurrentSourceWeight.hasVip())) {
            mConstraintTrailer.gone()
            if (LogicUtil.isHideVideoEpisode()){
                mConstraintEpisode.gone()
            }
            // Circle-episode categories page by 50, all others by 15; the onTop paging below
            // relies on the 50.
            pageSize = 15
            mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
        } else {
            applyEpisodeVisibility()
            if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                mConstraintTrailer.gone()
                mTvVideoNewEpisode.visibility = View.VISIBLE
                pageSize = 50
                if (mCurrentSourceWeight.getPartSize() > 0) {
                    mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                    if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate))
                        mTvVideoNewEpisode2.text = "${mVideoPlayBean.releaseDate} ${mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)}"
                    else
                        mTvVideoNewEpisode2.text = mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)
                } else {
                    mTvVideoNewEpisode.gone()
                }

                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
            } else {
                pageSize = 15
                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4398, null, null, null)
                if (mCurrentSourceWeight.partSize > 0 && mCurrentSourceWeight?.lastest_section != null) {
                    mTvVideoNewEpisode.visibility = View.VISIBLE
                    mTvVideoNewEpisode.text = "更新至第${mCurrentSourceWeight?.lastest_section}期"
                } else {
                    mTvVideoNewEpisode.visibility = View.GONE
                }
                if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate))
                    mTvVideoNewEpisode2.text = "${mVideoPlayBean.releaseDate} ${mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)}"
                else
                    mTvVideoNewEpisode2.text = mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)


                if ((mVideoCategoryId == 7 || mVideoCategoryId == 26)
                        && mCurrentSourceWeight.hasTrailer()) {
                    mTrailerAdapter = QuickTrailerListAdapter(cn.ralsavo.android.R.layout.v3_item_titblit_trailer, mTrailerList)
                    mRecyclerViewVideoTrailer.adapter = mTrailerAdapter
                    mTrailerAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                        mCurrentTrailerPosition = i
                        mCurrentEpisodeNum = i
                        switchSource(false, mCurrentSourceIndex, mCurrentSourceWeight)
                    }
                    mRecyclerViewVideoTrailer.addOnScrollListener(object : QuickOnRcvScrollListener() {
                        override fun onBottom() {
                            super.onBottom()
                            if (!mTrailerLoading && !mTrailerFinish) {
                                // Pre-increment so the page counter already holds the page being
                                // requested; the loading and finish flags keep onBottom from
                                // firing duplicate requests.
                                loadTrailer(++mTrailerPage)
                            }
                        }
                    })
                    loadTrailer(++mTrailerPage)
                }
            }

            // Categories 7 and 26 without feature or VIP parts only use trailers; episode loading
            // is marked finished and no episode adapter is attached.
            if(!mCurrentSourceWeight.hasFeautre() && !mCurrentSourceWeight.hasVip()){
                if(mVideoCategoryId == 7 || mVideoCategoryId == 26){
                    mEposideFinish = true
                    return
                }
            }

            // Restores the last play position and episode number from the recent-play record when
            // one exists.
            VideoRecentService.getInstance(mContext).recentVideoGet(mVideoId)?.apply {
                mLastPlayPosition = Util.parserInt(this.lastest_play_position)
                mCurrentEpisodeNum = this.lastest_play_number.toInt()
            }
            mVideoQuickEpisodeAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                //添加埋点日志
                UmengEvent.commonStatistics("select_video_part_event", Api.getAppBaseParams(mContext)?.get("appcode") + "", "" + i)
                mCurrentEpisodeNum = i
                switchSource(false, mCurrentSourceIndex, mCurrentSourceWeight)
            }
            mRecyclerViewVideoEpisode.addOnScrollListener(object : QuickOnRcvScrollListener() {
                override fun onBottom() {
                    super.onBottom()
                    if (!mEposideLoading && !mEposideFinish) {
                        loadEpisod(++mEposidePage, 2, false)
                    }
                }

                override fun onTop() {
                    super.onTop()
                    if (!mEposideLoading && QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                        // With nothing loaded yet, the top edge loads page 1.
                        if (CollectionUtils.isListEmpty(mVideoPartList)) {
                            loadEpisod(1, 2, false)
                        } else {
                            // Loads the page before the first shown part. Example: first seq "120"
                            // gives 120 / 50 = page 2, loaded with mode 1; when the first seq is
                            // 50 or less, nothing earlier is loaded.
                            val seq = mVideoPartList.get(0).seq
                            val start = Integer.parseInt(seq)
                            if (start > 50) {
                                loadEpisod(start / 50, 1, false)
                            }
                        }
                    }
                }
            })
        }
        mVideoQuickEpisodeAdapter!!.setList(mVideoPartList)
        mRecyclerViewVideoEpisode.adapter = mVideoQuickEpisodeAdapter
        // Pre-increment again, so each call advances mEposidePage by one before requesting.
        loadEpisod(++mEposidePage, 2, true)
    }

}
