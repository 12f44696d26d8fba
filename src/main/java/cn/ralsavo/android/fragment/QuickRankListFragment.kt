/*
 * Shows a ranking screen for one video category, passed in as a serialized pager title. The layout
 * has two parts: a horizontal top strip inside a header view, and a three-column grid of sections
 * below it. receiveArgument must run before anything else, because every later step dereferences
 * title with !!. getData requests the overall list and the two sub-type lists at the same time in
 * a coroutine, then fills both adapters. videoNameList is the shared index: entry 0 feeds the top
 * strip, and entries 1 and 2 feed the grid sections in order.
 */
package cn.ralsavo.android.fragment

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickTopDetailActivity
import cn.ralsavo.android.adapter.QuickRankAdapter
import cn.ralsavo.android.adapter.QuickTopAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickFilterConditionBuilder
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickSelectionWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickViewPaperLoadMore
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickFirstBigRecyclerView
import cn.ralsavo.android.widget.recycler.GridSectionWrapperDecoration
import kotlinx.android.synthetic.main.v3_fragment_ranklist.*
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import org.greenrobot.eventbus.EventBus

class QuickRankListFragment : BaseFragment() {
    companion object {
        fun getInstance(pagerTitle: QuickPagerTitle): QuickRankListFragment {
            return QuickRankListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("pagerTitle", pagerTitle)
                }
            }
        }
    }

    /**
     * Null until receiveArgument runs; it stays null if the "pagerTitle" argument is missing or is
     * not a QuickPagerTitle.
     */
    private var title: QuickPagerTitle? = null
    /**
     * The list is rebuilt on each getData call. Click handlers read it by index, so it must keep
     * the empty-string entry at position 0.
     */
    var videoNameList = listOf<String>()
    lateinit var quickRankAdapter: QuickRankAdapter
    lateinit var quickTopAdapter: QuickTopAdapter

    private var conditionList = listOf<String?>()
    override fun getLayoutId() = R.layout.v3_fragment_ranklist

    /**
     * Disables load-more and refresh before the first fetch. Load-more is switched on only after
     * getData succeeds.
     */
    override fun initData(savedInstanceState: Bundle?) {
        receiveArgument()

        rv_rank_list.layoutManager = GridLayoutManager(activity, 3)
        rv_rank_list.addItemDecoration(
            GridSectionWrapperDecoration(
                10f,
                0f,
                16f,
                0f
            )
        )
        quickRankAdapter = QuickRankAdapter(title!!.title, "排行").apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tv_footer_more, R.id.choice_more -> {
                        // Counts the headers up to and including the clicked row, minus one, to
                        // get the zero-based section. For example, a footer in the second section
                        // sees two headers, so index is 1 and videoNameList[2] is opened. The +1
                        // skips entry 0, which belongs to the top strip.
                        val index = quickRankAdapter.data.take(position + 1).count {
                            it.isHeader
                        } - 1
                        actionToList(videoNameList[index + 1])
                    }
                }
            }
        }
        rv_rank_list.adapter = quickRankAdapter

        val header = layoutInflater.inflate(R.layout.v3_layout_top, rv_rank_list, false)
        quickRankAdapter.addHeaderView(header)

        // Ends the load-more gesture at once and only posts an event, so this fragment loads no
        // more data itself.
        refreshLayout.setOnLoadMoreListener {
            refreshLayout.finishLoadMore()
            EventBus.getDefault().post(QuickViewPaperLoadMore())
        }

        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
        // The footer label names a different category for each title; any other title falls to the
        // else branch.
        footer.setTextPulling("上拉跳转到「${
            when (title!!.title) {
                "电视剧" -> "电影"
                "电影" -> "动漫"
                "动漫" -> "综艺"
                else -> "电视剧"
            }
        }」")
        refreshLayout.setEnableRefresh(false)


        quickTopAdapter =
            QuickTopAdapter(title!!.title, "排行").apply {
                // Uses getItemOrNull with !!, so a position outside the data throws.
                setOnItemClickListener { _, _, position ->
                    actionToMore(this.getItemOrNull(position)!!)
                }
            }

        header.findViewById<QuickFirstBigRecyclerView>(R.id.rv_rank_top_list).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = quickTopAdapter
        }

        header.findViewById<AppCompatTextView>(R.id.tv_header_title).apply {
            text = "昨日播放量TOP20"
            setTextColor(Color.WHITE)
        }

        header.findViewById<AppCompatTextView>(R.id.tv_header_more).apply {
            // Entry 0 is the empty type, so actionToList builds the "…昨日播放量TOP20" title from the
            // category name.
            setOnClickListener { actionToList(videoNameList[0]) }
        }

        header.findViewById<ConstraintLayout>(R.id.cl_header_container).apply {
            setBackgroundResource(R.color.transparent)
            Util.setViewGone(this, true)
        }

        header.setBackgroundResource(R.color.white)

        // Retry runs the whole fetch again, including resetting videoNameList.
        mIndexEmptyView.tvRetry.setOnClickListener { getData() }

        getData()
    }

    /**
     * Navigates only when the clicked item has a null or empty id. The placeholder bean appended
     * in getData qualifies; a real item with an id does nothing here.
     */
    private fun actionToMore(videoPlayBean: QuickVideoPlayBean) {
        if (videoPlayBean.id.isNullOrEmpty()) {
            actionToList(videoNameList[0])
        }
    }

    /**
     * An empty type means the overall ranking, so the title is built from the category name.
     * Otherwise it is built from the sub-type name.
     */
    private fun actionToList(videoTypeName: String) {
        QuickTopDetailActivity.actionTopDetail(
            requireActivity(), videoTypeName,
            title!!.id,
            if (videoTypeName.isEmpty())
                "${title!!.title}昨日播放量TOP20"
            else
                "${videoTypeName}TOP20"
        )
    }

    private fun getData() {
        mLoadingProgressBar.visible()
        // Each list starts with "" for the overall ranking. Any title not matched here gets the
        // else list, but receiveArgument already throws for titles outside its four cases.
        videoNameList = when (title!!.title) {
            "动漫" -> listOf("", "搞笑", "热血")
            "电影" -> listOf("", "动作", "悬疑")
            "电视剧" -> listOf("", "爱情", "战争")
            else -> listOf("", "真人秀", "游戏")
        }

        // launchWhenCreated keeps the block from running before the fragment's lifecycle reaches
        // CREATED.
        lifecycleScope.launchWhenCreated {
            // Inside supervisorScope, a failed request does not cancel its sibling requests or the
            // scope. Its exception surfaces at await and is caught below.
            supervisorScope {
                try {
                    // All three requests start before any await, so they run at the same time.
                    val newReleaseData = async { loadCategoryList(videoNameList[0]) }
                    val otherDataList = videoNameList.subList(1, videoNameList.size)
                        .map {
                            it to async { loadCategoryList(it) }
                        }

                    // A null result becomes empty. One default QuickVideoPlayBean is always
                    // appended, so the strip has a trailing item that actionToMore routes to the
                    // list.
                    quickTopAdapter.setList(
                        newReleaseData.await().orEmpty() + QuickVideoPlayBean()
                    )
                    mLoadingProgressBar.gone()


                    // Each section is a header wrapper, then the items, then a footer wrapper
                    // whose fourth argument is true. With two types and six items each, the grid
                    // gets 2 × (1 + 6 + 1) = 16 entries.
                    val productVoList = otherDataList.map {
                        listOf(
                            QuickSelectionWrapper<QuickVideoPlayBean>(
                                null,
                                true,
                                it.first + "TOP20"
                            )
                        ) + it.second.await().orEmpty().map {
                            QuickSelectionWrapper(it)
                        } + QuickSelectionWrapper<QuickVideoPlayBean>(null, false, "", true)
                    }.flatMap {
                        it
                    }
                    quickRankAdapter.setList(productVoList)

                    refreshLayout.setEnableLoadMore(true)
                    hiddenError()
                } catch (e: Exception) {
                    showError()
                }
            }
        }
    }

    private fun receiveArgument() {
        // Uses a safe cast, so a wrong type gives null and the !! on the next line throws.
        // id.toInt() throws NumberFormatException for a non-numeric id.
        title = requireArguments().getSerializable("pagerTitle") as? QuickPagerTitle
        // Each title gets one base condition and two conditions with fixed type ids. An unknown
        // title throws, which stops initData.
        conditionList = when (title!!.title) {
            "动漫" -> {
                listOf(
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(188)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(168)
                        .build()
                )
            }
            "电影" -> {
                listOf(
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(2111)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(77)
                        .build()
                )
            }
            "电视剧" -> {
                listOf(
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(273)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(237)
                        .build()
                )
            }

            "综艺" -> {
                listOf(
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(430)
                        .build(),
                    QuickFilterConditionBuilder()
                        .categoryID(title!!.id.toInt())
                        .sortID(0)
                        .typeID(437)
                        .build()
                )
            }
            else ->
                throw IllegalArgumentException("illegal title ${title?.title}")
        }
    }

    /**
     * Returns the service result as-is, so the result can be null; callers treat null as empty.
     * The request is page 1 with length 10 for the overall list and 6 for a sub-type.
     */
    suspend fun loadCategoryList(videoType: String): List<QuickVideoPlayBean>? {
        val sb = StringBuffer(ProtocolAddress.VIDEO_PLAY_BEAN_LIST).apply {
            append("?length=")
            append(if (videoType.isEmpty()) 10 else 6)
            append("&pageNum=")
            append(1)
            append("&categoryId=")
            append(title!!.id)
            append("&trailer=15")
            append("&recommend=0")
            append("&hot=0")
            append("&order=0")
            // The videoType parameter is added only for a non-empty type.
            append(if (videoType.isEmpty()) "" else "&videoType=${videoType}")
        }

        return Api.getApiService().getVideoPlayBeanListSu(sb.toString())
    }

    /**
     * Both error helpers hide the progress bar, so whichever path getData ends on, the spinner
     * does not stay visible.
     */
    fun showError() {
        mLoadingProgressBar.gone()
        mIndexEmptyView.showErrorLayout(true)
    }

    fun hiddenError() {
        mLoadingProgressBar.gone()
        mIndexEmptyView.showErrorLayout(false)
    }

    /**
     * Uses a safe call so that calling it when the view is not available does nothing instead of
     * throwing.
     */
    fun scrollToTop() {
        rv_rank_list?.scrollToPosition(0)
    }
}
