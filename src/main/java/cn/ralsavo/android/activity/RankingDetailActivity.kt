/*
 * Shows the top entries of one ranking board and opens a player when an entry is tapped.
 * actionRankingDetail packs title, condition and play place into the intent. initData unpacks
 * them, wires the header, list and retry button, then calls loadRankList. loadRankList asks
 * RankingRankLoader for TOP_LIST_SIZE videos matching the condition, and its callback picks one of
 * three states: error for a null result, empty for an empty list, or the filled list. The error
 * and empty states hide the RecyclerView, and only a successful load makes it visible again.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.RankingDetailAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.fragment.RankingRankLoader
import cn.ralsavo.android.widget.QuickEmptyView

class RankingDetailActivity : BaseAbstractActivity() {

    private lateinit var detailAdapter: RankingDetailAdapter

    /**
     * Set once in initData from the intent extras. Because they are lateinit, reading any of them
     * before initData runs throws.
     */
    private lateinit var playPlace: String
    private lateinit var boardTitle: String
    private lateinit var condition: String

    override fun getLayoutId(): Int = R.layout.ac_ranking_detail

    override fun getStatusBarColor(): Int = R.color.ranking_detail_header_start

    override fun isStatusBarDarkFont(): Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        boardTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        condition = intent.getStringExtra(EXTRA_CONDITION).orEmpty()
        // A missing or empty extra falls back to DEFAULT_PLAY_PLACE, which is passed on to
        // whichever player opens.
        playPlace = intent.getStringExtra(EXTRA_PLAY_PLACE).orEmpty().ifEmpty { DEFAULT_PLAY_PLACE }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_detail_title).text = boardTitle
        findViewById<TextView>(R.id.tv_detail_title).paint.isFakeBoldText = true
        // Uses the same constant that caps the loader request, so the subtitle and the requested
        // count stay in step.
        findViewById<TextView>(R.id.tv_detail_subtitle).text = "TOP $TOP_LIST_SIZE"

        detailAdapter = RankingDetailAdapter()
        findViewById<RecyclerView>(R.id.rv_ranking_detail).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_ranking_detail).adapter = detailAdapter
        // Taps on a position with no item, or on a video whose id is null or empty, are ignored.
        // The non-official player is opened by id alone.
        detailAdapter.setOnItemClickListener { _, _, position ->
            val video = detailAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            if (video.id.isNullOrEmpty()) {
                return@setOnItemClickListener
            }
            openVideoPlayer(video)
        }
        // Retry reruns the whole load, including the blank-condition check.
        findViewById<QuickEmptyView>(R.id.empty_view).tvRetry.setOnClickListener { loadRankList() }
        loadRankList()
    }

    private fun openVideoPlayer(video: QuickVideoPlayBean) {
        // Videos for which isPPOfficcal is true open the browser activity with the whole bean, a
        // VIP flag from LogicUtil and a custom bottom enter/exit animation. All other videos open
        // QuickVideoPlayerActivity with only the id and play place.
        if (QuickVideoPlayBean.isPPOfficcal(video)) {
            val intent = Intent(mContext, QuickVideoBrowserPptvActivity::class.java)
            intent.putExtra("isVip", LogicUtil.judgeIsVip(video))
            intent.putExtra("video_bean", video)
            intent.putExtra("play_place", playPlace)
            val options = ActivityOptionsCompat.makeCustomAnimation(
                mContext,
                R.anim.v3_bottomview_anim_enter,
                R.anim.v3_bottom_window_anim_exit
            )
            mContext.startActivity(intent, options.toBundle())
        } else {
            QuickVideoPlayerActivity.actionVideoPlayer(mContext, video.id, playPlace)
        }
    }

    private fun loadRankList() {
        // A blank condition never reaches the loader and shows the empty state straight away.
        if (condition.isBlank()) {
            showEmpty(true)
            return
        }
        showLoading()
        RankingRankLoader.loadRankVideos(condition, TOP_LIST_SIZE) { videos: List<QuickVideoPlayBean>? ->
            hideLoading()
            when {
                // The list is cleared on failure as well as on an empty result, so rows from an
                // earlier load do not stay behind the state view.
                videos == null -> {
                    detailAdapter.setList(emptyList())
                    showError(true)
                }
                videos.isEmpty() -> {
                    detailAdapter.setList(emptyList())
                    showEmpty(true)
                }
                else -> {
                    hideStateViews()
                    detailAdapter.setList(videos)
                    // Needed because showError and showEmpty set the list to GONE and nothing else
                    // restores it.
                    findViewById<RecyclerView>(R.id.rv_ranking_detail).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showError(show: Boolean) {
        findViewById<QuickEmptyView>(R.id.empty_view).showErrorLayout(show)
        if (show) {
            findViewById<RecyclerView>(R.id.rv_ranking_detail).visibility = View.GONE
        }
    }

    private fun showEmpty(show: Boolean) {
        findViewById<QuickEmptyView>(R.id.empty_view).showEmptyLayout(show)
        if (show) {
            findViewById<RecyclerView>(R.id.rv_ranking_detail).visibility = View.GONE
        }
    }

    private fun hideStateViews() {
        // Hides the whole empty view rather than calling showErrorLayout(false) or
        // showEmptyLayout(false).
        findViewById<QuickEmptyView>(R.id.empty_view).visibility = View.GONE
    }

    /**
     * The extra keys are private, so actionRankingDetail is the only way shown to fill them.
     */
    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_CONDITION = "extra_condition"
        private const val EXTRA_PLAY_PLACE = "extra_play_place"
        private const val DEFAULT_PLAY_PLACE = "榜单详情"
        const val TOP_LIST_SIZE = 10

        /**
         * Omitting playPlace uses DEFAULT_PLAY_PLACE. An explicit empty string also ends up as the
         * default once initData reads it.
         */
        fun actionRankingDetail(
            activity: Activity,
            title: String,
            condition: String,
            playPlace: String = DEFAULT_PLAY_PLACE
        ) {
            val intent = Intent(activity, RankingDetailActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_CONDITION, condition)
            intent.putExtra(EXTRA_PLAY_PLACE, playPlace)
            activity.startActivity(intent)
        }
    }
}
