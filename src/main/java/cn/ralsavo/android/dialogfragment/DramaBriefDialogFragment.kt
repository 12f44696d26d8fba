/*
 * Shows a title's description in a bottom sheet that fills the screen below a 16:9 area at the
 * top. DramaBriefObj.getInstance puts the text into the arguments, and onActivityCreated reads it
 * into a styled span. onStart sizes the window and the sheet's peek height to the same computed
 * height. The close button dismisses the sheet.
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
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cn.ralsavo.android.R
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DramaBriefDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Assignment replaces all existing window flags with FLAG_FULLSCREEN rather than adding to
        // them.
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        return inflater.inflate(R.layout.layout_drama_brief, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read under the key that getInstance writes. A null value prints as "null" in the text.
        val descript = requireArguments().getString("descript")
        // The heading is bold at 16sp, followed by a spacer line sized 20 px and then the label
        // line at 13sp.
        SpanUtils.with(requireView().findViewById(R.id.mTvVideoDetail))
            .appendLine("详情")
            .setFontSize(ConvertUtils.sp2px(16f))
            .setBold()
            .appendLine()
            .setFontSize(20)
            .appendLine("片名：$descript")
            .setFontSize(ConvertUtils.sp2px(13f))
            .create()
        requireView().findViewById<TextView>(R.id.mTvBriefClose).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        val screenWidth = ScreenUtils.getScreenWidth()
        // Example: width 1080, height 2340 and status bar 72 give 1080*9/16 = 607 in integer math,
        // so 2340 - 72 - 607 = 1661.
        val screenHeight =
            ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - screenWidth * 9 / 16
        dialog?.window?.setLayout(screenWidth, screenHeight)
        if (dialog != null) {
            val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
            // A height of -1 is MATCH_PARENT, so the sheet container spans the window.
            sheet?.layoutParams?.height = -1
        }
        val parent = requireView()
        // Posted so the view is already inside the sheet's CoordinatorLayout and its behavior can
        // be read. The casts throw if that parent is missing.
        parent.post {
            val params = (parent.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as BottomSheetBehavior<*>
            behavior.setPeekHeight(screenHeight)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvBriefClose -> {
                dismiss()
            }
        }
    }

    object DramaBriefObj {
        /**
         * descript may be null, and it is stored as-is.
         */
        fun getInstance(descript: String?): DramaBriefDialogFragment {
            val instance = DramaBriefDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("descript", descript)
            instance.arguments = bundle
            return instance
        }
    }

}
