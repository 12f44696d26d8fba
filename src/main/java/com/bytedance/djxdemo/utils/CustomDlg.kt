/*
 * Builds bottom-anchored, full-width dialogs from a layout resource. Builder.create inflates the
 * layout and configures the window: transparent background, bottom gravity, match-parent width and
 * an optional animation. It calls bind last with the dialog, a ViewHolder over the inflated root
 * and params, so the caller fills views and wires clicks on a finished dialog.
 */
package com.bytedance.djxdemo.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A bottom dialog showing one layout; [Builder]'s bind callback fills it through a [ViewHolder].
 */
class CustomDlg private constructor(context: Context) : Dialog(context) {

    class ViewHolder(val view: View) {
        fun <T : View> findViewById(id: Int): T = view.findViewById(id)

        fun setOnClickListener(id: Int, listener: View.OnClickListener) {
            // An id absent from the layout is skipped silently.
            view.findViewById<View>(id)?.setOnClickListener(listener)
        }
    }

    class Builder(
        private val context: Context,
        private val layoutId: Int,
        private val bind: (dlg: Dialog, holder: ViewHolder, params: Any?) -> Unit,
        private val params: Any? = null
    ) {
        /**
         * Defaults to false, so touches outside the dialog do not cancel it.
         */
        private var otherCancelable = false
        private var animResId = 0

        fun setOtherCancelable(cancelable: Boolean) = apply { otherCancelable = cancelable }

        fun setAnimResId(resId: Int) = apply { animResId = resId }

        fun create(): Dialog {
            val dlg = CustomDlg(context)
            // Inflated with no parent, the root's layout_ attributes are dropped; setLayout below
            // supplies the width and height instead.
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            dlg.setContentView(view)
            dlg.setCanceledOnTouchOutside(otherCancelable)
            dlg.window?.let {
                // The transparent background removes the default window frame, so the layout's own
                // background shows.
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.setGravity(Gravity.BOTTOM)
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // A value of 0 keeps the window's default animations.
                if (animResId != 0) it.setWindowAnimations(animResId)
            }
            bind(dlg, ViewHolder(view), params)
            return dlg
        }
    }
}
