/*
 * Shows a three-column grid of recommended dramas from the DJX SDK and hands the tapped drama to a
 * callback set by the caller. Setup waits until the SDK has started, either at view creation or
 * when a successful DJXStartEvent arrives on the bus. requestDrama fetches pages of 60 and keeps
 * dramas that have an ICP number and are not excluded by the drama-id string. It chains further
 * page requests until enough items gather, then replaces the grid after a pull-to-refresh or
 * appends otherwise. The refresh, load-more and response paths all share pageNumber,
 * realPageNumber, refresh and loadingShown.
 */
package com.bytedance.djxdemo.main

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.djxdemo.R
import com.bytedance.djxdemo.bus.Bus
import com.bytedance.djxdemo.bus.BusEvent
import com.bytedance.djxdemo.bus.event.DJXStartEvent
import com.bytedance.djxdemo.utils.DJXHolder
import cn.ralsavo.android.common.GlideUtil
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyDramaListFragment : Fragment() {
    /**
     * True from a pull-to-refresh until its response or error arrives; it tells the callbacks to
     * replace the grid and finish the refresh instead of appending.
     */
    private var refresh: Boolean = false

    /**
     * Excluded drama ids as one string taken from the "dramaIds" argument; null or empty turns the
     * exclusion off.
     */
    var preventMovieIds: String? = null

    /**
     * SDK page to request next; it advances for every chained or load-more request.
     */
    private var pageNumber: Int = 1
    /**
     * Counts displayed batches rather than SDK pages: 1 marks the first batch, whose end hides the
     * progress bar, while later batches finish a load-more.
     */
    private var realPageNumber: Int = 1
    private val pageSize: Int = 60
    val dramaList = ArrayList<DJXDrama>()
    /**
     * Accumulates filtered dramas across chained requests until a batch is shown, then is cleared.
     */
    val list = ArrayList<DJXDrama>()

    var callback: ICallBack? = null

    /**
     * Keeps the full-screen progress bar to one showing per first batch; a refresh sets it
     * beforehand so the bar stays hidden.
     */
    private var loadingShown = false

    fun setCallBack(cal: ICallBack) {
        this.callback = cal
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_list_drama, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before any SDK start so the DJXStartEvent from DJXHolder.start can trigger
        // init; it is removed in onDestroy.
        Bus.getInstance().addListener(listener)
        this.preventMovieIds = arguments?.getString("dramaIds")
        if (DJXSdk.isStartSuccess()) {
            init()
        } else {
            // The empty callback leaves setup to the bus listener.
            DJXHolder.start { }
        }
    }

    private fun init() {
        val dramaAdapter = DramaAdapter()
        this.requireView().findViewById<TextView>(R.id.tv_drama_title).visibility = View.VISIBLE
        this.requireView().findViewById<RecyclerView>(R.id.rv_container).layoutManager = GridLayoutManager(
            this.context, 3
        )
        this.requireView().findViewById<RecyclerView>(R.id.rv_container).adapter = dramaAdapter
        dramaAdapter.setNewData(dramaList)
        val service: IDJXService = DJXSdk.service()

        // request the first page data
        requestDrama(service, dramaAdapter)

        this.requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnLoadMoreListener {
                pageNumber++
                requestDrama(service, dramaAdapter)
            }

        this.requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {
                // Resetting both counters to 1 makes the next success a first batch again, which
                // the refresh flag turns into a replace.
                pageNumber = 1
                realPageNumber = 1
                refresh = true
                loadingShown = true
                requestDrama(service, dramaAdapter)
            }

        dramaAdapter.setOnItemClickListener { _, _, position ->
            val itemAtOrNull = dramaAdapter.getItem(position)
            // A click with no item at that position is ignored; otherwise the drama goes to the
            // callback if one is set.
            if (itemAtOrNull != null) {
                callback?.dataCallback(itemAtOrNull)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
    }

    private val listener: (BusEvent) -> Unit = {
        if (it is DJXStartEvent) {
            Log.i("dramasdk", "listener")
            if (it.isSuccess) {
                // Builds the grid once the SDK reports a successful start.
                init()
            }
        }
    }

    inner class DramaAdapter : BaseQuickAdapter<DJXDrama, BaseViewHolder>(
        R.layout.v2_item_drama_episode
    ) {
        override fun convert(holder: BaseViewHolder, item: DJXDrama) {
            holder.setText(R.id.tvDramaIndex, item.title)
            val dramaBg = holder.getView<ImageView>(R.id.ivDramaBg)
            // Loads the cover into the item's background image with GlideUtil.loadImage4Corner8dp.
            GlideUtil.loadImage4Corner8dp(context, item.coverImage, dramaBg, true)
        }
    }

    fun requestDrama(service: IDJXService, adapter: DramaAdapter) {
        // Only the first batch of a non-refresh load shows the spinner, since a refresh has
        // already set loadingShown.
        if (realPageNumber == 1 && !loadingShown) {
            requireView().findViewById<View>(R.id.mLoadingProgressBar).visibility = View.VISIBLE
            loadingShown = true
        }
        service.requestAllDramaByRecommend(
            pageNumber,
            pageSize,
            object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(dramaList: List<DJXDrama>?, others: DJXOthers?) {
                    // A response that arrives after the fragment's view is gone is dropped,
                    // because the steps below need requireView.
                    if (view == null) return
                    dramaList?.forEach {
                        if (!TextUtils.isEmpty(it.icpNumber)) {
                            if (!preventMovieIds.isNullOrEmpty()) {
                                // The check is on text: a drama is skipped when its id, converted
                                // to a string, occurs anywhere within preventMovieIds.
                                if (!preventMovieIds!!.contains(it.id.toString())) {
                                    list.add(it)
                                }
                            } else {
                                list.add(it)
                            }
                        }
                    }
                    // list carries over between the chained requests and is shown only once it
                    // holds 15 or more items, or when a page comes back empty (end of the feed).
                    // With 60 per page, if page 1 keeps 10 and page 2 keeps 8, both pages show
                    // together as one batch of 18.
                    if (list.size < 15 && !dramaList.isNullOrEmpty()) { // 如果可见剧集太少，请自动加载下一页数据
                        pageNumber++
                        requestDrama(service, adapter)
                    } else {
                        if (refresh) {
                            // After a refresh the batch replaces the grid's contents and the swipe
                            // indicator stops.
                            adapter.replaceData(list)
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
                                .finishRefresh()
                            refresh = false
                        } else {
                            adapter.addData(list)
                        }
                        // Clearing here starts the next batch empty, so it must come after
                        // replaceData or addData.
                        list.clear()
                        // A first load and a refresh both take this branch, since realPageNumber
                        // is 1; after it, realPageNumber becomes 2, so the next load-more ends the
                        // footer instead.
                        if (realPageNumber==1) {
                            requireView().findViewById<View>(R.id.mLoadingProgressBar).visibility = View.GONE
                            loadingShown = false
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
                                .finishLoadMore()
                        }
                        realPageNumber++
                    }
                }

                override fun onError(error: DJXError) {
                    // An error hides the progress bar and ends whichever indicator is active,
                    // leaving the grid and both counters as they are.
                    val root = view ?: return
                    root.findViewById<View>(R.id.mLoadingProgressBar).visibility = View.GONE
                    loadingShown = false
                    val refreshLayout = root.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
                    if (refresh) {
                        refreshLayout.finishRefresh()
                        refresh = false
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    companion object {
        /**
         * Stores dramaIds under the "dramaIds" key, which onViewCreated reads into
         * preventMovieIds.
         */
        fun getInstance(dramaIds: String): MyDramaListFragment {
            val fragment = MyDramaListFragment()
            val args = Bundle()
            args.putString("dramaIds", dramaIds)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives the tapped DJXDrama, typed as Any.
     */
    fun interface ICallBack {
        fun dataCallback(obj: Any)
    }
}
