/*
 * Shows a dialog that lists video source links with one row preselected. When a row is tapped, its
 * index is passed to clickListener, the row is marked selected and the dialog closes.
 */
package cn.ralsavo.android.fragment.live

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickWebSourceWeightAdapter
import cn.ralsavo.android.bean.live.LinkBean

class QuickLinkDialogFragment(
    private val sourceList: List<LinkBean>,
    private val selectIndex: Int
) : QuickBaseWebDialogFragment() {

    /**
     * Defaults to a no-op, so a tap is harmless if the caller never sets it.
     */
    var clickListener: ((index: Int) -> Unit) = {

    }

    override fun getTitle(): String {
        return "视频来源"
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_live_link_dialog
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Uses view!!, so this must run only after the layout has been inflated.
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)


        // Passes the adapter a new mutable copy, so adapter changes do not touch sourceList.
        val adapter = QuickWebSourceWeightAdapter(sourceList.toMutableList())
        adapter.setSelectIndex(selectIndex)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        // The caller is notified before the selection changes and the dialog is dismissed.
        adapter.setOnItemClickListener { _, _, position ->
            clickListener(position)
            adapter.setSelectIndex(position)
            dismiss()
        }
    }
}
