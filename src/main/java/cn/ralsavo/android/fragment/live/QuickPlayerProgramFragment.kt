/*
 * Shows a channel's program guide as a list of days, plus one child fragment per day that shows
 * that day's programs. initData attaches the day adapter and calls initProgram. initProgram
 * rebuilds one child per date from ProgramDateUtil, selects the day matching startTime and shows
 * it. onResume calls initProgram again, so the whole guide is rebuilt on every resume.
 * currentPosition is shared by showFragment, which hides the previous child and shows the new one,
 * and by the adapter's convert, which highlights the row at that index.
 */
package cn.ralsavo.android.fragment.live

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.ProgramDate
import cn.ralsavo.android.common.ProgramDateUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * getChannelBean supplies the channel id and name given to every child. playbillList is handed
 * only to the child whose date falls on the same day as startTime.
 */
class QuickPlayerProgramFragment(var getChannelBean: GetChannelBean, var startTime: String, var playbillList: List<PlaybillBean>?) : BaseFragment() {

    /**
     * Holds the children in the same order as the date list, so one adapter position indexes both.
     */
    private val fragments = arrayListOf<Fragment>()
    private var mAdapter: BaseQuickAdapter<ProgramDate, BaseViewHolder>? = null
    /**
     * Index of the day on screen; convert also reads it to decide which row is highlighted.
     */
    private var currentPosition = 0


    fun initProgram() {
        // Removes the previous children before the list is cleared, so repeated calls from
        // onResume do not leave old fragments in the container.
        childFragmentManager.beginTransaction().apply { fragments.forEach { remove(it) } }.commitAllowingStateLoss()
        fragments.clear()

        currentPosition = 0
        var count = 0
        val programDateList = ProgramDateUtil.getProgramDateList()
        programDateList.forEach {
            // If no date matches, currentPosition stays 0. If several match, the last match wins,
            // because each match overwrites it.
            if (Kits.Date.isSameDay(startTime, it?.ymdhmsStr)) {
                currentPosition = count
            }
            // Only the day matching startTime receives the preloaded playbill
            fragments.add(QuickPlayerProgramChildrenFragment.ProgramList.newInstance(getChannelBean.channelId.toString(), getChannelBean.name ?: "", startTime, if (Kits.Date.isSameDay(startTime, it?.ymdhmsStr)) playbillList else null, it?.ymdStr ?: ""))
            // forEach gives no index, so count keeps each child's position aligned with its date.
            count++
        }
        mAdapter?.setList(programDateList)
        // Here position equals currentPosition, so nothing is hidden; the selected child is only
        // added if needed and then shown.
        showFragment(currentPosition)
        mAdapter?.notifyDataSetChanged()
        autoScroll()

        // showFragment must run before currentPosition changes, because it uses the old value to
        // find the child to hide.
        mAdapter?.setOnItemClickListener { _, _, position ->
            showFragment(position)
            currentPosition = position
            mAdapter?.notifyDataSetChanged()
        }

    }

    private fun autoScroll() {
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rcy_day).layoutManager
        if (null != mContext && null != layoutManager && layoutManager is LinearLayoutManager) {
            // The offset places the selected day 150dp below the list's top edge rather than flush
            // against it.
            layoutManager.scrollToPositionWithOffset(currentPosition, Kits.Dimens.dpToPx(mContext, 150f))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rcy_day).layoutManager = LinearLayoutManager(mContext)
        mAdapter = object : BaseQuickAdapter<ProgramDate, BaseViewHolder>(R.layout.v3_item_program_day, null) {
            override fun convert(helper: BaseViewHolder, item: ProgramDate) {
                // A row is highlighted only when its position equals currentPosition, which is why
                // callers refresh the whole adapter after changing it.
                val checked = helper.adapterPosition == currentPosition
                helper.setBackgroundColor(R.id.mTvDay, ContextCompat.getColor(mContext, if (checked) android.R.color.white else R.color.v2_bg_search_intput))
                val textView = helper.getView<TextView>(R.id.mTvDay)
                textView.text = item.weekStr
                textView.typeface = if (checked) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
                textView.setTextColor(ContextCompat.getColor(mContext, if (checked) R.color.newTitleColor else R.color.children_pass_modify))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcy_day).adapter = mAdapter

        initProgram()
    }

    private fun showFragment(position: Int) {
        if (CollectionUtils.isListEmpty(fragments)) {
            return
        }
        // Skips an index past the end, for example a position from an earlier, longer date list.
        if (currentPosition >= fragments.size || position >= fragments.size) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        if (currentPosition != position) {
            transaction.hide(fragments[currentPosition])
        }
        // Each child is added the first time its day is shown, tagged "position" plus its index.
        // After that it is only hidden or shown, so it keeps its state.
        if (!fragments[position].isAdded) {
            transaction.add(R.id.mDayProgramContainer, fragments[position], "position$position")
        }
        transaction.show(fragments[position])
        transaction.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // The selection goes back to the startTime day on every resume.
        initProgram()
    }

    override fun getLayoutId(): Int {
        return R.layout.v3_fragment_player_program
    }

}
