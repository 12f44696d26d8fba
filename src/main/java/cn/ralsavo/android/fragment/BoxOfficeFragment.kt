/*
 * Shows box office figures as a summary header, a RecyclerView list and a tip line, all filled
 * from BoxOfficeHelper.fetch. loadData first puts placeholder text in the header. It then runs the
 * fetch on a single background thread and passes the result through runOnUi to bindPage, keeping
 * the result in pageData. The service fee toggle flips includeServiceFee and refetches, unless the
 * cached page has no split figures, in which case the cached page is redrawn as including the fee.
 * Views are bound in initData, so loadData and bindPage depend on it having run; onDestroy stops
 * the worker thread.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.BoxOfficeAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.BoxOfficeDataSource
import cn.ralsavo.android.bean.BoxOfficePageData
import cn.ralsavo.android.common.BoxOfficeHelper
import java.util.concurrent.Executors

// ══════════════════════════════════════════════════════════════
//  电影票房
// ══════════════════════════════════════════════════════════════
class BoxOfficeFragment : BaseFragment() {

    private val adapter = BoxOfficeAdapter()
    /**
     * Passed to each fetch and also picks the check icon in bindPage, so the icon follows the
     * toggle even when the figures shown include the fee.
     */
    private var includeServiceFee = true
    /**
     * Last fetched page; it stays null until the first fetch returns, and while it is null the
     * toggle always refetches.
     */
    private var pageData: BoxOfficePageData? = null
    /**
     * A single worker thread, so fetches run one at a time in request order and the last one to
     * finish is what stays on screen.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private lateinit var tvDateLabel: TextView
    private lateinit var tvTotal: TextView
    private lateinit var tvUpdateTime: TextView
    private lateinit var tvTip: TextView
    private lateinit var ivServiceFeeCheck: ImageView

    override fun getLayoutId(): Int = R.layout.fragment_box_office

    override fun initData(savedInstanceState: Bundle?) {
        val root = view ?: return
        tvDateLabel = root.findViewById(R.id.tv_box_office_date_label)
        tvTotal = root.findViewById(R.id.tv_box_office_total)
        tvUpdateTime = root.findViewById(R.id.tv_box_office_update_time)
        tvTip = root.findViewById(R.id.tv_box_office_tip)
        ivServiceFeeCheck = root.findViewById(R.id.iv_service_fee_check)

        val rv = root.findViewById<RecyclerView>(R.id.rv_box_office)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        rv.itemAnimator = null

        root.findViewById<LinearLayout>(R.id.ll_include_service_fee).setOnClickListener {
            includeServiceFee = !includeServiceFee
            ivServiceFeeCheck.setImageResource(
                if (includeServiceFee) R.drawable.ic_box_office_checked
                else R.drawable.ic_box_office_unchecked
            )
            val page = pageData
            if (page != null && !page.hasSplitBoxOffice && !includeServiceFee) {
                // Split box office is unavailable: keep the combined figures instead of reloading
                showToastShort("不含服务费（分账票房）暂无法获取，仍展示综合票房")
                // includeServiceFee stays false here, so bindPage draws the unchecked icon while
                // the summary itself is marked as including the fee.
                bindPage(
                    page.copy(
                        summary = page.summary.copy(includeServiceFee = true)
                    )
                )
            } else {
                // Turning the fee back on, having split figures, or having no page yet all lead to
                // a refetch with the new flag.
                loadData(showLoadingToast = false)
            }
        }

        root.findViewById<View>(R.id.tv_box_office_today).setOnClickListener {
            loadData(showLoadingToast = true)
        }

        loadData(showLoadingToast = false)
    }

    private fun loadData(showLoadingToast: Boolean) {
        if (showLoadingToast) showToastShort("正在刷新票房...")
        tvDateLabel.text = "加载中..."
        tvTotal.text = "--"
        tvUpdateTime.text = "北京时间 --"
        tvTip.visibility = View.VISIBLE
        tvTip.text = "正在拉取实时票房..."

        // Earlier fetches are not cancelled when the toggle changes, so each queued fetch still
        // runs and rebinds the views in turn.
        executor.execute {
            val result = BoxOfficeHelper.fetch(includeServiceFee)
            runOnUi {
                pageData = result
                bindPage(result)
                // Only the MOCK and JUEHEN sources raise a warning toast; any other source is
                // shown silently.
                when (result.source) {
                    BoxOfficeDataSource.MOCK ->
                        showToastShort("实时票房获取失败，已使用占位数据")
                    BoxOfficeDataSource.JUEHEN ->
                        showToastShort("主源失败，已切换备源；部分字段暂缺")
                    else -> Unit
                }
            }
        }
    }

    private fun bindPage(page: BoxOfficePageData) {
        val summary = page.summary
        tvDateLabel.text = summary.dateText
        tvTotal.text = summary.totalText
        tvUpdateTime.text = summary.updateTimeText
        ivServiceFeeCheck.setImageResource(
            if (includeServiceFee) R.drawable.ic_box_office_checked
            else R.drawable.ic_box_office_unchecked
        )
        adapter.setList(page.list)
        // Tips are joined with a full-width semicolon, so [a, b] shows as a；b, and an empty list
        // hides the tip line.
        if (page.tips.isEmpty()) {
            tvTip.visibility = View.GONE
        } else {
            tvTip.visibility = View.VISIBLE
            tvTip.text = page.tips.joinToString("；")
        }
    }

    private fun runOnUi(block: () -> Unit) {
        val act = activity ?: return
        // Drops the result if the fragment is detached or its activity is finishing. isAdded is
        // checked again inside the posted block because the fragment can detach before that block
        // runs.
        if (!isAdded || act.isFinishing) return
        act.runOnUiThread {
            if (isAdded) block()
        }
    }

    override fun onDestroy() {
        // shutdownNow interrupts a running fetch; any result that still arrives is dropped by
        // runOnUi once the fragment is no longer added.
        executor.shutdownNow()
        super.onDestroy()
    }

    companion object {
        fun newInstance(): BoxOfficeFragment = BoxOfficeFragment()
    }
}
