/*
 * Shows one day's program schedule for a live channel as a list. Each row is marked as already
 * aired, live now or upcoming, and upcoming rows can be booked or unbooked; the row whose time
 * span contains playDate gets a "正在播放" label. On the first load the schedule comes from the list
 * passed in the arguments, and on later loads it comes from ApiLive.playbillGetPageList for
 * channelId and selectDateYmd. After each load, getCurrentPlayPosition finds the row containing
 * playDate and autoScroll scrolls to it. QuickRefreshProgram events, which the live button posts
 * itself, arrive while the fragment is started and move the label or jump to a stored next
 * position.
 */
package cn.ralsavo.android.fragment.live

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.QuickLivePlaybillObserseBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.QuickRefreshProgram
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLitePalUtils
import cn.ralsavo.android.common.QuickLiveUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

/**
直播预定列表
 */
class QuickPlayerProgramChildrenFragment : BaseRecyclerViewFragment<PlaybillBean, BaseViewHolder>() {

    /**
     * Cached schedule: it starts as the argument list and is replaced by each network result.
     * getData reads it only on the first call.
     */
    private var playbillList: List<PlaybillBean>? = null

    private lateinit var channelId: String
    private lateinit var mChannelName: String
    /**
     * Day key sent to the server when fetching the schedule.
     */
    private var selectDateYmd: String = ""

    /**
     * 首次加载时直接使用传入的节目单
     */
    private var isFirst = true
    /**
     * Start time that marks the playing program: a row whose start-to-end span contains it gets
     * the label. The live button and QuickRefreshProgram events change it.
     */
    private var playDate: String? = ""

    /**
     * Missing string arguments become empty strings. The schedule list is read only when it is
     * present, with an unchecked cast.
     */
    override fun initBeforeGetData() {
        channelId = arguments?.getString("channelId") ?: ""
        mChannelName = arguments?.getString("channelName") ?: ""
        playDate = arguments?.getString("playDate") ?: ""
        selectDateYmd = arguments?.getString("selectDateYmd") ?: ""
        if (requireArguments().getSerializable("playbillList") != null) {
            playbillList =
                requireArguments().getSerializable("playbillList") as List<PlaybillBean>
        }
    }

    /**
     * Stores the instance in the adapter field, so notifyDataSetChanged in onMessageEvent reaches
     * the same adapter the list uses.
     */
    override fun createAdapter(): BaseQuickAdapter<PlaybillBean, BaseViewHolder> {
        val adapter = ProgramAdapter()
        this.adapter = adapter
        return this.adapter
    }

