/*
 * A lazy confirm dialog with an optional title, a message and yes/no buttons whose labels can be
 * overridden. On creation it fills the views, hides an empty title and wires each button to run
 * its callback and then dismiss. The confirm callback is required and the cancel callback is
 * optional. Landscape dismissal comes from the base popup.
 */
package cn.ralsavo.android.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.util.changeVisible
import kotlinx.android.extensions.LayoutContainer

class MessagePop(context: Context,
                 title: String? = null, message: String, sureText: String? = null, cancelText: String? = null,
                 private val sureCallback: ()->Unit,
                 private val cancelCallback: (()->Unit)? = null,
     ):  BaseLazyPop(context), LayoutContainer {
    private val title: String?=title
    private val message: String=message
    private val sureText: String?=sureText
    private val cancelText: String?=cancelText

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.v3_pop_message)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // The title view is visible only for a non-null, non-empty title.
        containerView?.findViewById<TextView>(R.id.tv_message_title)?.changeVisible(title.isNullOrEmpty().not())
        containerView?.findViewById<TextView>(R.id.tv_message_title)?.text = title
        containerView?.findViewById<TextView>(R.id.tv_message_des)?.text = message
        // Null labels keep whatever text the layout already supplies.
        sureText?.let { containerView?.findViewById<TextView>(R.id.tv_message_yes)?.text = it }
        cancelText?.let {  containerView?.findViewById<TextView>(R.id.tv_message_no)?.text = it }

        containerView?.findViewById<TextView>(R.id.tv_message_yes)?.setOnClickListener {
            // The callback runs before dismiss, so it runs while the popup is still showing.
            sureCallback.invoke()
            dismiss()
        }
        containerView?.findViewById<TextView>(R.id.tv_message_no)?.setOnClickListener {
            // With no cancel callback, the no button just dismisses.
            cancelCallback?.invoke()
            dismiss()
        }
        // Marks the yes button selected whenever the dialog opens.
        containerView?.findViewById<TextView>(R.id.tv_message_yes)?.isSelected = true
    }

    override val containerView: View?
        get() = contentView
}
