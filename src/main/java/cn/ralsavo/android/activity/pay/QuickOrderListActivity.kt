/*
 * Lists the user's payment orders twenty at a time, fetched page by page from the pay server's
 * tradeList endpoint. The base recycler activity drives paging by calling getData with a page
 * number, and each successful response's "data" list is handed back to it together with that page.
 * On failure it shows a network error empty state. Each row shows name, amount, pay time and trade
 * number, with a button that copies the trade number.
 */
package cn.ralsavo.android.activity.pay

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.BaseRecyclerViewActivity
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.http.Api

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

class QuickOrderListActivity : BaseRecyclerViewActivity<LinkedTreeMap<String, Any>, BaseViewHolder>() {

    override fun initBeforeGetData() {
        addTitleView("我的订单")
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        val map = HashMap<String, Any>()
        // The page number comes from the base class, and length fixes the page size at 20 rows.
        map["page"] = currentPage
        map["length"] = 20

        Api.commonPostPay(LogicUtil.getServerPay() + "payment/pay/tradeList",
                map,
                object : Api.CommonCallback<Any> {

                    override fun onSuccess(o: Any?) {
                        // The "data" list is cast unchecked to rows of maps and handed back with
                        // the page, so the base class can tell a first page from an appended one.
                        handleListData(JU.al(o,"data") as List<LinkedTreeMap<String, Any>>, currentPage)
                    }

                    override fun onError(errMsg: String?) {
                        handleError()
                        // Any error shows the no-network empty state, whatever the actual message.
                        setEmpty("无网络，请检查网络设置", R.drawable.v3_net_error, true)
                    }
                })
    }

    override fun getAdapter(): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        // LoadMoreModule turns on the adapter's load-more support, which the base class needs in
        // order to request further pages.
        return object : BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(R.layout.item_vip_order_list), LoadMoreModule {

            override fun convert(helper: BaseViewHolder, map: LinkedTreeMap<String, Any>) {
                helper.getView<TextView>(R.id.tvPayName)?.text = JU.s(map, "goodName")
                // The amount is divided by 100 for display, so 990 shows as 9.9元.
                helper.getView<TextView>(R.id.tvPayAmount)?.text = "${JU.d(map, "buyerPayAmount") / 100f}元"
                // payTime is multiplied by 1000 because it arrives in seconds and the formatter
                // expects milliseconds.
                helper.getView<TextView>(R.id.tvPayTime)?.text=LogicUtil.getFormatTime("时间：yyyy年MM月dd日", JU.l(map,"payTime") * 1000)
                helper.getView<TextView>(R.id.tvOrderNo)?.text = ("订单号：" + JU.s(map, "tradeNo"))
                // The listener is set again on every bind, so a recycled row copies its current
                // order's trade number rather than the one from an earlier binding.
                helper.getView<ImageView>(R.id.ivCopy).setOnClickListener {
                    val clipboard = QuickGlobApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The app's package name is used as the clip label, and the clip text is the
                    // row's trade number.
                    val clipData = ClipData.newPlainText(QuickGlobApplication.getInstance().packageName, JU.s(map, "tradeNo"))
                    clipboard.setPrimaryClip(clipData)

                    showToastLong("复制成功")
                }
            }
        }
    }
}
