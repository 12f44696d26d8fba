/*
 * Builds the dialog's view in code: a white vertical LinearLayout holding a bold black 16sp title
 * followed by the subclass's inflated layout. mRootView is assigned in onCreateView, before
 * initData runs from onViewCreated. onStart then pins the window to the bottom, with its height
 * wrapping the content.
 */
package cn.ralsavo.android.fragment.live

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ConvertUtils

/**
 * Bottom panel of the live and web screens: a title (getTitle) above the content layout (getLayoutId), full width.
 * initData runs once the view exists; mRootView is the content view.
 */
abstract class QuickBaseWebDialogFragment : DialogFragment() {
    protected var mRootView: View? = null

    abstract fun getTitle(): String
    abstract fun getLayoutId(): Int
    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must come before the dialog's content is set, which happens after this view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 16 dp in pixels, for example 48 px at density 3; the title's bottom padding is half of
        // that.
        val pad = ConvertUtils.dp2px(16f)
        val frame = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        frame.addView(TextView(inflater.context).apply {
            text = getTitle()
            textSize = 16f
            setTextColor(Color.BLACK)
            typeface = Typeface.DEFAULT_BOLD
            setPadding(pad, pad, pad, pad / 2)
        })
        // Inflating with the frame as parent but not attached makes the root's layout_ attributes
        // apply as LinearLayout params when it is added on the next line.
        mRootView = inflater.inflate(getLayoutId(), frame, false)
        frame.addView(mRootView)
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so subclasses can already find their views through mRootView.
        initData(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Runs after super.onStart, which shows the dialog, so gravity and size apply to the
            // window that is actually shown.
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
