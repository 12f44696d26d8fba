/*
 * Shows the three browsing modes in a list with the current mode selected. The three lists are
 * aligned by position: a position maps to a label, a mode value and an icon. A tap selects that
 * row, posts a QuickModeSwitchEvent with the mode value on the default EventBus, logs the label as
 * an analytics option and closes the dialog.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickCommonTypeAdapter
import cn.ralsavo.android.bean.event.QuickModeSwitchEvent
import cn.ralsavo.android.fragment.live.QuickBaseWebDialogFragment
import com.umeng.analytics.MobclickAgent
import kotlin.annotation.AnnotationRetention
import org.greenrobot.eventbus.EventBus

class RalsavoModeSwitchDialogFragment(private val playMode: Int) : QuickBaseWebDialogFragment() {
    private val list = listOf("手机", "平板", "电脑")
    /**
     * These mode values match the labels by position, so position 2 sends mode 3.
     */
    private val modeList = listOf(1, 2, 3)
    private val resList = listOf(
        R.drawable.browser_type_phone,
        R.drawable.browser_type_pad,
        R.drawable.browser_type_pc
    )
    private val adapter: QuickCommonTypeAdapter by lazy {
        QuickCommonTypeAdapter(list.toMutableList(), resList.toMutableList())
    }

    override fun getTitle(): String {
        return "浏览模式"
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_mode_switch
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter.apply {
            updateCurrent(playMode)
            setOnItemClickListener { _, _, position ->
                setSelectIndex(position)
                this@RalsavoModeSwitchDialogFragment.onClick(position)
            }
        }
    }

    private fun onClick(clickPosition: Int) {
        EventBus.getDefault().post(QuickModeSwitchEvent(modeList[clickPosition]))
        reportEvent(list[clickPosition], "browser_ua_change")
        dismiss()
    }

    private fun reportEvent(option: String, event: String) {
        val mutableMapOf = HashMap<String, String>()
        mutableMapOf["option"] = option
        MobclickAgent.onEvent(context, event, mutableMapOf)
    }

    private fun updateCurrent(playMode: Int) {
        // The mode value is converted back to a position: playMode 2 gives index 1. A value
        // outside 1 to 3 gives -1.
        adapter.setSelectIndex(modeList.indexOf(playMode))
    }

    /**
     * With SOURCE retention the annotation exists only in source code and is not kept in compiled
     * classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class WebPlayMode
}
