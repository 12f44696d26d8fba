/*
 * Shows a centered dialog built from a shared Centre object, with a close button and a confirm
 * button. getInstance writes count, centre and fromPlayer into companion fields and returns one
 * reused instance, and onActivityCreated later reads those fields to fill the four texts and
 * choose what each button reports. Each click reports a code picked by fromPlayer and count, posts
 * EventBus events, dismisses the dialog and clears isVideoSuccessDialogAdded.
 */
package cn.ralsavo.android.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideo2Bean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.QuickGlobApplication

import com.blankj.utilcode.util.ToastUtils

import org.greenrobot.eventbus.EventBus

class RalsavoVideoAdSuccessDialog : DialogFragment() {

    companion object {
        /**
         * Cached dialog: created on the first getInstance call, then the same object is returned
         * to every later caller.
         */
        private var instance: RalsavoVideoAdSuccessDialog? = null
        /**
         * Cleared on dismiss and after either button click; this class only ever sets it to false.
         */
        var isVideoSuccessDialogAdded = false
        /**
         * Overwritten on every getInstance call and read when the view is filled, so the latest
         * call's values apply even to an instance that already exists.
         */
        var videoCentre: QuickVideo2Bean.Centre? = null
        var fromPlayer: Boolean = false
        /**
         * Only 1 and 2 send a report code; any other value skips reporting, but the click still
         * posts its events and dismisses.
         */
        var count: Int = 0

        /**
         * All three statics are assigned before the null check, so a repeat call updates the
         * shared state even when no new dialog is created.
         */
        fun getInstance(count : Int, centre: QuickVideo2Bean.Centre?, fromPlayer: Boolean = false): RalsavoVideoAdSuccessDialog {
            videoCentre = centre
            this.fromPlayer = fromPlayer
            this.count = count
            if (instance == null) {
                instance = RalsavoVideoAdSuccessDialog()
            }
            return instance!!
        }
    }

    /**
     * Runs for every dismissal, including back press or outside touch, so the flag is cleared
     * however the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isVideoSuccessDialogAdded = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window!!.setBackgroundDrawableResource(R.color.transparent)
        // Window features must be requested before content is attached, and onCreateView runs
        // before DialogFragment sets the view on the dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN

        dialog?.window?.setGravity(Gravity.CENTER)

        // Padding is in pixels, so the width narrows by 248 px in total; on a 1080 px wide screen
        // the content gets 832 px.
        val padding = 124
        dialog?.window?.decorView?.setPadding(padding, 0, padding, 0) // 设置宽度占比

        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)

        val v = inflater.inflate(R.layout.dialog_video_ad_success, container, false)
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If videoCentre is null, all four texts are set to null and show as empty.
        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).text =
            videoCentre?.title
        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_desc).text =
            videoCentre?.subtitle
        requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform).text =
            videoCentre?.`continue`
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_close).text =
            videoCentre?.close


        // Close path: for example, with fromPlayer true and count 1 it reports "20022" and posts
        // "show_ad_dialog_player".
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_close)
            .setOnClickListener {
                if (!fromPlayer) {
                    when(count) {
                        1 -> LogsEnterReportUtils.report("10022")

                        2 -> LogsEnterReportUtils.report("10042")
                    }
            }else {
                    when(count) {
                        1 -> LogsEnterReportUtils.report("20022")
                        2 -> LogsEnterReportUtils.report("20042")
                    }
            }
                EventBus.getDefault().post(QuickEvent(if (fromPlayer)"show_ad_dialog_player" else "show_ad_dialog"))
                Log.e("RewardAd", "=====狠心放弃对话框==EA_AD_INTER===")
                // Posted as sticky, so a subscriber that registers later still receives the latest
                // one.
                EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", 10))
                this.dismiss()
                isVideoSuccessDialogAdded = false
            }

        // Confirm path: with fromPlayer false and count 2 it reports "10041" and then posts
        // "show_reward".
        requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform)
            .setOnClickListener {
                if (!fromPlayer) {
                    when(count) {
                        1 -> LogsEnterReportUtils.report("10021")
                        2 -> LogsEnterReportUtils.report("10041")
                    }
                }else {
                    when(count) {
                        1 -> LogsEnterReportUtils.report("20021")
                        2 -> LogsEnterReportUtils.report("20041")
                    }
                }
                EventBus.getDefault().post(QuickEvent(if (fromPlayer)"show_reward_player" else "show_reward"))
                this.dismiss()
                isVideoSuccessDialogAdded = false
            }
    }

    /**
     * Inflates the custom toast layout from the application context, writes the message into it
     * and shows it centered, offset 9 px down, through ToastUtils' default maker.
     */
    protected fun showToastShort(msg: String) {
        val toastView: View = LayoutInflater.from(QuickGlobApplication.getInstance())
            .inflate(R.layout.ralsavo_toast, null)
        val textView: TextView = toastView.findViewById(R.id.tv_toast_msg)
        textView.text = msg
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 9)
        ToastUtils.getDefaultMaker().show(toastView)
    }
}
