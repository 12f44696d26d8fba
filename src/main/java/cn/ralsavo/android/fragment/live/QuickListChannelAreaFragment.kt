/*
 * Shows the live channels of one parent group as a single vertical list split into areas with
 * sticky headers, beside a strip of area labels that can be tapped or dragged. Areas load lazily:
 * requestAreasData fetches the areas, and setAreaData builds the strip and loads the first one.
 * Each loadAreaChannels call then runs through ChannelPageCallback, playbillGetCurrentPlaying and
 * setProgramNameToChannel into handleListData, which rebuilds the flattened list, the per-area
 * start and end positions and the header decoration. isloading is set at the start of each load
 * and cleared at its end or on failure, and the scroll listener and touch handler start no new
 * load while it is set. areaChannelMap holds each area's channels, and an empty entry means the
 * area is not loaded yet.
 */
package cn.ralsavo.android.fragment.live

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.bean.live.RalsaVoGroupBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.ApiLive
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration

/**
 * 直播列表分组栏目
 *
 */
class QuickListChannelAreaFragment : BaseFragment() {

    /**
     * Set by loadAreaChannels and cleared by handleListData or ChannelPageCallback.onError; while
     * true, the scroll listener ignores every scroll event and touches load nothing new.
     */
    var isloading = false
    private var adapter: BaseQuickAdapter<RalsaVoChannelBean, BaseViewHolder>? = null
    /**
     * The order of areas here fixes the order of their sections in areaChannelList; handleListData
     * rewrites each entry's startPosition and endPosition.
     */
    var areaList: List<RalsaVoGroupBean> = ArrayList()
    private var vibrator: Vibrator? = null
    /**
     * All loaded areas' channels joined in areaList order; this is the adapter's data, so layout
     * positions from the scroll listener index straight into it.
     */
    private var areaChannelList: ArrayList<RalsaVoChannelBean> = ArrayList()
    /**
     * Keyed by area id; setAreaData puts an empty list for every area, and
     * CollectionUtils.isListEmpty on an entry is how the code tells an unloaded area.
     */
    var areaChannelMap: HashMap<Int, List<RalsaVoChannelBean>> = HashMap()
    /**
     * Strip labels in areaList order; each label's view id is set to its area id, which
     * refreshAreaChoosen matches against.
     */
    private var viewList: ArrayList<TextView> = ArrayList()
    /**
     * Index into areaList of the area last picked on the strip or highlighted by scrolling.
     */
    private var areaPosition = 0
    private var groupId: Int = 0
    //频道分组顶部分组id
    private var lastTopDividerAreaId: Int = -1
    /**
     * Both new ids are read from the first completely visible row; the last* ids are stored at the
     * end of each scroll pass so the next pass can see when a section boundary was crossed.
     */
    private var newTopDividerAreaId: Int = -1
    private var newBottomDividerAreaId: Int = -1
    private var lastBottomDividerAreaId: Int = -1

