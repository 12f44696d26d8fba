/*
 * Turns a swipe-refresh layout, a RecyclerView and a BaseQuickAdapter with a load-more footer into
 * a paged list that subclasses fill by implementing getData and createAdapter. initData builds and
 * wires everything, then requests the first page. Each getData call is expected to end in
 * handleListData, which places the rows and clears the loading indicators, or in handleError,
 * which only clears them. mCurrentPage is the shared page cursor: refresh and retry reset it to 1,
 * and load-more increments it before each request.
 */
package cn.ralsavo.android.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.advertise.AdHelper
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickLoadMoreView
import cn.ralsavo.android.widget.QuickVpSwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseRecyclerViewFragment<T, P : BaseViewHolder> :
    BaseFragment() {
    /**
     * Assigned only in initData, so reading it earlier throws; checkAdapterInit reports whether it
     * is set yet.
     */
    lateinit var adapter: BaseQuickAdapter<T, P>
        protected set
    var mCurrentPage = 1

    /**
     * Read once in initData, after initBeforeGetData, so a subclass must set it there or earlier
     * for it to be added.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Returned by the default getLayoutManager; when null, a LinearLayoutManager is created
     * instead.
     */
    protected var manager: RecyclerView.LayoutManager? = null

    override fun getLayoutId(): Int = R.layout.v3_fragment_recylerview

    protected abstract fun initBeforeGetData()

    protected abstract fun getData(currentPage: Int, showLoading: Boolean)

    protected open fun canAutoLoadMore() = true

    /**
     * Not open and always true, so the showEmpty check in the setEmpty overloads never blocks on
     * its own.
     */
    protected fun showEmpty() = true

    open fun handleListData(listData: List<T>?, page: Int) = handleListData(listData, page,
        R.drawable.v3_icon_empty1
    )
    /**
     * Returns early if the swipe layout is missing. Page 1 replaces the whole list, and an empty
     * first page shows the empty view. On a later page, no rows turn load-more off, for example an
     * empty page 3, while rows are appended.
     */
    protected open fun handleListData(listData: List<T>?, page: Int, emptyResId: Int) {
        requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout) ?: return
        if (page == 1) {
            if (listData.isNullOrEmpty()) {
                adapter.setList(mutableListOf())
                setEmpty("暂无内容", emptyResId)
            } else {
                adapter.setList(listData)
            }
            requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        } else if (listData.isNullOrEmpty()) {
            adapter.loadMoreModule.isEnableLoadMore = false
        } else {
            adapter.addData(listData)
        }
        // Runs on every path so the load-more footer always leaves its loading state.
        adapter.loadMoreModule.loadMoreComplete()
        requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).visibility = View.GONE
    }

    /**
     * Clears the spinner, progress bar and footer but leaves the list and mCurrentPage as they
     * are.
     */
    fun handleError() {
        requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout)?.run {
            isRefreshing = false
            requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).visibility = View.GONE
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Inflates a new empty view on each call and replaces the adapter's current one; a null or
     * empty msg, or a null mContext, changes nothing.
     */
    fun setEmpty(msg: String?, res: Int, retry: Boolean) {
        if (!showEmpty() || msg.isNullOrEmpty() || mContext == null) {
            return
        }
        val empty = LayoutInflater.from(mContext).inflate(R.layout.ralsavo_view_empty, null)
        val tv_error = empty.findViewById<TextView>(com.welbevia.extend.ad.R.id.tv_error)
        val iv_thumb = empty.findViewById<ImageView>(com.welbevia.extend.ad.R.id.iv_thumb)
        if (retry) {
            val tv_retry = empty.findViewById<TextView>(com.welbevia.extend.ad.R.id.tv_retry)
            tv_retry.visibility = View.VISIBLE
            // Retrying reloads from the first page
            tv_retry.setOnClickListener { view: View? ->
                requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).visible()
                mCurrentPage = 1
                // showLoading is false because the progress bar was already made visible just
                // above.
                getData(mCurrentPage, false)
            }
        }
        tv_error.text = msg
        iv_thumb.setImageResource(res)
        adapter.setEmptyView(empty)
        adapter.emptyLayout?.visibility = View.VISIBLE
    }
    protected open fun setEmpty(msg: String?, res: Int) {
        if (!showEmpty() || msg.isNullOrEmpty() || mContext == null) {
            return
        }
        val empty = LayoutInflater.from(mContext).inflate(R.layout.ralsavo_view_empty, null)
        val tv_error = empty.findViewById<TextView>(com.welbevia.extend.ad.R.id.tv_error)
        val iv_thumb = empty.findViewById<ImageView>(com.welbevia.extend.ad.R.id.iv_thumb)
        tv_error.text = msg
        iv_thumb.setImageResource(res)
        adapter.setEmptyView(empty)
        adapter.emptyLayout?.visibility = View.VISIBLE
    }

    /**
     * Sets only the text, so the image stays as the layout defines it.
     */
    protected fun setEmpty(msg: String?) {
        if (!showEmpty() || msg.isNullOrEmpty() || mContext == null) {
            return
        }
        val empty = LayoutInflater.from(mContext).inflate(R.layout.ralsavo_view_empty, null)
        val tv_error = empty.findViewById<TextView>(com.welbevia.extend.ad.R.id.tv_error)
        tv_error.text = msg
        adapter.setEmptyView(empty)
        adapter.emptyLayout?.visibility = View.VISIBLE
    }

    /**
     * initBeforeGetData runs before createAdapter and before itemDecoration and the layout manager
     * are read, so subclasses can prepare them there.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mApp = QuickGlobApplication.getInstance()
        initBeforeGetData()
        adapter = createAdapter()
        adapter.loadMoreModule.loadMoreView = QuickLoadMoreView()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = getLayoutManager()
        itemDecoration?.let {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(it)
        }
        // mContext!! throws if the context is not yet available.
        requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(
            ContextCompat.getColor(mContext!!, R.color.c_black),
            Color.BLACK
        )
        if (canRefresh()) {
            // Hides any empty view and passes the adapter to AdHelper.tryDestroy before fetching
            // page 1 with showLoading true.
            requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
                adapter.emptyLayout?.visibility = View.GONE
                mCurrentPage = 1
                AdHelper.tryDestroy(adapter)
                getData(mCurrentPage, true)
            }
        }
        // Disabling the layout also blocks the pull gesture when canRefresh is false.
        requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = canRefresh()
        if (canLoadMore()) {
            adapter.loadMoreModule.setOnLoadMoreListener {
                mCurrentPage++
                getData(mCurrentPage, false)
            }
        }
        if (!canAutoLoadMore()) {
            // Stops load-more from firing when the first page does not fill the screen.
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The adapter is attached before this first request, so its result has a list to fill.
        getData(mCurrentPage, false)
    }

    protected open fun getLayoutManager(): RecyclerView.LayoutManager = manager?: LinearLayoutManager(mContext)
    protected open fun canLoadMore() = true
    protected open fun canRefresh() = true

    protected abstract fun createAdapter(): BaseQuickAdapter<T, P>

    fun checkAdapterInit(): Boolean = this::adapter.isInitialized
}
