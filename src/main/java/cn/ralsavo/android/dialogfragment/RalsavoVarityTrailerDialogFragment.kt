/*
 * Bottom sheet that lists trailers and pages in more of them. The caller passes the trailers
 * already loaded, with their page number and end flag, and onActivityCreated restores them. While
 * pages remain, each time the list reaches its end the next page is fetched through
 * Api.getVartityTrailers. Fetched pages are appended here and also posted as an event. onStart
 * sizes the window.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickTrailerFgAdapter
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.bean.event.QuickTrailerLoadedEvent
import cn.ralsavo.android.bean.event.QuickTrailerSelectEvent
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.http.Api
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * Bottom sheet of a variety show's trailers: the loaded pages with the playing one highlighted, more pages (15 each)
 * loaded on scrolling to the end and posted to the screen too (QuickTrailerLoadedEvent); a tap posts
 * QuickTrailerSelectEvent and closes the sheet.
 */
class RalsavoVarityTrailerDialogFragment : BottomSheetDialogFragment() {
    private val adapter = QuickTrailerFgAdapter()
    /**
     * Last page loaded so far; the next request asks for mPage + 1.
     */
    private var mPage = 0
    /**
     * True once a page came back shorter than PAGE_SIZE; load-more is then switched off.
     */
    private var mFinish = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be dropped before the dialog's content is set, which happens
        // after this view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        return inflater.inflate(R.layout.v3_layout_video_trailers, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = requireArguments()
        val videoId = args.getString("mVideoId") ?: ""
        val sourceWeight = args.getSerializable("mSourceWeight") as QuickSourceWeight
        // Missing keys read as 0 and false, so a bare instance starts by asking for page 1 with
        // loading enabled.
        mPage = args.getInt("mPage")
        mFinish = args.getBoolean("mFinish")
        requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).text = "预告片"
        requireView().findViewById<ImageView>(R.id.txt_dialog_button_cancel).setOnClickListener { dismiss() }
        val recycler = requireView().findViewById<RecyclerView>(R.id.mRcyTrailer)
        recycler.layoutManager = LinearLayoutManager(requireActivity())
        recycler.adapter = adapter
        adapter.setSelectIndex(args.getInt("mSelectIndex"))
        adapter.setList((args.getSerializable("mTrailers") as List<QuickTrailer>).toMutableList())
        // position indexes the adapter's list, which includes every page appended below, not only
        // the trailers passed in.
        adapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().post(QuickTrailerSelectEvent(position, "半屏选择播放"))
            dismiss()
        }
        adapter.loadMoreModule.isEnableLoadMore = !mFinish
        adapter.loadMoreModule.setOnLoadMoreListener {
            // mPage advances only in onSuccess, so after onError the next load asks for the same
            // page again.
            val page = mPage + 1
            // The template's placeholders are filled in this order: video id, source weight id, 1,
            // page number, page size.
            val url = String.format(ProtocolAddress.VIDEO_PART_VARITY_TRAILER, videoId, sourceWeight.id, 1, page, PAGE_SIZE)
            Api.getVartityTrailers(url, object : Api.CommonCallback<List<QuickTrailer>> {
                override fun onSuccess(trailers: List<QuickTrailer>?) {
                    val list = trailers ?: emptyList()
                    mPage = page
                    // A short page ends paging: 15 items keep it open, while 7, or none from a
                    // null list, close it. A total that is an exact multiple of 15 costs one more,
                    // empty request.
                    mFinish = list.size < PAGE_SIZE
                    // Posted before the rows are added. It carries the new items with the updated
                    // page and end flag, so a listener can hold the same pages and state.
                    EventBus.getDefault().post(QuickTrailerLoadedEvent(list, mPage, mFinish))
                    adapter.addData(list)
                    if (mFinish) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onError(errMsg: String?) {
                    adapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        val width = ScreenUtils.getScreenWidth()
        // Height is the screen minus the status bar and a 16:9 band of the screen width: a 1080 x
        // 2340 px screen with an 80 px status bar gives 2340 - 80 - 607 = 1653 px.
        dialog?.window?.setLayout(width, ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - width * 9 / 16)
    }

    object VideoBriefObj {
        fun getInstance(videoId: String, sourceWeight: QuickSourceWeight, trailers: List<QuickTrailer>, selectIndex: Int,
                        page: Int, finish: Boolean): RalsavoVarityTrailerDialogFragment =
            RalsavoVarityTrailerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("mVideoId", videoId)
                    putSerializable("mSourceWeight", sourceWeight)
                    // ArrayList copy because List itself is not Serializable.
                    putSerializable("mTrailers", ArrayList(trailers) as Serializable)
                    putInt("mSelectIndex", selectIndex)
                    putInt("mPage", page)
                    putBoolean("mFinish", finish)
                }
            }
    }

    private companion object {
        const val PAGE_SIZE = 15
    }
}
