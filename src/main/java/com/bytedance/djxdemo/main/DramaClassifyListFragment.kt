/*
 * Pages through the dramas of one category into a three-column grid of title and episode-count
 * cells. The first request runs in onViewCreated, after starting the SDK if needed, and each later
 * one runs when the grid can no longer scroll down. requestDrama is gated by loading and noMore,
 * so only one page is in flight at a time and paging stops after the last page or any error.
 * Results are filtered against dramaIds, appended to dramas and shown with a full adapter refresh.
 */
package com.bytedance.djxdemo.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.djxdemo.utils.DJXHolder
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers

/**
 * The dramas of one category ("category" argument), page by page, leaving out those whose id occurs in the
 * "dramaIds" argument; a tap is reported through [MyDramaListFragment.ICallBack].
 */
class DramaClassifyListFragment : Fragment() {
    /**
     * This is a plain field, not kept with the arguments: after recreation, taps do nothing until
     * setCallback is called again.
     */
    private var callback: MyDramaListFragment.ICallBack? = null
    private val dramas = ArrayList<DJXDrama>()
    /**
     * The next page to request; it starts at 1 and advances after every successful page.
     */
    private var pageNumber = 1
    private var loading = false
    private var noMore = false
    private var started = false

    fun setCallback(cal: MyDramaListFragment.ICallBack) {
        callback = cal
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = DramaAdapter()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!recyclerView.canScrollVertically(1)) requestDrama()
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DJXSdk.isStartSuccess()) {
            requestDrama()
        } else {
            // The first page loads only if start reports success and the fragment is still
            // attached when the callback arrives.
            DJXHolder.start { if (it && isAdded) requestDrama() }
        }
    }

    private fun requestDrama() {
        if (loading || noMore) return
        loading = true
        val category = arguments?.getString("category") ?: ""
        // Exclusion is a substring search in this string; when it is absent or empty, every drama
        // is kept.
        val prevent = arguments?.getString("dramaIds")
        DJXSdk.service().requestDramaByCategory(category, pageNumber, PAGE_SIZE, 0,
            object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                    loading = false
                    data?.filter { prevent.isNullOrEmpty() || !prevent.contains(it.id.toString()) }?.let { dramas.addAll(it) }
                    // A missing others or hasMore counts as the last page.
                    noMore = others?.hasMore != true
                    // The page advances even when every drama on it was filtered out.
                    pageNumber++
                    (view as? RecyclerView)?.adapter?.notifyDataSetChanged()
                }

                override fun onError(error: DJXError) {
                    loading = false
                    // After an error noMore stays true, so scrolling never retries in this
                    // fragment instance.
                    noMore = true
                }
            })
    }

    private inner class DramaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tv = TextView(parent.context).apply { setPadding(16, 24, 16, 24) }
            return object : RecyclerView.ViewHolder(tv) {}
        }

        override fun getItemCount(): Int = dramas.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val drama = dramas[position]
            (holder.itemView as TextView).text = "${drama.title}\n全${drama.total}集"
            holder.itemView.setOnClickListener { callback?.dataCallback(drama) }
        }
    }

    companion object DramaList {
        private const val PAGE_SIZE = 30

        /**
         * The values travel as fragment arguments, so they survive recreation; null values behave
         * like absent ones.
         */
        fun getInstance(category: String?, dramaIds: String?): DramaClassifyListFragment {
            return DramaClassifyListFragment().apply {
                arguments = Bundle().apply {
                    putString("category", category)
                    putString("dramaIds", dramaIds)
                }
            }
        }
    }
}
