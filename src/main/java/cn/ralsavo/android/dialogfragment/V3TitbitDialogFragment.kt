/*
 * Shows a bottom sheet listing a video's titbit parts so the user can pick one. The factory packs
 * the list, selected index, video id and source weight into the fragment's arguments.
 * onActivityCreated reads them back, fills the adapter and highlights the current index. A tap
 * posts a QuickTitbitSelectEvent with the tapped position on the default EventBus, then dismisses.
 * onStart sizes the window to the area under a 16:9 band and sets the sheet's peek height to the
 * same value.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickTitbitFgAdapter
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.event.QuickTitbitSelectEvent
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.widget.recycler.QuickSourceItemDecoration
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class V3TitbitDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Nullable because it is only created in onActivityCreated; the safe calls below do nothing
     * before then.
     */
    private var mQuickTitbitFgAdapter: QuickTitbitFgAdapter? = null
    private lateinit var mTitbitList: ArrayList<QuickVideoPart>
    private var mVideoId: String = ""
    private lateinit var mSourceWeight: QuickSourceWeight
    private var mSelectIndex: Int = 0
    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_dialog_button_cancel -> dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Assigning rather than OR-ing replaces the window's whole flag set with fullscreen alone.
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setGravity(Gravity.BOTTOM) //设置窗口在底部
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        return inflater.inflate(R.layout.v3_layout_video_trailers, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Arguments must come from getInstance: a missing key yields null, and casting null to
        // this non-null type throws.
        mTitbitList = arguments?.getSerializable("mTitbits") as ArrayList<QuickVideoPart>
        // Throws if the arguments were built without this key.
        mVideoId = requireArguments().getString("mVideoId")!!
        mSourceWeight = arguments?.getSerializable("mSourceWeight") as QuickSourceWeight
        // getInt returns 0 when the key is absent, so the first item is highlighted by default.
        mSelectIndex = requireArguments().getInt("mSelectIndex")

        requireView().findViewById<AppCompatTextView>(
            R.id.txt_dialog_title
        ).text = resources.getString(R.string.txt_titbit)
        requireView().findViewById<RecyclerView>(R.id.mRcyTrailer).layoutManager = LinearLayoutManager(requireActivity())
        mQuickTitbitFgAdapter = QuickTitbitFgAdapter()

        requireView().findViewById<RecyclerView>(R.id.mRcyTrailer).addItemDecoration(
            QuickSourceItemDecoration(
                0, ResourceUtils.dip2px(requireActivity(), 10),
                ResourceUtils.dip2px(requireActivity(), 15), ResourceUtils.dip2px(requireActivity(), 15), 1,
                ResourceUtils.dip2px(
                    requireActivity(), 10
                ), true
            )
        )
        requireView().findViewById<RecyclerView>(R.id.mRcyTrailer).adapter = mQuickTitbitFgAdapter
        mQuickTitbitFgAdapter?.setList(mTitbitList)
        // Set after setList so the highlight applies to the list just loaded.
        mQuickTitbitFgAdapter?.setSelectIndex(mSelectIndex)
        requireView().findViewById<ImageView>(R.id.txt_dialog_button_cancel).setOnClickListener { dismiss() }

        mQuickTitbitFgAdapter?.setOnItemClickListener { _, _, position ->
            mSelectIndex = position
            mQuickTitbitFgAdapter?.setSelectIndex(position)
            // Listeners receive only the position and this fixed string tag, not the
            // QuickVideoPart itself.
            EventBus.getDefault().post(QuickTitbitSelectEvent(position, "半屏选择播放"))
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val width = ScreenUtils.getScreenWidth()
        // Space left under the status bar after a 16:9 band as wide as the screen. For example,
        // width 1080, screen height 2340 and status bar 80 give 1080*9/16 = 607 (integer division)
        // and 2340 - 80 - 607 = 1653.
        val height = (ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - width * 9 / 16)
        dialog?.window?.setLayout(width, height)
        // design_bottom_sheet is the Material sheet container; making it match the window lets it
        // fill the size set just above.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Open the bottom sheet at the computed height
        view?.post {
            // Posted so it runs after the view is attached: only then is its parent the sheet
            // container, whose CoordinatorLayout params hold the BottomSheetBehavior.
            val parent = view?.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as BottomSheetBehavior<View>
            // Peek height equal to the full height makes the sheet open already expanded to that
            // size.
            behavior.peekHeight = height
        }
    }


    /**
     * Keys written here must match those read in onActivityCreated.
     */
    object VideoBriefObj {
        fun getInstance(
            videoId: String,
            sourceWeight: QuickSourceWeight,
            titbits: List<QuickVideoPart>,
            selectIndex: Int
        ): V3TitbitDialogFragment {
            val obj = V3TitbitDialogFragment()
            val bundle = Bundle()
            bundle.putString("mVideoId", videoId)
            bundle.putSerializable("mSourceWeight", sourceWeight)
            // The list is cast to Serializable here and later cast back to ArrayList, so callers
            // must pass a java.util.ArrayList.
            bundle.putSerializable("mTitbits", titbits as Serializable)
            bundle.putInt("mSelectIndex", selectIndex)
            obj.arguments = bundle
            return obj
        }
    }
}
