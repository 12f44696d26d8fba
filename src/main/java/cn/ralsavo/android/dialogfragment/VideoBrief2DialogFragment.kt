/*
 * Shows a video's details in a transparent, undimmed bottom sheet. The factory stores a
 * QuickVideoPlayBean under one argument key. onActivityCreated reads it back and writes labelled
 * lines plus the intro into a single TextView, and the close text dismisses the sheet through
 * onClick. onStart sizes the window to the height left under a 16:9 band and makes the sheet open
 * at that height.
 */
package cn.ralsavo.android.dialogfragment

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
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CommonUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable

class VideoBrief2DialogFragment : BottomSheetDialogFragment(), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvBriefClose -> dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Color value 0 is fully transparent ARGB, so only the inflated layout's own background
        // shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setGravity(Gravity.BOTTOM) //设置窗口在底部
        // Without this the activity behind the sheet would be darkened.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        return inflater.inflate(R.layout.layout_video_brief_2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the fragment was not created through getInstance, because the key
        // would be missing.
        val bean= requireArguments().getSerializable("videoDetail") as QuickVideoPlayBean

        // Each appendLine ends its text with a line break; the empty appendLine leaves a blank
        // line before the intro. The area line shows CommonUtil.getAreaCN applied to bean.areaId
        // rather than the raw id.
        SpanUtils.with(requireView().findViewById(R.id.mTvVideoDetail))
            .setFontSize(20).appendLine("片名：" + bean.name).appendLine(
                "地区：" + CommonUtil.getAreaCN(
                    bean.areaId
                )
            ).appendLine("年份：" + bean.releaseDate).appendLine("类型：" + bean.videoTypes)
            .appendLine("导演：" + bean.director).appendLine("主演：" + bean.actor).appendLine()
            .appendLine(bean.intro.toString())
            .setFontSize(ConvertUtils.sp2px(13f)).create()
        // Routes the click to onClick, which matches this view's id and dismisses.
        requireView().findViewById<TextView>(R.id.mTvBriefClose).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        val width = ScreenUtils.getScreenWidth()
        // Same formula as the titbit sheet: a 1080 by 2340 screen with an 80 px status bar gives
        // 2340 - 80 - 607 = 1653.
        val height = (ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - width * 9 / 16)
        dialog?.window?.setLayout(width, height)
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Open the bottom sheet at the computed height
        val rootView = view!!
        // Deferred until the view is attached to the sheet container, so its parent carries the
        // CoordinatorLayout params with the BottomSheetBehavior.
        rootView.post {
            val parent = rootView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as BottomSheetBehavior<View>
            behavior.peekHeight = height
        }
    }


    object VideoBriefObj {
        fun getInstance(
            videoDetail: QuickVideoPlayBean
        ): VideoBrief2DialogFragment {
            val obj = VideoBrief2DialogFragment()
            val bundle = Bundle()
            // The bean must implement Serializable, or this cast throws before the fragment is
            // returned.
            bundle.putSerializable("videoDetail", videoDetail as Serializable)
            obj.arguments = bundle
            return obj
        }
    }
}
