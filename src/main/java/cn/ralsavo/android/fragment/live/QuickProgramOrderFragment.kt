/*
 * Shows the user's booked TV programmes as a date-grouped list whose rows offer watch, replay,
 * cancel or delete actions depending on the current time, and supports multi-select bulk deletion.
 * When no user is logged in, bookings come from local LitePal PlaybillBean rows; otherwise they
 * come from the remote collection list, whose JSON payloads are decoded into PlaybillBean. getData
 * clears both item lists and loads from one of the two sources. setData then builds program rows,
 * sorts them, inserts a header row before each new date and hands the result to handleListData,
 * which posts the selection state. Every delete or cancel path, on success or failure, finishes by
 * reloading page 1.
 */
package cn.ralsavo.android.fragment.live

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.base.BaseMultiItemSelectAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.QuickLivePlaybillObserseBean
import cn.ralsavo.android.bean.event.QuickViewRefreshEvent
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.QuickObserveMultiItemBean
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLitePalUtils
import cn.ralsavo.android.common.QuickLiveUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.UserManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.GsonBuilder

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.litepal.crud.DataSupport

class QuickProgramOrderFragment : BaseRecyclerViewFragment<QuickObserveMultiItemBean, BaseViewHolder>() {

    companion object {
        /**
         * Keeps the edit flag in the fragment arguments so it survives fragment recreation;
         * initBeforeGetData reads it back.
         */
        fun getInstance(defaultEdit: Boolean = false): QuickProgramOrderFragment {
            val instance = QuickProgramOrderFragment()
            val bundle = Bundle()
            bundle.putBoolean("defaultEdit", defaultEdit)
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * Initial select mode for the adapter, copied from the arguments in initBeforeGetData.
     */
    private var defaultEdit = false
    /**
     * Assigned in createAdapter; postSelectEvent checks isInitialized because selection events can
     * be requested before that.
     */
    private lateinit var selectAdapter: BaseMultiItemSelectAdapter<QuickObserveMultiItemBean, BaseViewHolder>
    /**
     * Type-1 program rows only, sorted by start time in setData before header rows are
     * interleaved.
     */
    val observeMultiItemBeanList: MutableList<QuickObserveMultiItemBean> = ArrayList()
    /**
     * Final adapter content: type-3 date headers followed by that date's type-1 program rows.
     */
    val newMultiItemBeanList: MutableList<QuickObserveMultiItemBean> = ArrayList()

    fun delete() {
        // Selection keys are the string form of each item's id (see getItemKey), so they are
        // parsed back to Int here; a non-numeric key would throw.
        val idList = selectAdapter.selectSet.map { it.toInt() }
        delete(idList)
    }

    /**
     * Guests delete locally, and logged-in users delete remotely through delALLCollection; both
     * paths end by reloading page 1.
     */
    fun delete(list: List<Int>) {
        if (!UserManager.isLogin()) {
            showLoading()
            // Cancelling notifications and deleting database rows run on the io scheduler; an
            // empty list completes at once and still triggers the reload.
            Observable.fromIterable(list)
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    QuickLiveUtils.cancelNotification(QuickGlobApplication.getInstance(), it)
                    // Removes every stored PlaybillBean whose playbillId matches, so duplicate
                    // local bookings of one programme all go.
                    DataSupport.deleteAll(
                        PlaybillBean::class.java,
                        "playbillId = ?",
                        it.toString()
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onComplete() {
                        hideLoading()
                        getData(1, false)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Int) {
                    }

                    // Errors are handled like completion so the spinner is hidden and the list
                    // reflects whatever rows were actually removed.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        getData(1, false)
                    }

                })
        } else {
            delALLCollection(list)
        }
    }

    private fun delALLCollection(idList: List<Int>) {
        showLoading()
        // A missing or non-numeric stored id becomes 0, e.g. "42" gives 42 and "abc" gives 0.
        val userId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val delList = arrayListOf<QuickLivePlaybillObserseBean>()
        idList.forEach {
            val playbillObserse = QuickLivePlaybillObserseBean(userId, it, 1)
            delList.add(playbillObserse)
        }
        ApiLive.delCollection(delList, object : ApiLive.CommonCallback<String> {
            override fun onSuccess(t: String) {
                hideLoading()
                getData(1, false)
            }

            override fun onError(errMsg: String) {
                hideLoading()
                getData(1, false)
            }
        })
    }

