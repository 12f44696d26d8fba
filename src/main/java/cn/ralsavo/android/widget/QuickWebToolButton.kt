/*
 * A toolbar button inflated from a layout holding an image and a label, with a separate look for
 * enabled and disabled states. init supplies the label and up to two drawables, where -1 means
 * none. setCustomEnabled and setCustomSelected then swap the image and text colour using those
 * stored resources, so init should be called first.
 */
package cn.ralsavo.android.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import cn.ralsavo.android.R

class QuickWebToolButton(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    private var view: View? = null
    var imageView: ImageView? = null
    private var textView: TextView? = null
    private var mText : String? = null
    private var mImgResEnable = -1
    private var mImgResDisable = -1
    init {
        // Because a root is passed, the layout is attached to this button and the button itself is
        // returned, so view is the button.
        view = View.inflate(context, R.layout.view_web_tool_btn, this)
        imageView = view?.findViewById(R.id.image)
        textView = view?.findViewById(R.id.text)
    }

    /**
     * An empty or null label hides the text view. The enabled image, if given, is shown at once.
     */
    fun init(txt: String? = null, @DrawableRes imgResEnable: Int = -1, @DrawableRes imgResDisable: Int = -1) {
        mText = txt
        mImgResEnable = imgResEnable
        mImgResDisable = imgResDisable
        if (!TextUtils.isEmpty(txt)) {
            textView?.text = mText
            textView?.visibility = View.VISIBLE
        } else {
            textView?.visibility = View.GONE
        }
        if (imgResEnable != -1) {
            imageView?.setImageResource(imgResEnable)
        }
    }

    fun setCustomEnabled(isEnabled: Boolean) {
        imageView?.setEnabled(isEnabled)
        textView?.setEnabled(isEnabled)
        // This enables or disables the button itself, along with its children.
        view?.setEnabled(isEnabled)
        if(isEnabled) {
            if(mImgResEnable != -1) {
                imageView?.setImageResource(mImgResEnable)
            }
            textView?.setTextColor(Color.parseColor("#3A4149"))
        } else {
            if(mImgResEnable != -1 || mImgResDisable != -1) {
                // Shows the disabled image if one is given, otherwise the enabled image. With no
                // drawables at all, the current image is left unchanged.
                imageView?.setImageResource(if (mImgResDisable != -1) mImgResDisable else mImgResEnable)
            }
            textView?.setTextColor(Color.parseColor("#C5CAD0"))
        }
    }

    /**
     * Selected shows the enabled image and unselected shows the disabled one, each only when its
     * resource was given.
     */
    fun setCustomSelected(isSelected: Boolean) {
        imageView?.setSelected(isSelected)
        if(isSelected) {
            if(mImgResEnable != -1) imageView?.setImageResource(mImgResEnable)
        } else {
            if(mImgResDisable != -1) imageView?.setImageResource(mImgResDisable)
        }
    }

}
