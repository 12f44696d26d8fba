/*
 * Shows ranking boards as cards in a horizontally scrolling list; tapping a card opens the ranking
 * detail screen for that board. Boards given to bindBoards before initData has built the adapter
 * wait in pendingBoards and are bound once the list is set up. Each bind shows every card with
 * EMPTY_RANKING_ITEMS first, then fills cards one by one as RankingRankLoader returns items for
 * their conditions. A generation counter discards results that belong to an earlier board list.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.RankingDetailActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.EMPTY_RANKING_ITEMS
import cn.ralsavo.android.bean.RankingBoardBean
import cn.ralsavo.android.bean.RankingItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 榜单 - 横向榜
 */
class RankingHorizontalFragment : BaseFragment() {

    /**
     * Null before initData; its null state is what bindBoards checks to defer binding.
     */
    private var boardAdapter: BaseQuickAdapter<RankingBoardBean, BaseViewHolder>? = null
    /**
     * Only the most recent early list is kept.
     */
    private var pendingBoards: List<RankingBoardBean>? = null
    /**
     * Identifies the latest bindBoards call for the load callbacks.
     */
    private var loadGeneration = 0

    override fun getLayoutId(): Int = R.layout.fragment_ranking_horizontal

    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<RecyclerView>(R.id.rv_horizontal_boards).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        boardAdapter = object : BaseQuickAdapter<RankingBoardBean, BaseViewHolder>(R.layout.item_ranking_horizontal_card) {
            override fun convert(holder: BaseViewHolder, item: RankingBoardBean) {
                holder.setText(R.id.tv_board_title, item.title)
                RankingListBinder.bindRankItemsHorizontal(
                    holder.getView(R.id.ll_rank_items),
                    item.items
                )
            }
        }

        boardAdapter?.setOnItemClickListener { _, _, position ->
            boardAdapter?.getItemOrNull(position)?.let { board ->
                openRankingDetail(board.title, board.condition)
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rv_horizontal_boards).adapter = boardAdapter

        // Placed after the adapter is set on the RecyclerView so that the deferred bind does not
        // defer itself again.
        pendingBoards?.let {
            bindBoards(it)
            pendingBoards = null
        }
    }

    fun bindBoards(boards: List<RankingBoardBean>) {
        if (boardAdapter == null) {
            pendingBoards = boards
            return
        }

        // Captured per call, so callbacks from a replaced list (generation 1 while loadGeneration
        // is 2) never write into the new rows.
        val generation = ++loadGeneration
        // Cards appear at once with placeholder items, without waiting for any load.
        boardAdapter?.setList(boards.map { it.copy(items = EMPTY_RANKING_ITEMS) })

        boards.forEachIndexed { index, board ->
            if (board.condition.isBlank()) return@forEachIndexed
            // Rows are keyed by their index in boards, which equals their adapter position because
            // setList used the same order.
            RankingRankLoader.loadRankItems(board.condition) { items ->
                // Results from an earlier bindBoards call are dropped
                if (generation == loadGeneration && isAdded) {
                    updateBoardItems(index, items)
                }
            }
        }
    }

    private fun updateBoardItems(index: Int, items: List<RankingItemBean>) {
        val adapter = boardAdapter ?: return
        // Ignores an index that no longer fits the current data.
        if (index !in 0 until adapter.data.size) return
        val board = adapter.data[index] as? RankingBoardBean ?: return
        // Swaps in a copy carrying the loaded items and redraws just that card.
        adapter.data[index] = board.copy(items = items)
        adapter.notifyItemChanged(index)
    }

    private fun openRankingDetail(title: String, condition: String) {
        // Returns quietly when no activity is attached.
        val host = activity ?: return
        RankingDetailActivity.actionRankingDetail(host, title, condition, "榜单-横向榜")
    }

    companion object {
        fun newInstance() = RankingHorizontalFragment()
    }
}
