/*
 * Shows a centered tip dialog offering to turn on children mode. One button only closes the
 * dialog, and the other opens children mode through QuickChildrenModeActivity before closing. Each
 * dismissal posts a sticky QuickEvent, and destruction reverses a rotation through AnimHelper. The
 * width is capped at 300dp.
 */
package cn.ralsavo.android.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickChildrenModeActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.AnimHelper
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import org.greenrobot.eventbus.EventBus

class RalsavoChildTipFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog can be cancelled by the back key or by touching outside, and either route
        // also reaches onDismiss.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        // Assignment replaces the window's existing flags instead of adding FLAG_FULLSCREEN.
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setGravity(Gravity.CENTER)
        // The !! operators throw if the dialog or its window is null at this point.
        dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        return inflater.inflate(R.layout.v3_dialog_children_tip, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_button_know).setOnClickListener {
            // dismissAllowingStateLoss does not throw if clicked after the activity saved its
            // state.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_button_open).setOnClickListener {
            QuickChildrenModeActivity.ChildrenModeObj.childrenMode(activity)
            dismissAllowingStateLoss()
        }
        // Sets the selected state, which selector drawables or colors on this button can react to.
        requireView().findViewById<TextView>(R.id.tv_button_know).isSelected = true
    }

    override fun onStart() {
        super.onStart()
        // Example: a 1080 px screen at density 3 has 300dp = 900 px, so the width becomes 900.
        val maxWidth = ConvertUtils.dp2px(300f)
        dialog?.window?.setLayout(
            ScreenUtils.getScreenWidth().coerceAtMost(maxWidth),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destruction, whichever way the dialog closed.
        AnimHelper.reverseRotationView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Posted before super on every dismissal. Because it is sticky, subscribers that register
        // later still receive the last event.
        EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", -1))
        super.onDismiss(dialog)
    }

    object ChildrenTipObj {
        fun getInstance(): RalsavoChildTipFragment {
            return RalsavoChildTipFragment()
        }
    }

}
