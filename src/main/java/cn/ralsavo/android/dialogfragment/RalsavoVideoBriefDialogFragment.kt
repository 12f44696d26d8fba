/*
 * Shows a bottom-anchored dialog with a video's summary: a bold title, an info block and an
 * indented intro. The video arrives as a Serializable under "videoDetail" in the arguments, which
 * VideoBriefObj.getInstance puts there. onCreateView styles the window, onStart sizes it to full
 * width and half the screen height, and onActivityCreated fills the texts and connects the cancel
 * image to onClick.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CommonUtil

import com.blankj.utilcode.util.ScreenUtils

/*
        简介弹窗
        利用单例构造函数模式，通过@VideoBriefObj VideoBriefObj的getInstance(videoDetail:QuickVideoPlayBean)方法来调用
 */
class RalsavoVideoBriefDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Only the cancel image is registered with this listener; any other id does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.txt_dialog_button_cancel -> this.dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).text = "简介"
        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).paint.isFakeBoldText =
            true

        // Throws if the arguments lack "videoDetail" or it holds another type, so the fragment
        // must be built through VideoBriefObj.
        val videoDetail =
            requireArguments().getSerializable("videoDetail") as QuickVideoPlayBean
        // Only areaId is mapped through CommonUtil.getAreaCN; the other fields are interpolated as
        // they are, and a null field would print as the text null.
        requireView().findViewById<TextView>(R.id.mTvBriefDetail).text =
            "片名：${videoDetail.name}\n地区：${
                CommonUtil.getAreaCN(
                    videoDetail.areaId
                )
            }\n年份：${videoDetail.releaseDate}\n类型：${videoDetail.videoTypes}\n导演：${videoDetail.director}\n主演：${videoDetail.actor}"
        // Two tab characters indent the first line of the intro.
        requireView().findViewById<TextView>(R.id.mTvVideoDetail).text =
            "\t\t${videoDetail.intro}"
        requireView().findViewById<AppCompatImageView>(R.id.txt_dialog_button_cancel)
            .setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN

        //这里设置dialogfragment 的触发位置
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        val v = inflater.inflate(R.layout.v3_dialog_video_brief, container, false)
        return v
    }

    /**
     * Sizing happens here, after the dialog's window is set up. A 2400 px tall screen gives a 1200
     * px high window, and dimAmount 0 leaves the screen behind undimmed.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val dialog = it
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = 0.5 * ScreenUtils.getScreenHeight()
            dialog.window?.setLayout(width, height.toInt())
            dialog.window?.attributes?.dimAmount = 0f
        }
    }

    /**
     * Returns a new fragment on each call; the arguments bundle is kept if the system recreates
     * the fragment, so the video is still there afterward.
     */
    object VideoBriefObj {
        fun getInstance(videoDetail: QuickVideoPlayBean): RalsavoVideoBriefDialogFragment {
            val videoBrief = RalsavoVideoBriefDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("videoDetail", videoDetail)
            videoBrief.arguments = bundle
            return videoBrief
        }
    }
}
