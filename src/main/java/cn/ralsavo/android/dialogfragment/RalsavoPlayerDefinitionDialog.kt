/*
 * Shows a panel on the right side of the screen that lists video quality options and reports the
 * chosen one over EventBus. getInstance stores the list and the current index in the arguments.
 * onCreateView styles the window without dimming, onActivityCreated rebuilds the list, marks the
 * selected row and handles clicks, and onStart sizes the panel to a third of the screen width at
 * full height. A click posts a QuickDefinitionEvent carrying only the row position and then
 * dismisses, so subscribers must map that position back to the same list order.
 */
package cn.ralsavo.android.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickDefinitionAdapter
import cn.ralsavo.android.base.BaseDialogFragment
import cn.ralsavo.android.bean.QuickVideoQuality
import cn.ralsavo.android.bean.event.QuickDefinitionEvent
import cn.ralsavo.android.widget.recycler.CommonItemDecoration
import com.blankj.utilcode.util.ScreenUtils
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class RalsavoPlayerDefinitionDialog : BaseDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Clearing FLAG_DIM_BEHIND keeps the content behind the panel at full brightness.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setGravity(Gravity.RIGHT)
        dialog?.window?.setWindowAnimations(R.style.LeftToRightAnim)
        return inflater.inflate(R.layout.v3_layout_player_define, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The unchecked cast relies on getInstance having stored a list of QuickVideoQuality.
        // Copying it into a new ArrayList gives the adapter a list of its own.
        val videoQualityList: ArrayList<QuickVideoQuality> =
            ArrayList(requireArguments().getSerializable("videoQualityList") as List<QuickVideoQuality>)
        // getInt returns 0 when the key is missing, so the first row would be selected.
        val selectIndex = requireArguments().getInt("selectIndex")
        requireView().findViewById<RecyclerView>(R.id.mPlayerDefineRecyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.mPlayerDefineRecyclerView).layoutManager = LinearLayoutManager(requireActivity())
        val adapter = QuickDefinitionAdapter(videoQualityList)
        requireView().findViewById<RecyclerView>(R.id.mPlayerDefineRecyclerView).addItemDecoration(
            CommonItemDecoration(20)
        )
        adapter.setSelectIndex(selectIndex)
        requireView().findViewById<RecyclerView>(R.id.mPlayerDefineRecyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectIndex(position)
            // The event carries an index into videoQualityList; for example, tapping the third row
            // posts position 2.
            EventBus.getDefault().post(QuickDefinitionEvent(position))
            dismissAllowingStateLoss()

        }
    }

    override fun onStart() {
        super.onStart()
        // For example, a screen 1920px wide by 1080px high gives a panel 640px wide and 1080px
        // high.
        val width = ScreenUtils.getScreenWidth() / 3
        val height = ScreenUtils.getScreenHeight()
        dialog?.window?.setLayout(width, height)
    }

    companion object PlayerDefinitionObj {
        fun getInstance(videoQualityList: List<QuickVideoQuality>, selectIndex: Int): RalsavoPlayerDefinitionDialog {
            val fragment = RalsavoPlayerDefinitionDialog()
            val bundle = Bundle()
            bundle.putInt("selectIndex", selectIndex)
            // This cast throws ClassCastException if the list passed in is not Serializable at
            // runtime.
            bundle.putSerializable("videoQualityList", videoQualityList as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