    inner class ProgramAdapter :
        BaseQuickAdapter<PlaybillBean, BaseViewHolder>(R.layout.v3_item_player_program),
        LoadMoreModule {

        /**
         * Row state depends on the current clock and on playDate, so a row only changes when it is
         * rebound through notifyDataSetChanged.
         */
        override fun convert(holder: BaseViewHolder, bean: PlaybillBean) {


            val startTime =
                Kits.Date.getHm(Kits.Date.getDateFromString(bean.playStartTime).time)
            val tvTitle = holder.getView<TextView>(R.id.tv_title)
            tvTitle.isSelected = true
            tvTitle.text = String.format("%s    %s", startTime, bean.title)
            tvTitle.setTextColor(
                ContextCompat.getColor(
                    this@QuickPlayerProgramChildrenFragment.mContext,
                    R.color.newDescribeColor
                )
            )
            val start = Kits.Date.getDateFromString(bean.playStartTime)
            val end = Kits.Date.getDateFromString(bean.playEndTime)
            val now = System.currentTimeMillis()
            // A program crossing midnight ends before it starts, for example 23:30 to 00:30.
            // Adding 86,400,000 ms moves the end to 00:30 of the next day.
            if (end.before(start)) {
                end.time += 24 * 3600 * 1000
            }
            val btnRight = holder.getView<TextView>(R.id.btn_right)
            val tvRight = holder.getView<TextView>(R.id.tv_right)
            // The row state is picked by now: at or after end means aired with both views hidden,
            // inside [start, end) means live, and before start means upcoming.
            if (now >= end.time) {
                //已播放
                tvRight.visibility = View.GONE
                btnRight.visibility = View.GONE

            } else if (now >= start.time && now < end.time) {
                //正在直播
                tvRight.visibility = View.GONE
                tvTitle.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.themeColor
                    )
                )
                btnRight.visibility = View.VISIBLE
                btnRight.text = "直播中"
                btnRight.setTextColor(ContextCompat.getColor(mContext, R.color.themeColor))
                btnRight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                // Tapping "直播中" makes this program the playing one and broadcasts its start time,
                // so listeners, including this fragment's onMessageEvent, can react; the local
                // rebind shows the label at once.
                btnRight.setOnClickListener {
                    this@QuickPlayerProgramChildrenFragment.playDate = bean.playStartTime
                    EventBus.getDefault().post(QuickRefreshProgram(false, playDate))
                    notifyDataSetChanged()
                }
            } else {
                //将播的节目
                tvRight.visibility = View.GONE
                tvTitle.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.newTitleColor
                    )
                )
                //将播的节目显示预定按钮
                btnRight.visibility = View.VISIBLE
                // A non-empty result from the local store for this playbillId means the program is
                // already booked.
                val play = QuickLitePalUtils.findAllPlaybillFromId(bean.playbillId)
                if (play != null && play.isNotEmpty()) {
                    //已预定
                    btnRight.text = "取消"
                    btnRight.setBackgroundResource(R.drawable.v3_bg_button_white_1)
                    btnRight.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.children_pass_modify
                        )
                    )
                    // Cancel deletes the local record, logs the event, cancels the scheduled
                    // notification and removes the server collection. It then rebinds, so the row
                    // flips back to "预定".
                    btnRight.setOnClickListener {
                        QuickLitePalUtils.deletePlaybill(bean)
                        UmengEvent.living_program_book_cancel(
                            QuickGlobApplication.getInstance(),
                            bean.channelName,
                            bean.title,
                            "节目单列表"
                        )
                        QuickLiveUtils.cancelNotification(
                            QuickGlobApplication.getInstance(),
                            bean.playbillId
                        )
                        delCollection(bean)
                        showToastShort("取消成功")
                        notifyDataSetChanged()
                    }
                } else {
                    //添加预定
                    btnRight.text = "预定"
                    btnRight.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.newTitleColor
                        )
                    )
                    btnRight.setBackgroundResource(R.drawable.v3_bg_button_white_1)
                    btnRight.setOnClickListener {
                        // The channel name is set before saving, so the stored record and the
                        // notification carry this channel's name.
                        bean.channelName = mChannelName
                        QuickLitePalUtils.savePlaybill(bean)
                        UmengEvent.living_program_book_add(
                            QuickGlobApplication.getInstance(),
                            bean.channelName,
                            bean.title,
                            "节目单列表"
                        )
                        QuickLiveUtils.createNotification(
                            QuickGlobApplication.getInstance(),
                            bean
                        )
                        addCollection(bean)
                        showToastShort("预定成功")
                        notifyDataSetChanged()
                    }
                }
            }
            //当前播放的节目显示正在播放标签
            val playDateStart = Kits.Date.getDateFromString(playDate)
            if (playDateStart.time >= start.time && playDateStart.time < end.time) {
                btnRight.visibility = View.GONE
                tvTitle.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.themeColor
                    )
                )
                tvRight.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.themeColor
                    )
                )
                tvRight.text = "正在播放"
                tvRight.visibility = View.VISIBLE
            }


        }

    }

    /**
     * Only for logged-in users. The channel id is read from the MMKV key "live_temporary" and
     * falls back to 0 when it is not numeric. One item is sent, carrying the bean as JSON and the
     * current timestamp.
     */
    private fun addCollection(bean: PlaybillBean) {
        if (!UserManager.isLogin()) return
        val channelId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val observeList = arrayListOf(
            QuickLivePlaybillObserseBean(
                channelId,
                bean.playbillId,
                1,
                Gson().toJson(bean),
                Kits.Date.getYmdhms(System.currentTimeMillis())
            )
        )
        ApiLive.addCollection(observeList)

    }

    /**
     * Same id lookup as addCollection. Both callbacks are empty, so the local deletion and the
     * toast stand whatever the server answers.
     */
    private fun delCollection(bean: PlaybillBean) {
        if (!UserManager.isLogin()) return
        val channelId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val observeList = arrayListOf(
            QuickLivePlaybillObserseBean(
                channelId,
                bean.playbillId,
                1
            )
        )
        ApiLive.delCollection(observeList, object : ApiLive.CommonCallback<String> {
            override fun onSuccess(t: String) {

            }

            override fun onError(errMsg: String) {
            }
        })
    }

    /**
     * The first call uses a passed-in list without any network request; every later call, and a
     * first call without a list, fetches from the server. isFirst is cleared after either path.
     */
    override fun getData(currentPage: Int, showLoading: Boolean) {

        if (playbillList != null && isFirst) {
            getCurrentPlayPosition(playbillList)
            playbillList?.let { handleListData(it, currentPage) }
            autoScroll()
        } else {
            tvPlay(currentPage)
        }
        isFirst = false
    }


    private fun tvPlay(currentPage: Int) {
        ApiLive.playbillGetPageList(
            channelId,
            selectDateYmd,
            object : ApiLive.CommonCallback<List<PlaybillBean>> {
                override fun onSuccess(t: List<PlaybillBean>) {
                    // The callback can arrive after the view is gone. Returning here avoids
                    // autoScroll's requireView, which throws without a view.
                    if (view == null) return
                    playbillList = t
                    getCurrentPlayPosition(playbillList)
                    handleListData(t, currentPage)
                    autoScroll()
                }

                override fun onError(errMsg: String) {
                    handleError()
                }
            })
    }
    /**
     * Places row currentPlayPosition 150dp below the top of the list. The view must exist, because
     * requireView throws otherwise.
     */
    fun autoScroll() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val lm = recyclerView.layoutManager
        if (mContext != null) {
            if (lm != null && lm is LinearLayoutManager) {
                lm.scrollToPositionWithOffset(
                    currentPlayPosition,
                    Kits.Dimens.dpToPx(mContext, 150f)
                )//屏幕手机旋转时，需要在此更新选中的位置
            }
        }

    }


    /**
     * Rotation re-lays out the list, so the scroll position is applied again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        autoScroll()

    }

    /**
     * Index of the row containing playDate. It keeps its previous value, 0 at first, when no row
     * matches.
     */
    private var currentPlayPosition = 0

    /**
     * 遍历寻找playDate所在节目的位置
     */
    fun getCurrentPlayPosition(playbillList: List<PlaybillBean>?) {
        if (playbillList == null) {
            return
        }
        // The first matching row wins. For example, with playDate 20:15 and rows 19:00–20:00 and
        // 20:00–21:00, the result is index 1; a playDate of exactly 20:00 also gives 1, since the
        // end is exclusive.
        var currentPosition = 0
        val dateFromString = Kits.Date.getDateFromString(playDate)
        for (item in playbillList) {
            val start = Kits.Date.getDateFromString(item.playStartTime)
            val end = Kits.Date.getDateFromString(item.playEndTime)
            if (end.before(start)) {
                end.time = end.time + 24 * 3600 * 1000
            }
            if (dateFromString.time >= start.time &&
                dateFromString.time < end.time
            ) {
                this.currentPlayPosition = currentPosition
                return
            }
            currentPosition += 1
        }

    }

    /**
     * Registration is paired with onStop, so events are handled only while the fragment is
     * started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onMessageEvent(event: QuickRefreshProgram) {

        // A non-empty playDate rebinds the rows to move the label, but currentPlayPosition is not
        // recomputed here.
        if (event.playDate != null && event.playDate.isNotEmpty()) {
            this.playDate = event.playDate
            adapter.notifyDataSetChanged()
        }
        //需要自动滚动时定位到下一个节目
        if (event.isAutoScroll) {
            this.currentPlayPosition = SpManager.getNextProgramPosition()
            autoScroll()
        }
    }

    /**
     * Builds the arguments that initBeforeGetData reads, so the keys in both places must match.
     * The list is stored only when it is non-null, and a null list makes the first load fetch from
     * the server.
     */
    object ProgramList {
        fun newInstance(
            channelId: String,
            channelName: String,
            playDate: String,
            playbillList: List<PlaybillBean>?,
            selectDateYmd: String
        ): QuickPlayerProgramChildrenFragment {
            val bundle = Bundle()
            bundle.putString("channelId", channelId)
            bundle.putString("playDate", playDate)
            bundle.putString("channelName", channelName)
            bundle.putString("selectDateYmd", selectDateYmd)
            if (playbillList != null) {
                bundle.putSerializable("playbillList", playbillList as Serializable)
            }
            val fragment =
                QuickPlayerProgramChildrenFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * There is no paging: the whole day's schedule arrives in one call.
     */
    override fun canLoadMore(): Boolean {
        return false
    }
}
