/*
 * Shows genre ranking boards in a two-column grid, and opens a detail screen when a card is
 * tapped. Each card has a title, up to three posters and a rank list. Boards arrive through
 * bindBoards; if initData has not yet built the adapter, they are parked in pendingBoards and
 * bound at the end of initData. Binding first shows every board with its items replaced by
 * EMPTY_RANKING_ITEMS. It then asks RankingRankLoader for each board's items by its condition and
 * patches the matching rows by index as results come back. loadGeneration ties each callback to
 * the bindBoards call that started it.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.RankingDetailActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.EMPTY_RANKING_ITEMS
import cn.ralsavo.android.bean.RankingGenreBean
import cn.ralsavo.android.bean.RankingItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 榜单 - 类型榜
 */
class RankingGenreFragment : BaseFragment() {

    /**
     * Null until initData builds it; bindBoards uses null to tell that the view is not ready yet.
     */
    private var genreAdapter: BaseQuickAdapter<RankingGenreBean, BaseViewHolder>? = null
    /**
     * Holds the list passed before initData ran; a second early call overwrites the first, so only
     * the last list is bound.
     */
    private var pendingBoards: List<RankingGenreBean>? = null
    /**
     * Bumped by each bindBoards call that reaches the adapter; load callbacks compare their
     * captured copy against it.
     */
    private var loadGeneration = 0

    override fun getLayoutId(): Int = R.layout.fragment_ranking_genre

    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<RecyclerView>(R.id.rv_genre_boards).layoutManager = GridLayoutManager(context, 2)

        genreAdapter = object : BaseQuickAdapter<RankingGenreBean, BaseViewHolder>(R.layout.item_ranking_genre_card) {
            override fun convert(holder: BaseViewHolder, item: RankingGenreBean) {
                holder.setText(R.id.tv_genre_title, item.title)
                RankingListBinder.bindGenrePosters(
                    holder.getView(R.id.view_poster_1),
                    holder.getView(R.id.view_poster_2),
                    holder.getView(R.id.view_poster_3),
                    item.items
                )
                RankingListBinder.bindRankItems(
                    holder.getView(R.id.ll_genre_rank_items),
                    item.items
                )
            }
        }

        genreAdapter?.setOnItemClickListener { _, _, position ->
            genreAdapter?.getItemOrNull(position)?.let { board ->
                openRankingDetail(board.title, board.condition)
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rv_genre_boards).adapter = genreAdapter

        // Must run after the adapter is attached, because bindBoards only proceeds when
        // genreAdapter is non-null; clearing it afterwards keeps a later initData from binding the
        // same boards again.
        pendingBoards?.let {
            bindBoards(it)
            pendingBoards = null
        }
    }

    fun bindBoards(boards: List<RankingGenreBean>) {
        if (genreAdapter == null) {
            pendingBoards = boards
            return
        }

        // Example: the first call captures 1 and the second captures 2; a callback from the first
        // call that arrives later sees 1 != 2 and is skipped.
        val generation = ++loadGeneration
        // Shows copies with placeholder items, so loaded items can replace them without changing
        // the caller's beans.
        genreAdapter?.setList(boards.map { it.copy(items = EMPTY_RANKING_ITEMS) })

        boards.forEachIndexed { index, board ->
            if (board.condition.isBlank()) return@forEachIndexed
            // Boards with a blank condition keep their placeholder and send no request; index
            // stays the position in the full list, so it matches the adapter row.
            RankingRankLoader.loadRankItems(board.condition) { items ->
                // Results from an earlier bindBoards call are dropped
                if (generation == loadGeneration && isAdded) {
                    updateBoardItems(index, items)
                }
            }
        }
    }

    private fun updateBoardItems(index: Int, items: List<RankingItemBean>) {
        val adapter = genreAdapter ?: return
        // An out-of-range index is ignored instead of throwing.
        if (index !in 0 until adapter.data.size) return
        val board = adapter.data[index] as? RankingGenreBean ?: return
        // Replaces the bean in the adapter's backing list and refreshes only that row, so other
        // cards are not rebound.
        adapter.data[index] = board.copy(items = items)
        adapter.notifyItemChanged(index)
    }

    private fun openRankingDetail(title: String, condition: String) {
        // Does nothing when the fragment has no host activity.
        val host = activity ?: return
        RankingDetailActivity.actionRankingDetail(host, title, condition, "榜单-类型榜")
    }

    companion object {
        fun newInstance() = RankingGenreFragment()
    }
}