    //当前频道分组选中
    fun refreshAreaChoosen(tvChannelBean: RalsaVoChannelBean) {
        // Labels are matched by view id to the channel's groupId; areaPosition takes the matching
        // index and stays as it was if none match, and only a matching label gets the enabled
        // colour.
        for (i in viewList.indices) {
            if (viewList[i].id == tvChannelBean.groupId) {
                areaPosition = i
            }
            viewList[i].setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (viewList[i].id == tvChannelBean.groupId) R.color.menuEnableColor else R.color.menuDisableColor
                )
            )
        }
    }

    /**
     * 获取分组
     */
    private fun getItemDecoration(list: List<RalsaVoChannelBean>): RecyclerView.ItemDecoration {
        // The header text for a position is the name of the area whose id equals that channel's
        // groupId, so handleListData must stamp groupId before this decoration is built.
        return StickyDecoration.Builder.init { position ->
            var groupId: String = ""
            // Positions past the end of the list, and channels whose group is not in areaList,
            // both yield an empty name.
            if (position < list.size) {
                val channelBean = list[position]
                var area = areaList.firstOrNull { it.id == channelBean.groupId }?.name
                if (area == null) {
                    area = ""
                }
                groupId = area
            }
            groupId
        }
            .setGroupBackground(ContextCompat.getColor(mContext, R.color.f5f5f6))
            .setGroupHeight(Kits.Dimens.dpToPx(mContext, 40f))
            .setGroupTextSize(ConvertUtils.sp2px(15f))
            .setGroupTextColor(ContextCompat.getColor(mContext, R.color.color_b0b3b6))
            .setTextSideMargin(Kits.Dimens.dpToPx(mContext, 15f))
            .setDivideHeight(resources.getDimension(R.dimen.dp_one).toInt())
            .setDivideColor(ContextCompat.getColor(mContext, R.color.white))
            .build()
    }

    override fun getLayoutId(): Int {
        return R.layout.v3_fragment_index_area
    }

    override fun initData(savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was created without arguments.
        groupId = requireArguments().getInt("groupId")
        vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        this.adapter =
            object : BaseQuickAdapter<RalsaVoChannelBean, BaseViewHolder>(R.layout.v3_item_live_area_channel) {
                override fun convert(helper: BaseViewHolder, item: RalsaVoChannelBean) {
                    helper.setText(R.id.tv_title, item.name)
                        .setVisible(R.id.tv_vip, item.isVip)
                    // When a channel has no programName, the description falls back to the
                    // no_program string.
                    helper.getView<TextView>(R.id.tv_desc)
                        .setText(
                            if (!TextUtils.isEmpty(item.programName)) item.programName else resources.getString(
                                R.string.no_program
                            )
                        )

                }
            }
        requireView().findViewById<RecyclerView>(R.id.rcy_area_channel)?.layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rcy_area_channel)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Scrolling may pull in a neighbouring area: the area after the bottom section
                // when moving down, or the area before the top section when moving up.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isloading) {
                        return
                    }
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        var layoutManager: LinearLayoutManager =
                            recyclerView.layoutManager as LinearLayoutManager
                        // Both positions index areaChannelList, which is the same list the adapter
                        // shows.
                        var fistPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        var lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        newTopDividerAreaId = areaChannelList.get(fistPosition).groupId
                        newBottomDividerAreaId = areaChannelList.get(fistPosition).groupId


                        // Moving down. If the section seen at the previous pass has changed, the
                        // area after lastBottomDividerAreaId is loaded if empty. With area ids
                        // [10,20,30] and lastBottomDividerAreaId 10, openPos is 1, so area 20
                        // loads.
                        if (dy > 0) {
                            if (lastBottomDividerAreaId != newBottomDividerAreaId) {
                                //取底部分组的下一个分组
                                var openPos = -1
                                for ((i, area) in areaList.withIndex()) {
                                    if (area.id == lastBottomDividerAreaId) {
                                        openPos = i + 1
                                        break;
                                    }
                                }
                                if (openPos != -1 && openPos < areaList.size) {
                                    if (CollectionUtils.isListEmpty(areaChannelMap[areaList.get(openPos).id])) {
                                        // The index is passed so that an empty reply makes
                                        // ChannelPageCallback go on to the area after this one.
                                        loadAreaChannels(areaList.get(openPos).id, "SCROLL_NOT",openPos);
                                        // Returning here leaves the last* ids unchanged, so the
                                        // next scroll pass compares against the same boundary
                                        // again.
                                        return;
                                    }
                                }
                            }

                        } else if (dy < 0) {
                            // Moving up. lastTopDividerAreaId steps back one area, and that area
                            // loads if it is empty.
                            if (lastTopDividerAreaId != newTopDividerAreaId) {

                                var isBreak = false
                                for (i in areaList.size - 1 downTo 0) {
                                    if (areaList[i].id == lastTopDividerAreaId) {
                                        if (i - 1 >= 0) {
                                            lastTopDividerAreaId = areaList[i - 1].id
                                            if (CollectionUtils.isListEmpty(areaChannelMap[lastTopDividerAreaId])) {
                                                // SCROLL_TO_BOTTOM makes handleListData scroll to
                                                // the loaded area's last row, so the section the
                                                // user was reading stays just below it.
                                                loadAreaChannels(lastTopDividerAreaId, "SCROLL_TO_BOTTOM")
                                            }
                                            // When a previous area exists, the pass ends here
                                            // whether or not a load started; for the first area
                                            // the pass goes on.
                                            isBreak = true
                                        }
                                        break
                                    }
                                }

                                if (isBreak) {
                                    return
                                }
                            }
                        }
                        lastTopDividerAreaId = areaChannelList.get(fistPosition).groupId
                        lastBottomDividerAreaId = areaChannelList.get(lastPosition).groupId
                        // A dy of 0 leaves the highlight as it is, so the label only follows
                        // actual vertical movement.
                        if (dy != 0) {
                            refreshAreaChoosen(areaChannelList.get(fistPosition))
                        }
                        if (dy > 0) {
                            // True when the last loaded row is fully on screen, so the area after
                            // the bottom section is fetched the same way as above.
                            if (lastPosition + 1 == areaChannelList.size) {
                                //滑到底部时取下一个分组
                                var openPos = -1
                                for ((i, area) in areaList.withIndex()) {
                                    if (area.id == lastBottomDividerAreaId) {
                                        openPos = i + 1
                                        break;
                                    }
                                }
                                if (openPos != -1 && openPos < areaList.size) {
                                    if (CollectionUtils.isListEmpty(areaChannelMap[areaList.get(openPos).id])) {
                                        loadAreaChannels(areaList.get(openPos).id, "SCROLL_NOT",openPos);
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            })
        adapter?.setOnItemClickListener { adapter, _, position ->
                val data = adapter.getItemOrNull(position) as RalsaVoChannelBean
                QuickQuickLiveDetailActivity.intentLive(
                        mContext,
                        data.id.toString(),
                        data.name,
                        "分类_直播列表"
                )

            }
        requireView().findViewById<RecyclerView>(R.id.rcy_area_channel)?.adapter = adapter
        // Called last, after the adapter and scroll listener exist, because the reply fills that
        // adapter.
        requestAreasData()
    }

    /**
     * Replaces areaList, then adds one label per area to ll_area and viewList. The first label
     * starts in the enabled colour, and each area gets an empty placeholder list in
     * areaChannelMap.
     */
    fun setAreaData(beanList: List<RalsaVoGroupBean>) {
        areaList = beanList
        for (i in areaList.indices) {
            var area = View.inflate(
                mContext,
                R.layout.v3_view_area,
                null
            ) as TextView
            area.text = areaList[i].name
            area.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (i == 0) {
                        R.color.menuEnableColor
                    } else {
                        R.color.menuDisableColor
                    }
                )
            )
            area.id = areaList[i].id
            requireView().findViewById<LinearLayout>(R.id.ll_area).addView(area)
            viewList.add(area)
            areaChannelMap[areaList[i].id] = arrayListOf()

        }
        // The strip is split into equal rows of height/areaList.size pixels (integer division),
        // and the row under the finger is y / rowHeight. For example, a 600px strip with 10 areas
        // gives 60px rows, and y = 130 selects index 2.
        requireView().findViewById<LinearLayout>(R.id.ll_area)
            .setOnTouchListener(View.OnTouchListener { v, event ->
                var areaHeight =
                    requireView().findViewById<LinearLayout>(R.id.ll_area).height / areaList.size
                var y = event?.y

                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        var temp = 0
                        temp = (y!! / areaHeight).toInt()
                        // areaPosition is updated before the range check, so an out-of-range touch
                        // still changes it.
                        areaPosition = temp
                        var isOk = (temp >= 0 && temp < areaList.size)

                        // An unloaded area is fetched with SCROLL_TO_TOP, and handleListData then
                        // scrolls it to the top. An area that is already loaded is scrolled to its
                        // startPosition at once and its label is highlighted.
                        if (isOk && !isloading && CollectionUtils.isListEmpty(areaChannelMap[areaList.get(areaPosition).id])) {
                            loadAreaChannels(areaList.get(areaPosition).id, "SCROLL_TO_TOP")
                        } else if (isOk && !CollectionUtils.isListEmpty(
                                areaChannelMap[areaList.get(
                                    areaPosition
                                ).id]
                            )
                        ) {
                            (requireView().findViewById<RecyclerView>(R.id.rcy_area_channel)?.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(areaList[areaPosition].startPosition, 0)
                            var channelList = areaChannelMap[areaList.get(areaPosition).id]
                            refreshAreaChoosen(channelList!!.get(0))

                        }

                        if (isOk) {
                            // Centres the floating toast on the touched row, raised by 40dp. For
                            // example, strip top 100, row height 60 and index 2 give 100 + 120 +
                            // 30 = 250, minus 40dp in pixels.
                            requireView().findViewById<View>(R.id.toast).y = (requireView().findViewById<LinearLayout>(R.id.ll_area).top+areaHeight*areaPosition+areaHeight / 2- ResourceUtils.dip2px(context, 40)).toFloat()
                            requireView().findViewById<TextView>(R.id.tv_note).text = areaList[areaPosition].name
                            requireView().findViewById<View>(R.id.toast).visibility = View.VISIBLE
                        }


                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The index is clamped to 0..size-1, so dragging past either end of the
                        // strip selects the first or last area.
                        var i = Math.max(0, ((y!! / areaHeight).toInt()))
                        i = Math.max(Math.min(i, areaList.size - 1), 0)

                        if (i >= 0 && i < areaList.size) {
                            // Nothing happens for an unloaded area while a load is running or when
                            // the row has not changed. The loaded branch below runs again on every
                            // move, including moves within the same row.
                            if (i != areaPosition && !isloading && CollectionUtils.isListEmpty(
                                    areaChannelMap[areaList.get(i).id]
                                )
                            ) {
                                areaPosition = i
                                loadAreaChannels(areaList.get(areaPosition).id, "SCROLL_TO_TOP")
                                requireView().findViewById<View>(R.id.toast).y = (requireView().findViewById<LinearLayout>(R.id.ll_area).top+areaHeight*areaPosition+areaHeight / 2- ResourceUtils.dip2px(context, 40)).toFloat()
                                requireView().findViewById<TextView>(R.id.tv_note).text = areaList[areaPosition].name
                                requireView().findViewById<View>(R.id.toast).visibility = View.VISIBLE


                            } else if (!CollectionUtils.isListEmpty(
                                    areaChannelMap[areaList.get(
                                        i
                                    ).id]
                                )
                            ) {
                                areaPosition = i
                                (requireView().findViewById<RecyclerView>(R.id.rcy_area_channel)?.layoutManager as LinearLayoutManager)
                                    .scrollToPositionWithOffset(
                                        areaList[areaPosition].startPosition,
                                        0
                                    )
                                requireView().findViewById<View>(R.id.toast).y = (requireView().findViewById<LinearLayout>(R.id.ll_area).top+areaHeight*areaPosition+areaHeight / 2- ResourceUtils.dip2px(context, 40)).toFloat()
                                requireView().findViewById<TextView>(R.id.tv_note).text = areaList[areaPosition].name
                                requireView().findViewById<View>(R.id.toast).visibility = View.VISIBLE
                                var channelList = areaChannelMap[areaList.get(i).id]

                                refreshAreaChoosen(channelList!!.get(0))

                            }
                        }
                    }
                    // Only the toast is hidden on release; the selection and scroll position stay
                    // as they are.
                    MotionEvent.ACTION_UP -> {
                        requireView().findViewById<View>(R.id.toast).visibility = View.GONE

                    }
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // strip.
                true
            })
        // The first load passes no index, so an empty first area does not chain on to the next
        // one.
        if (areaPosition < beanList.size) loadAreaChannels(beanList[areaPosition].id, "SCROLL_NOT");
    }

    private fun requestAreasData() {
        ApiLive.tvGroupGetPageList(groupId,
            object : ApiLive.CommonCallback<List<RalsaVoGroupBean>> {
                override fun onSuccess(t: List<RalsaVoGroupBean>) {
                    setAreaData(t)
                }

                override fun onError(errMsg: String) {
                    showError()
                }
            })
    }

    /**
     * 网络出错时显示错误页，点击重试重新请求分组
     */
    fun showError() {
        // Shows the error layout with its retry button; retrying hides the layout and requests the
        // areas again.
        val errorLayout = requireView().findViewById<LinearLayout>(R.id.ll_error)
        errorLayout?.visibility = View.VISIBLE

        val tvError = requireView().findViewById<TextView>(R.id.tv_retry)
        tvError?.visibility = View.VISIBLE

        val tvMsg = requireView().findViewById<TextView>(R.id.tv_error)
        tvMsg?.text = "网络异常"

        requireView().findViewById<TextView>(R.id.tv_retry)?.setOnClickListener {

            // The click runs on the UI thread, so runOnUiThread hides the layout straight away,
            // before the new request starts.
            activity?.runOnUiThread {
                requireView().findViewById<LinearLayout>(R.id.ll_error).visibility = View.GONE
            }
            requestAreasData()
        }
    }


    /**
     * areaPos defaults to -1, which stops ChannelPageCallback from moving on to the next area when
     * the reply is empty.
     */
    fun loadAreaChannels(
        areaId: Int,
        scrollDirection: String,
        areaPos: Int = -1
    ) {
        isloading = true
        ApiLive.channelGetPageList(
            areaId.toString(),
            ChannelPageCallback(areaPos, this, areaId, scrollDirection)
        )
    }

    fun playbillGetCurrentPlaying(
        areaId: Int,
        channelList: List<RalsaVoChannelBean>?,
        scrollDirection: String
    ) {
        if (channelList != null && channelList.isNotEmpty()) {
            // Builds ",1,2,3" and then drops the leading comma, giving "1,2,3".
            var channelIdList: String = ""
            for (channel in channelList) {
                channelIdList += ","
                channelIdList += channel.id
            }
            channelIdList = channelIdList.substring(1, channelIdList.length)
            ApiLive.playbillGetCurrentPlaying(
                channelIdList, object : ApiLive.CommonCallback<List<PlaybillBean>> {
                    override fun onSuccess(t: List<PlaybillBean>) {
                        setProgramNameToChannel(areaId, channelList, t, scrollDirection)
                    }

                    // If the programme lookup fails, the channels are still shown, without
                    // programme text.
                    override fun onError(errMsg: String) {
                        handleListData(areaId, channelList, scrollDirection)
                    }
                })
        } else {
            // An empty or null list goes to handleListData only so that isloading is cleared.
            handleListData(areaId, channelList, scrollDirection)
        }
    }

    private fun setProgramNameToChannel(
        areaId: Int,
        channelList: List<RalsaVoChannelBean>,
        playbillList: List<PlaybillBean>?,
        scrollDirection: String
    ) {
        if (playbillList == null) {
            handleListData(areaId, channelList, scrollDirection)
            return
        }
        // time is declared outside both loops, so a match with no start time reuses the time of
        // the previous match, or "" if there was none.
        var time: String = ""
        for (channel in channelList) {

            for (playbill in playbillList) {
                // Channel ids are compared as strings, and playbills with empty titles are
                // ignored.
                if (channel.id.toString() == playbill.channelId && !TextUtils.isEmpty(playbill.title)) {
                    if (!CollectionUtils.isEmpty(playbill.playStartTime)) {
                        time = Kits.Date.getHm(
                            Kits.Date.getDateFromString(
                                playbill.playStartTime
                            ).time
                        ) + " "
                    }
                    // The first match fills programName as "正在播放：title", which the adapter shows.
                    // Later matches for the same channel overwrite programName2 with "time
                    // title".
                    if (!CollectionUtils.isEmpty(channel.programName)) {
                        channel.programName2 =
                            String.format("%s    %s", time, playbill.title)
                    } else {
                        channel.programName =
                            String.format("%s：%s", "正在播放", playbill.title)

                    }
                }
            }
        }
        handleListData(areaId, channelList, scrollDirection)
    }

    private fun handleListData(
        areaId: Int,
        channelList: List<RalsaVoChannelBean>?,
        scrollDirection: String
    ) {


        // An empty reply stores nothing, so the area keeps its empty placeholder and still counts
        // as unloaded.
        if (CollectionUtils.isListEmpty(channelList)) {
            isloading = false
            return
        }
        channelList!!.forEach {
            // The stamped groupId is what the header decoration and refreshAreaChoosen use to find
            // the channel's area.
            it.groupId = areaId;
        }
        areaChannelMap[areaId] = channelList;
        var position = 0;
        var newPos = 0;
        areaChannelList.clear()
        // Walks every area in order and places loaded areas back to back. With A having 3 rows, B
        // empty and C having 2 rows: A is 0..2, B starts and ends at 3, and C is 3..4, for 5 rows
        // in all. An empty area gets endPosition equal to startPosition even though it has no
        // rows.
        for (i in areaList.indices) {
            var channelList = areaChannelMap[areaList[i].id] as ArrayList<RalsaVoChannelBean>
            areaList[i].startPosition = position
            // newPos is the target row: the area's first row for SCROLL_TO_TOP, or its last row
            // for SCROLL_TO_BOTTOM. It stays 0 otherwise.
            if (areaList[i].id == areaId && scrollDirection.equals("SCROLL_TO_TOP")) {
                newPos = position
            }
            if (CollectionUtils.isListEmpty(channelList)) {
                areaList[i].endPosition = position
            } else {
                areaList[i].endPosition = position + channelList.size - 1
                areaChannelList.addAll(channelList)
                position = areaList[i].endPosition + 1
            }
            if (areaList[i].id == areaId && scrollDirection.equals("SCROLL_TO_BOTTOM")) {
                newPos = areaList[i].endPosition
            }
        }
        adapter?.setList(areaChannelList)


        // Removes the previous sticky decoration before adding the new one, so headers are not
        // drawn twice.
        if (requireView().findViewById<RecyclerView>(R.id.rcy_area_channel).itemDecorationCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.rcy_area_channel).removeItemDecorationAt(0)
        }
        requireView().findViewById<RecyclerView>(R.id.rcy_area_channel)?.addItemDecoration(
            getItemDecoration(
                areaChannelList
            )
        )
        // Cleared before the scroll below, so the scroll events it causes are handled by the
        // listener again.
        isloading = false
        if (QuickListChannelAreaFragment.SCROLL_NOT != scrollDirection) {
            (requireView().findViewById<RecyclerView>(R.id.rcy_area_channel)?.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(newPos, 0)
            var channelList = areaChannelMap[areaId]
            // Highlights the label of the area that just loaded, using its first channel.
            refreshAreaChoosen(channelList!!.get(0))

        }
    }

    /**
     * Elsewhere some calls pass string literals with these same values, and handleListData
     * compares them with equals, so both forms behave the same.
     */
    companion object {
        /**
         * 不滑动
         */
        const val SCROLL_NOT = "SCROLL_NOT"

        /**
         * 滑动到顶部
         */
        const val SCROLL_TO_TOP = "SCROLL_TO_TOP"

        /**
         * 滑动到底部
         */
        const val SCROLL_TO_BOTTOM = "SCROLL_TO_BOTTOM"
    }
}
