/*
 * A lazy tip popup that shows given text with an arrow pointing at its anchor. After layout, it
 * reads the vertical part of the computed gravity. It then shifts the arrow horizontally toward
 * the anchor's center and flips the arrow for TOP. Views are found through contentView, which
 * serves as the LayoutContainer root.
 */
package cn.ralsavo.android.pop

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.ralsavo.android.R
import kotlinx.android.extensions.LayoutContainer

class ChangeSourceTip(context: Context, private val text: String) : BaseLazyPop(context),
    LayoutContainer {
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.v3_popup_switch_source)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Runs after super, so the popup is already registered on the bus when the text is set.
        containerView?.findViewById<TextView>(R.id.tv_prj_note)?.text = text
    }

    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        // Only TOP and BOTTOM move the arrow; other vertical gravities leave it as it was.
        when (computeGravity(popupRect, anchorRect) and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> {
                // The offset is the gap between the two centers; for example, an anchor centerX of
                // 300 and a popup centerX of 200 give a translationX of 100.
                containerView?.findViewById<AppCompatImageView>(R.id.iv_arrow_down)?.translationX =
                    anchorRect.centerX() - popupRect.centerX().toFloat()
                containerView?.findViewById<AppCompatImageView>(R.id.iv_arrow_down)?.rotation = 180f
            }
            Gravity.BOTTOM -> {
                containerView?.findViewById<AppCompatImageView>(R.id.iv_arrow_down)?.translationX =
                    anchorRect.centerX() - popupRect.centerX().toFloat()
                containerView?.findViewById<AppCompatImageView>(R.id.iv_arrow_down)?.rotation = 0f
            }
        }
    }

    /**
     * This is null until the content view exists, so every lookup is null-safe.
     */
    override val containerView: View?
        get() = contentView
}
