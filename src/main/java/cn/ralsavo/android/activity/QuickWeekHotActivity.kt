/*
 * Shows a list of programs handed over by the caller, grouped under sticky date headers.
 * WeekHotObj.actionWeekHot puts the list into the launch intent. initData reads it back under the
 * same key and only then builds the views, because both the adapter rows and the header decoration
 * are built from mProgramList. Each program is turned into a PlaybillBean so an existing playbill
 * adapter can show it, while the headers read the original QuickProgram list by position.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.adapter.QuickLivePlaysSearchAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickProgram
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener

/**
 * 本周看点　更多
 */
class QuickWeekHotActivity : BaseAbstractActivity() {
    /**
     * Replaced in initData by the list from the intent. The header decoration captures the list
     * object passed to it, so reassigning this field later would not regroup the headers.
     */
    private var mProgramList = arrayListOf<QuickProgram>()
    private lateinit var mProgramAdapter: QuickLivePlaysSearchAdapter

    object WeekHotObj {
        /**
         * The key "weekHotList" must match the one read in initData. The ArrayList travels as a
         * serializable extra.
         */
        fun actionWeekHot(activity: Activity, quickProgramList: ArrayList<QuickProgram>) {
            val intent = Intent(activity, QuickWeekHotActivity::class.java)
            intent.putExtra("weekHotList", quickProgramList)
            activity.startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
            // The cast assumes the extra is present and holds an ArrayList of QuickProgram.
            mProgramList = intent.getSerializableExtra("weekHotList") as ArrayList<QuickProgram>
            initView()
    }

    private fun initView() {
        findViewById<QuickTopTitleView>(R.id.mWeekHotTopTab).setOnLeftClickListener(this)
        findViewById<QuickTopTitleView>(R.id.mWeekHotTopTab).setTopBackState(true)
        findViewById<QuickTopTitleView>(R.id.mWeekHotTopTab).setTopTitle("本周看点")
        findViewById<RecyclerView>(R.id.mWeekHotRecyclerView).layoutManager = LinearLayoutManager(this)
        mProgramAdapter = QuickLivePlaysSearchAdapter()
        // Header positions index mProgramList directly, so its order must match the adapter rows
        // set below.
        findViewById<RecyclerView>(R.id.mWeekHotRecyclerView).addItemDecoration(getItemDecoration(mProgramList))
        findViewById<RecyclerView>(R.id.mWeekHotRecyclerView).adapter = mProgramAdapter
        // The rows bind playbills: each program gives its times on its own date, its channel and its id.
        mProgramAdapter.setList(mProgramList.map {
            // An id that is null or not numeric falls back to 0 instead of failing; for example,
            // an id of "abc" becomes 0.
            PlaybillBean(0, null, "${it.play_date} ${it.end_time}", it.title, "${it.play_date} ${it.play_time}", 0, it.play_date,
                it.playback, it.id?.toIntOrNull() ?: 0, it.getCNTV_ID().toIntOrNull() ?: 0, it.tv_channel_id, it.name, it.state, 1)
        })

    }

    /**
     * Adjacent rows with equal play_date share one header. Positions past the end of the list get
     * an empty group name.
     */
    private fun getItemDecoration(quickProgramList: List<QuickProgram>): RecyclerView.ItemDecoration {
        val powerfulStickyDecoration = PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {
            override fun getGroupName(position: Int): String {
                return if (position < quickProgramList.size) {
                    quickProgramList[position].play_date
                } else ""
            }

            override fun getGroupView(position: Int): View {
                val inflate = layoutInflater.inflate(R.layout.v3_item_header_plays, null, false)
                val headerBean = quickProgramList[position]
                val mTvPlaysWeek = inflate.findViewById<TextView>(R.id.mTvPlaysWeek)
                // Both date helpers receive play_date and play_time joined by a space. The weekday
                // lookup parses that string as "yyyy-MM-dd HH:mm:ss", so the fields must fit that
                // pattern.
                val value = Kits.Date.getYesTodayOrTodayOrTomorrowOrEmptyStr("${headerBean.play_date} ${headerBean.play_time}") + Kits.Date.getWeekFromYYMMdd(
                        "${headerBean.play_date} ${headerBean.play_time}",
                        "yyyy-MM-dd HH:mm:ss")
                mTvPlaysWeek.text = value
                val mTvPlaysDate = inflate.findViewById<TextView>(R.id.mTvPlaysDate)

                mTvPlaysDate.text = quickProgramList[position].play_date.toString()
                return inflate
            }

        }).build()
        return powerfulStickyDecoration

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_week_hot
    }
}
