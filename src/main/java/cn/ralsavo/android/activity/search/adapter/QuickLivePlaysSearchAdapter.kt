/*
 * Binds one search-result programme row and picks the right-hand button state by comparing the
 * current time with the programme's start and end. A programme that is over hides the button. One
 * that is airing shows "直播中" and opens the channel's live detail page. One still to come shows a
 * book or cancel toggle, read from local LitePal storage by playbillId. Tapping the toggle writes
 * or deletes the local record, schedules or cancels the reminder notification, logs an analytics
 * event, syncs the server collection when logged in, and then rebinds every row so each one
 * re-reads its stored state.
 */
package cn.ralsavo.android.activity.search.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.bean.QuickLivePlaybillObserseBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLitePalUtils
import cn.ralsavo.android.common.QuickLiveUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.UserManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson

import java.util.Date

class QuickLivePlaysSearchAdapter : BaseQuickAdapter<PlaybillBean, BaseViewHolder>(R.layout.v3_item_program_list, null) {
    override fun convert(helper: BaseViewHolder, item: PlaybillBean) {


        val playStartTimeDate = Kits.Date.getDateFromString(item.playStartTime)
        var playEndTimeDate = Kits.Date.getDateFromString(item.playEndTime)
        // 跨天节目，结束时间加一天
        if (playEndTimeDate.before(playStartTimeDate)) {
            // If the end parses earlier than the start, for example start 23:30 and end 00:30 on
            // the same date, adding 86,400,000 ms moves the end to 00:30 of the next day, which
            // gives a one-hour span.
            playEndTimeDate = Date(playEndTimeDate.time + (24 * 60 * 60 * 1000))
        }

        val nowDate = Date(System.currentTimeMillis())
        val btnRight = helper.getView<TextView>(R.id.btn_right)
        val channelName = item.channelName
        helper.setText(R.id.tv_time, Kits.Date.getHm(playStartTimeDate.time))
                .setText(R.id.tv_desc, channelName)
                .setText(com.meishu.sdk.R.id.tv_title, item.title)
        // Rows are recycled, so the default white text and focus background are restored on every
        // bind; otherwise a previous row's grey "取消" style would leak into this one.
        btnRight.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        btnRight.setBackgroundResource(R.drawable.v3_shape_btn_weeks_focus)
        // Both boundaries are compared in epoch milliseconds: at exactly the end time the row
        // counts as over, and at exactly the start time it counts as live.
        if(nowDate.getTime() >= playEndTimeDate.getTime()){
            btnRight.setVisibility(View.GONE);
        }else if(nowDate.getTime() >= playStartTimeDate.getTime() && nowDate.getTime() < playEndTimeDate.getTime()){
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("直播中")

            btnRight.setOnClickListener {
                // A null channelId is passed on as an empty string.
                QuickQuickLiveDetailActivity.intentLive(context, item.channelId.orEmpty(), item.channelName, "搜索列表_节目单")
            }

        }else{
            btnRight.setVisibility(View.VISIBLE);
            val livePlaybillBeanList = QuickLitePalUtils.findAllPlaybillFromId(item.playbillId)
            // Any stored record for this playbillId means the programme is booked; a null or empty
            // result means it is not.
            val hasLivePlaybillBeans = livePlaybillBeanList != null && livePlaybillBeanList.isNotEmpty()
            if (hasLivePlaybillBeans) {
                btnRight.setText("取消")
                btnRight.setBackgroundResource(R.drawable.v3_shape_btn_weeks_focus_no)
                btnRight.setTextColor(ContextCompat.getColor(context, R.color.newDescribeColor))
                btnRight.setOnClickListener {
                    // 取消
                    QuickLitePalUtils.deletePlaybill(item)
                    UmengEvent.living_program_book_cancel(QuickGlobApplication.getInstance(), item.channelName, item.title, "搜索列表_节目单")
                    QuickLiveUtils.cancelNotification(QuickGlobApplication.getInstance(), item.playbillId)
                    delCollection(item)
                    // Rebinding every row makes this row query storage again, so its label flips
                    // to "预定".
                    notifyDataSetChanged()
                }
            } else {
                btnRight.setText("预定")
                btnRight.setTextColor(ContextCompat.getColor(context, R.color.white))
                btnRight.setBackgroundResource(R.drawable.v3_shape_btn_weeks_focus)
                btnRight.setOnClickListener {
                    // 预定，并设置提醒
                    QuickLitePalUtils.savePlaybill(item)
                    UmengEvent.living_program_book_add(QuickGlobApplication.getInstance(), item.channelName, item.title, "搜索列表_节目单")
                    QuickLiveUtils.createNotification(QuickGlobApplication.getInstance(), item)
                    addCollection(item)
                    // Rebinding every row makes this row find the newly saved record and show
                    // "取消".
                    notifyDataSetChanged()
                }
            }
        }
    }
    /**
     * Does nothing when logged out. The channel id is read as a string from the MMKV key
     * "live_temporary", and anything that is not an integer becomes 0. The bean carries the whole
     * item as JSON plus the current time formatted by getYmdhms.
     */
    private fun addCollection(item: PlaybillBean) {
        if (!UserManager.isLogin()) return
        val mLiveChannelId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val bean = QuickLivePlaybillObserseBean(
                mLiveChannelId,
                item.playbillId,
                1,
                Gson().toJson(item),
                Kits.Date.getYmdhms(System.currentTimeMillis())
        )
        val list = mutableListOf<QuickLivePlaybillObserseBean>()
        list.add(bean)
        // The API takes a list, so the single bean is wrapped in one.
        ApiLive.addCollection(list)
    }
    /**
     * Builds the same id and type pair as addCollection but without JSON or time, and sends it
     * only when logged in.
     */
    private fun delCollection(item: PlaybillBean) {
        if (!UserManager.isLogin()) return
        val mLiveChannelId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull() ?: 0
        val bean = QuickLivePlaybillObserseBean(
                mLiveChannelId,
                item.playbillId,
                1
        )
        val list = mutableListOf<QuickLivePlaybillObserseBean>()
        list.add(bean)
        // Both callbacks are empty, so neither success nor failure changes the local booking
        // record or the row.
        ApiLive.delCollection(list, object : ApiLive.CommonCallback<String>{
            override fun onError(errMsg: String) {
            }

            override fun onSuccess(t: String) {
            }
        })
    }
}
