/*
 * Shows a right-aligned side panel that lists error reasons for a video, loaded by file type
 * through Api.loadReportErrorData, and submits the tapped reason through Api.reportError along
 * with the link id. Instances should come from ReportErrorObj.getInstance, which writes the Bundle
 * keys that onActivityCreated reads back. The list fills asynchronously after the adapter is
 * attached. A tap dismisses the panel, logs the choice through UmengEvent.error and then sends the
 * report.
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

import androidx.recyclerview.widget.LinearLayoutManager

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseDialogFragment
import cn.ralsavo.android.bean.QuickReportErrorEntity
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.find.QuickReportErrorAdapter
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.widget.recycler.CategoryItemDecoration

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.v3_layout_report_error.*

class RalsavoReportErrorDialog : BaseDialogFragment() {

    private lateinit var mLinkId: String
    private lateinit var mVideoName: String
    private lateinit var mFileType: String
    // Created in onActivityCreated; loadReportErrorData and reportError both dereference it, so
    // neither may run before that point.
    private lateinit var mReportAdapter: QuickReportErrorAdapter
    private  var mReportErrorList = arrayListOf<QuickReportErrorEntity>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout shows, and with
        // the dim flag cleared the content behind stays undimmed.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setGravity(Gravity.RIGHT)
        dialog?.window?.setWindowAnimations(R.style.LeftToRightAnim)
        return inflater.inflate(R.layout.v3_layout_report_error, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFileType = requireArguments().getString("fileType", "")
        mLinkId = requireArguments().getString("linkId", "")
        mVideoName = requireArguments().getString("videoName", "")
        // A missing categoryId falls back to -1, which is passed unchanged to UmengEvent.error.
        val mCategoryId = requireArguments().getInt("categoryId", -1)

        mReportErrorRecyclerView.setHasFixedSize(true)
        mReportErrorRecyclerView.layoutManager = LinearLayoutManager(activity)
        mReportErrorRecyclerView.addItemDecoration(CategoryItemDecoration(0, 60, 1))
        mReportAdapter = QuickReportErrorAdapter(mReportErrorList)
        mReportErrorRecyclerView.adapter = mReportAdapter
        // Called only after the adapter is assigned because the success callback writes into
        // mReportAdapter; until it returns, the list shows the empty mReportErrorList.
        loadReportErrorData()
        // Dismisses first, then reads the tapped item from mReportAdapter.data by position for
        // both the analytics call and the report.
        mReportAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            UmengEvent.error(
                activity,
                mCategoryId,
                (mReportAdapter.data[position] as QuickReportErrorEntity).content,
                mVideoName
            )
            reportError(position)
        }
    }

    private fun loadReportErrorData() {
        Api.loadReportErrorData(mFileType, object : Api.CommonCallback<List<QuickReportErrorEntity>> {
            override fun onSuccess(errorData: List<QuickReportErrorEntity>?) {
                // Replaces the adapter contents with the server list; when the load fails, the
                // list stays as it was.
                mReportAdapter.setList(errorData)
            }

            override fun onError(errMsg: String?) {

            }

        })
    }

    // Sends the tapped entity's id as a string with an empty third argument; each outcome shows a
    // short toast centered on screen.
    private fun reportError(position: Int) {
        Api.reportError(
            mLinkId,
            (mReportAdapter.data[position] as QuickReportErrorEntity).id.toString(),
            "",
            object : Api.CommonCallback<Any> {
                override fun onSuccess(errorData: Any?) {
                    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                    ToastUtils.showShort("谢谢您的反馈!")
                }

                override fun onError(errMsg: String?) {
                    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                    ToastUtils.showShort("报错失败,请重试!")
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // The width is a third of the screen and the height is the full screen, so on a 1080x1920
        // screen the panel is 360x1920.
        val width = ScreenUtils.getScreenWidth() / 3

        val height = ScreenUtils.getScreenHeight()
        if (dialog != null) {
            dialog?.window?.setLayout(width, height)
        }
    }

    object ReportErrorObj {
        fun getInstance(
            videoName: String,
            fileType: String,
            linkId: String,
            categoryId: Int
        ): RalsavoReportErrorDialog {
            // These keys must match the ones read in onActivityCreated; categoryId is the only
            // Int.
            val bundle = Bundle()
            bundle.putString("videoName", videoName)
            bundle.putString("fileType", fileType)
            bundle.putString("linkId", linkId)
            bundle.putInt("categoryId", categoryId)
            val dialog = RalsavoReportErrorDialog()
            dialog.arguments = bundle
            return dialog
        }



    }


}
