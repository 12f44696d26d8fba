/*
 * Shows a full-width confirmation dialog anchored at the bottom of the screen, with a title and
 * two buttons. getInstance puts the title in the arguments and keeps the OK listener in a field.
 * onCreateView styles the window and inflates the layout, onStart sizes the window, and
 * onActivityCreated fills in the title and wires the buttons. Cancel dismisses the dialog, but OK
 * only forwards the click, so closing the dialog after OK is up to the listener.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import cn.ralsavo.android.R

class RalsavoOkCancelDialog : DialogFragment() {
    /**
     * Set only by getInstance and kept in memory rather than in the arguments Bundle. While it is
     * null, OK clicks do nothing.
     */
    private var okListener: View.OnClickListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The !! throws if the dialog or its window is null, unlike the safe calls on the lines
        // below.
        dialog?.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        return inflater.inflate(R.layout.v3_dialog_ok_cancel, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // A MATCH_PARENT width with a WRAP_CONTENT height makes the dialog a full-width bottom
            // sheet. Setting dimAmount to 0 leaves the screen behind it undimmed.
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog?.window?.attributes?.dimAmount=0f
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getString reads the value that getInstance stored with putSerializable, which works
        // because that value is a String.
        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).text = requireArguments().getString("title")
        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_button_cancel).setOnClickListener {
            try {
                // Errors from dismissing are logged instead of being thrown out of the click
                // handler.
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                Log.e("BrowserActivity","dismissAllowingStateLoss:"+e.message)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_button_ok)
            .setOnClickListener { okListener?.onClick(it) }
    }

    companion object {
        /**
         * okListener defaults to null, which gives an OK button that does nothing.
         */
        fun getInstance(title: String, okListener: View.OnClickListener? = null): RalsavoOkCancelDialog{
            val bundle = Bundle()
            bundle.putSerializable("title", title)
            val fragment = RalsavoOkCancelDialog()
            fragment.arguments=bundle
            fragment.okListener = okListener
            return fragment
        }
    }


}
