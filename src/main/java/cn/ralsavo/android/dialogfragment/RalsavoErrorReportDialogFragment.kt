/*
 * Shows a list of error reasons in a RecyclerView; the reasons come from SpManager.getErrors().
 * Tapping a reason logs an analytics event, sends that reason's id and content together with
 * linkId through Api.reportError, and closes the dialog. A short toast reports whether the request
 * succeeded or failed.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickErrorReportAdapter
import cn.ralsavo.android.bean.QuickReportErrorEntity
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.fragment.live.QuickBaseWebDialogFragment
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import com.umeng.analytics.MobclickAgent

class RalsavoErrorReportDialogFragment(private val linkId: String) : QuickBaseWebDialogFragment() {
    /**
     * Read once, when the fragment object is constructed. The adapter receives a copy of this
     * list, so a click position indexes this list correctly only while the two stay the same
     * length and order.
     */
    private val data: List<QuickReportErrorEntity> = SpManager.getErrors()
    private val adapter: QuickErrorReportAdapter by lazy {
        QuickErrorReportAdapter(data.toMutableList()).apply {
            setOnItemClickListener { _, _, position -> onClick(position) }
        }
    }

    override fun getTitle(): String {
        return "问题报错"
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_error_report
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    private fun onClick(clickPosition: Int) {
        reportError(clickPosition)
        // The dialog is dismissed right after the request is started, without waiting for the
        // callback.
        dismiss()
    }

    private fun reportError(position: Int) {
        MobclickAgent.onEvent(context, "browser_error_report")
        Api.reportError(linkId, data[position].id.toString(), data[position].content, object : Api.CommonCallback<Any> {
            override fun onSuccess(result: Any) {
                LogicUtil.showToastShort("反馈成功")
            }

            override fun onError(errMsg: String) {
                LogicUtil.showToastShort("反馈失败，稍后再试")
            }
        })
    }
}