    override fun onResume() {
        // Resets the inherited init flag before the base onResume runs.
        init = false
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun createAdapter(): BaseQuickAdapter<QuickObserveMultiItemBean, BaseViewHolder> {
        val list = arrayListOf<QuickObserveMultiItemBean>()
        selectAdapter = object : BaseMultiItemSelectAdapter<QuickObserveMultiItemBean, BaseViewHolder>(
            list
        ), LoadMoreModule {
            init {
                // View type 1 is a programme row and type 3 a date header; setData creates items
                // with exactly these types.
                this.addItemType(1, R.layout.v3_item_program)
                this.addItemType(3, R.layout.v3_program_item_header)
            }
            override fun convert(holder: BaseViewHolder, item: QuickObserveMultiItemBean) {
                when (holder.itemViewType) {
                    // Shows either the selection icon or the right-hand action area depending on
                    // showSelect, and marks the icon from the same key getItemKey produces.
                    1 -> {
                        val date: Date = Kits.Date.getDateFromString(item.startTime)
                        holder.setText(R.id.tv_time, Kits.Date.getHm(date.time))
                            .setGone(R.id.iv_select, !showSelect)
                            .setGone(R.id.fl_right, showSelect)
                            .getView<View>(R.id.iv_select).isSelected =
                                isSelect(getItemKey(item))
                        convertProgram(holder, item)
                    }

                    3 -> {
                        convertHeader(holder, item)
                    }
                }
            }

            override fun getItemKey(t: QuickObserveMultiItemBean): String {
                return t.id.toString()
            }

        }.apply {
            onSelectChange = {
                postSelectEvent()
            }
            // Assigned inside apply so the lateinit already holds this adapter while setSelectMode
            // runs, letting postSelectEvent pass its initialization check if a change callback
            // fires there.
            selectAdapter = this
            setSelectMode(defaultEdit)
            setOnItemClickListener { _, _, _ ->
            }
        }
        return selectAdapter
    }

    /**
     * Marks every item selected, then notifies listeners so the counts posted by postSelectEvent
     * are up to date.
     */
    fun selectAll() {
        selectAdapter.setSelectAll()
        selectAdapter.onSelectChange?.invoke()
        postSelectEvent()
    }

    //有效头部
    private fun convertHeader(helper: BaseViewHolder, item: QuickObserveMultiItemBean) {
        // Header items reuse startTime for the weekday text and endTime for the day-month text,
        // both filled in by setData.
        helper.setText(R.id.tv_weekday, item.startTime)
        helper.setText(R.id.tv_monthday, item.endTime)
    }

    //有效的数据
    private fun convertProgram(helper: BaseViewHolder, item: QuickObserveMultiItemBean) {
        // Picks one of three states by comparing the current time with the start and end: ended,
        // playing now, or upcoming.
        val playbillBean = item.playbillBean
        val desc = helper.getView<TextView>(R.id.tv_desc)
        if (!TextUtils.isEmpty(playbillBean?.channelName)) {
            desc?.visibility = View.VISIBLE
            desc?.text = playbillBean?.channelName
        } else {
            desc?.visibility = View.GONE
        }

        val startDate: Date = Kits.Date.getDateFromString(item.startTime)
        val stopDate: Date = Kits.Date.getDateFromString(item.endTime)
        var endDate = stopDate
        // Example: start 23:00 and stop 01:00 parsed on the same date make stop earlier, so
        // 86,400,000 ms is added and the programme lasts two hours.
        if (endDate.before(startDate)) {//开始时间在结束时间后，默认为到第二天
            endDate = Date(endDate.time + (24 * 60 * 60 * 1000).toLong())
        }
        val currentTime = System.currentTimeMillis()
        val playNow = helper.getView<TextView>(R.id.btn_right)
        val tvRight = helper.getView<TextView>(R.id.tv_right)
        helper.setText(R.id.tv_time, Kits.Date.getHm(startDate.time))
        playNow?.setTextColor(
            ContextCompat.getColor(
                mContext,
                android.R.color.white
            )
        )
        playNow?.setBackgroundResource(R.drawable.v3_shape_btn_weeks_focus)
        // 当前时间大与结束时间，证明已经过期
        if (currentTime >= endDate.time) {
            helper.setTextColor(
                R.id.tv_title,
                ContextCompat.getColor(requireContext(), R.color.children_pass_modify)
            )
            playNow?.setBackgroundResource(R.drawable.v3_bg_button_white_1)
            playNow?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.newTitleColor
                )
            )
            playNow?.visibility = View.VISIBLE
            tvRight?.visibility = View.GONE
            // Masked programmes can only be deleted, whatever their replay window.
            if (playbillBean.programIsMask()) {
                playNow?.text = "删除"
                playNow?.setOnClickListener {
                    // Routed through delete so guests delete locally and logged-in users delete
                    // remotely; a null id becomes 0.
                    delete(listOf(playbillBean?.playbillId ?: 0))
                }
            } else if (QuickLiveUtils.canBackFromTime(
                    playbillBean.playStartTime,
                    playbillBean.maxPlaybackDay
                )
            ) {
                helper.setTextColor(
                    R.id.tv_title,
                    ContextCompat.getColor(requireContext(), R.color.newTitleColor)
                )
                playNow?.text = "回看"
                // Clears any delete listener left from a recycled row.
                playNow?.setOnClickListener(null)
            } else {
                playNow?.text = "删除"
                playNow?.setOnClickListener {
                    delete(listOf(playbillBean?.playbillId ?: 0))
                }
            }
        } else if (currentTime >= startDate.time && currentTime < endDate.time) {
            //正在观看中
            playNow?.visibility = View.VISIBLE
            tvRight?.visibility = View.GONE
            helper.setTextColor(
                R.id.tv_title,
                ContextCompat.getColor(requireContext(), R.color.newTitleColor)
            )
            playNow?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            playNow?.setBackgroundResource(R.drawable.ac_login_message_h)
            playNow?.text = "观看"
            // Opens the live channel, falling back to an empty channel id when none is set.
            playNow?.setOnClickListener {
                QuickQuickLiveDetailActivity.intentLive(
                    mContext, playbillBean?.channelId ?: "",
                    playbillBean?.channelName, "频道_预定节目单"
                )
            }
        } else {
            playNow?.visibility = View.VISIBLE
            tvRight?.visibility = View.GONE
            // 当前时间小与开始时间，未播放
            helper.setTextColor(
                R.id.tv_title,
                ContextCompat.getColor(requireContext(), R.color.newTitleColor)
            )
            playNow?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.newTitleColor
                )
            )
            playNow?.text = "取消"
            playNow?.setBackgroundResource(R.drawable.v3_bg_button_white_1)
            // Cancelling removes the local booking, logs the cancel event, cancels the reminder
            // notification and then removes the remote collection entry.
            playNow?.setOnClickListener {
                QuickLitePalUtils.deletePlaybill(playbillBean)
                UmengEvent.living_program_book_cancel(
                    QuickGlobApplication.getInstance(), playbillBean?.channelName, playbillBean?.title
                    , "我的预定"
                )
                QuickLiveUtils.cancelNotification(
                    QuickGlobApplication.getInstance(),
                    playbillBean?.playbillId ?: 0
                )
                delCollection(item.playbillBean)
            }
        }

        // Set last, after the branch above has chosen the title colour.
        helper.setText(R.id.tv_title, playbillBean?.title)
    }

    private fun delCollection(item: PlaybillBean) {
        // Guests only need a reload, because the caller has already deleted the local row.
        if (!UserManager.isLogin()) {
            getData(1, false)
            return
        }
        val userId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val playbillObserse = QuickLivePlaybillObserseBean(userId, item.playbillId, 1)
        val delList = arrayListOf<QuickLivePlaybillObserseBean>()
        delList.add(playbillObserse)
        // Unlike delALLCollection this shows no loading indicator; either callback reloads the
        // list.
        ApiLive.delCollection(delList, object : ApiLive.CommonCallback<String> {
            override fun onSuccess(t: String) {
                getData(1, false)
            }

            override fun onError(errMsg: String) {
                getData(1, false)
            }
        })
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        // Both lists are cleared and the adapter emptied first, so setData never appends to stale
        // rows.
        observeMultiItemBeanList.clear()
        newMultiItemBeanList.clear()
        adapter.setList(newMultiItemBeanList)
        if (!UserManager.isLogin()) {
            // Loads every stored booking with no filter; ordering is applied later in setData.
            val select = DataSupport.select()
            val playbills = select.find(PlaybillBean::class.java)
            setData(currentPage, playbills)
        } else {
            getPageListCollection(currentPage)
        }

    }

    private fun getPageListCollection(currentPage: Int) {
        var userId = MMKVManager.getInstance().getString("live_temporary")
        // Without a stored user id no request is made; the error handler runs instead.
        if (userId.isNullOrEmpty()) {
            showToastShort("登录异常")
            handleError()
            return
        }
        // The request uses fixed arguments, so currentPage does not affect which records are
        // fetched.
        ApiLive.getPageListCollection(
            userId,
            1,
            0,
            100,
            object : ApiLive.CommonCallback<List<QuickLivePlaybillObserseBean>> {
                override fun onSuccess(t: List<QuickLivePlaybillObserseBean>) {
                    val mutableListOf = mutableListOf<PlaybillBean>()
                    t.forEach {
                        // Entries with an empty payload are skipped; the rest are decoded from
                        // JSON into PlaybillBean.
                        if (it.`object`.isNotEmpty()) {
                            val decode: PlaybillBean =
                                GsonBuilder().create().fromJson(it.`object`, PlaybillBean::class.java)
                            mutableListOf.add(decode)
                        }
                    }
                    setData(currentPage, mutableListOf)
                }

                override fun onError(errMsg: String) {
                    handleError()
                }
            })
    }

    private fun setData(currentPage: Int, playbillList: List<PlaybillBean>) {
        // Emits the whole list once; onNext converts it, and onComplete sorts and groups on the
        // main thread.
        Observable.just(playbillList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Any>> {
                override fun onComplete() {
                    val size = observeMultiItemBeanList.size
                    if (size > 1) {
                        // A plain string sort orders the fixed-width yyyy-MM-dd HH:mm:ss start
                        // times chronologically.
                        observeMultiItemBeanList.sortBy { it.startTime }
                    }
                    // Sets the empty view before the data is handed over, so an empty result shows
                    // the no-bookings message.
                    setEmpty("暂无预定节目")
                    val size1 = observeMultiItemBeanList.size
                    var pastTime = ""
                    for (i in 0 until size1) {
                        // The first 10 characters are the yyyy-MM-dd date part, so start times
                        // must be at least that long; e.g. three programmes over two days give
                        // header, row, row, header, row.
                        val substring = observeMultiItemBeanList[i].startTime.substring(0, 10)
                        if (pastTime != substring) {
                            pastTime = substring
                            val headerItem = QuickObserveMultiItemBean(3)
                            headerItem.startTime = Kits.Date.getWeekFromYYMMdd(
                                observeMultiItemBeanList[i].startTime,
                                "yyyy-MM-dd HH:mm:ss" )
                            headerItem.endTime = Kits.Date.getDm(
                                Kits.Date.getDateFromString(observeMultiItemBeanList[i].startTime).time)
                            newMultiItemBeanList.add(headerItem)
                        }
                        newMultiItemBeanList.add(observeMultiItemBeanList[i])
                    }
                    handleListData(newMultiItemBeanList, currentPage)
                }

                override fun onSubscribe(d: Disposable) {
                }

                // Only PlaybillBean elements become type-1 rows; anything else is dropped by the
                // safe cast.
                override fun onNext(t: List<Any>) {
                    for (obits in t) {
                        (obits as? PlaybillBean)?.let {
                            observeMultiItemBeanList.add(
                                QuickObserveMultiItemBean(
                                    1,
                                    it,
                                    it.playStartTime,
                                    it.playEndTime,
                                    it.playbillId
                                )
                            )
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    handleError()
                }

            })
    }

    override fun handleListData(listData: List<QuickObserveMultiItemBean>?, page: Int) {
        super.handleListData(listData, page)
        postSelectEvent()
    }

    private fun postSelectEvent() {
        if (!::selectAdapter.isInitialized) {
            return
        }
        // Counts only programme rows. Example: 5 rows with 3 selected posts (true, 5, 3), and an
        // empty list posts (false, 0, 0).
        val select = selectAdapter.data.filter { it.itemType == 1 }
        val filter = select.filter { selectAdapter.isSelect(selectAdapter.getItemKey(it)) }
        EventBus.getDefault().post(QuickViewRefreshEvent(select.size != filter.size, select.size, filter.size,""))
    }

    override fun initBeforeGetData() {
        // Safe here because getInstance always sets arguments; requireArguments throws if they are
        // missing.
        defaultEdit = requireArguments().getBoolean("defaultEdit")
    }

    override fun setEmpty(msg : String?, res: Int) {
        // The empty view is replaced only when showEmpty allows it and a message is given; it uses
        // a light grey background and the supplied image.
        if (showEmpty()) {
            if (!TextUtils.isEmpty(msg)) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.ralsavo_view_empty, null)
                view.setBackgroundColor(Color.parseColor("#f5f5f6"))
                val tvMsg = view.findViewById<TextView>(R.id.tv_error)
                val ivThumb = view.findViewById<ImageView>(R.id.iv_thumb)
                tvMsg.text = msg
                ivThumb.setImageResource(res)
                adapter.setEmptyView(view)
            }
        }
    }

    override fun canLoadMore(): Boolean {
        // All bookings arrive in one load, so paging is turned off.
        return false
    }

}
