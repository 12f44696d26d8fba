/*
 * Shows a paged list of mall orders fetched from the payment server, optionally filtered by a
 * state string that getInstance puts in the arguments. initBeforeGetData reads that state, and
 * getData posts it with the page number. The returned "data" list is handed to handleListData. The
 * adapter from createAdapter binds each order map and wires the copy, delete, expand and
 * open-result taps. deleteOrder uses the adapter field stored in createAdapter to drop the deleted
 * row once the server confirms.
 */
package cn.ralsavo.android.fragment.live

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.pay.MallPayResultActivity
import cn.ralsavo.android.adapter.BaseQuickLoadMoreAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

class QuickOrderListFragment : BaseRecyclerViewFragment<LinkedTreeMap<String, Any>, BaseViewHolder>() {
    /**
     * Order state filter sent to the server; null or empty means no filter.
     */
    private var state: String? = ""

    override fun initBeforeGetData() {
        // Uses view!!, so the fragment's view must already exist when this runs.
        view!!.findViewById<RelativeLayout>(R.id.rl_parent)?.setBackgroundColor(Color.parseColor("#FFF5F5F6"))
        // getInstance stores a String with putSerializable, so getString reads it back unchanged.
        state = requireArguments().getString("state")
    }

    override fun createAdapter(): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return getQuickAdapter(requireActivity())
            .apply {
                // Keeps the adapter in the fragment field because deleteOrder later reads and
                // edits adapter!!.data.
                this@QuickOrderListFragment.adapter = this
            }
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        val params = HashMap<String, Any>()
        params["page"] = mCurrentPage

        // An empty or null state leaves the key out, so the request returns orders of every state.
        if (ObjectUtils.isNotEmpty(state)) {
            params["state"] = state!!
        }

        Api.commonPost(LogicUtil.serverPay + "payment/mall/getOrders",
                params,
                object : Api.CommonCallback<Any> {
                    override fun onSuccess(o: Any?) {
                        // The response can arrive after the view is destroyed, in which case
                        // nothing is updated.
                        val root = view ?: return
                        root.findViewById<ProgressBar>(R.id.mLoadingProgressBar).visibility = View.GONE
                        // Expects the response's "data" entry to be a list of JSON objects, which
                        // Gson gives as LinkedTreeMap rows.
                        val data = JU.al(o, "data") as List<LinkedTreeMap<String, Any>>
                        handleListData(data, mCurrentPage, R.drawable.mall_no_data)
                    }

                    override fun onError(errMsg: String?) {
                        // On failure the empty view shows the server message with the mall empty
                        // image before the base error handling runs.
                        setEmpty(errMsg, R.drawable.mall_no_data, true)
                        handleError()
                    }
                })
    }

    private fun getQuickAdapter(activity: Activity): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object : BaseQuickLoadMoreAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(R.layout.ralsavo_item_order_list) {
            override fun convert(holder: BaseViewHolder, data: LinkedTreeMap<String, Any>) {
                //尾图只用image88这个字段作为尾图
                val detailPageImage = GsonUtils.fromJson(JU.s(data, "detailPageImage"), Object::class.java)
                // detailPageImage holds a JSON string, so it is parsed into a generic object
                // before image88 is read from it.
                GlideUtil.loadImg(activity, holder.getView(R.id.item_mall_order_logo), JU.s(detailPageImage, "image88"))

                // Builds a three-line description: the item name in dark grey, then the account
                // and the buy amount, both at 13sp.
                var spaceUtil = SpanUtils.with(holder.getView(R.id.item_mall_order_desc))
                spaceUtil.appendLine(JU.s(data, "itemName"))
                        .setForegroundColor(Color.parseColor("#FF3A4149"))
                        .appendLine("充值号码：" + (JU.s(data, "account")))
                        .setFontSize(ConvertUtils.sp2px(13f))
                        .append("购买数量：" + (JU.i2s(data, "buyAmount")))
                        .setFontSize(ConvertUtils.sp2px(13f))
                        .create()
                // payAmount is divided by 100 for display, so 1999 shows as "￥: 19.99元" and 2000
                // shows as "￥: 20.0元".
                holder.setText(R.id.item_mall_order_price, "￥: " + (JU.d(data, "payAmount") / 100f) + "元")
                // States 1 and 2 share the in-progress label, 3 means completed, and 0, 4, 5 and 6
                // all show closed.
                val mapStatus = mapOf(0.to("交易关闭"), 1.to("处理中"), 2.to("处理中")
                        , 3.to("交易完成"), 4.to("交易关闭")
                        , 5.to("交易关闭"), 6.to("交易关闭"))
                holder.setText(R.id.item_mall_order_status, mapStatus[JU.i(data, "state")])
                holder.setText(R.id.tvOrderNo, JU.s(data, "orderNo"))
                // A payPlatform of 1 labels the trade number as Alipay, and any other value labels
                // it as WeChat.
                holder.setText(R.id.tvTradeType, (if (1 == JU.i(data, "payPlatform")) "支付宝" else "微信") + "交易号：")
                holder.setText(R.id.tvTradeNo, JU.s(data, "transactionNo"))
                holder.setText(R.id.tvOrderTime, JU.s(data, "orderAt"))

                //复制订单号
                holder.getView<TextView>(R.id.tvOrderNoCopy).setOnClickListener {
                    // Copies the order number of the row this listener was bound with.
                    ClipboardUtils.copyText(JU.s(data, "orderNo"))
                    ToastUtils.showLong("已复制")
                }

                //删除订单
                val tvDeleteOrder = holder.getView<TextView>(R.id.tvDeleteOrder)
                tvDeleteOrder.setOnClickListener {
                    // Passes the order number, which deleteOrder uses to find the row when the
                    // response returns.
                    deleteOrder(JU.s(data, "orderNo"), holder.layoutPosition)
                    UmengEvent.commonStatistics("shop_order_count", "order_del", "order_del")
                    UmengEvent.commonStatistics("shop_order_count_order_del", "order_del")
                }

                //查看更多
                val tvCheckMore = holder.getView<TextView>(R.id.tvCheckMore)
                tvCheckMore.setOnClickListener {
                    // The toggle is driven by the label's current text: "查看更多" expands groupInfo
                    // and turns into "收起", and any other text collapses it again.
                    tvCheckMore.text = if ("查看更多" == tvCheckMore.text.toString()) {
                        UmengEvent.commonStatistics("shop_order_count", "more", "more")
                        UmengEvent.commonStatistics("shop_order_count_more", "more")
                        holder.getView<View>(R.id.groupInfo).visible()
                        "收起"
                    } else {
                        holder.getView<View>(R.id.groupInfo).gone()
                        "查看更多"
                    }
                }

                holder.itemView.setOnClickListener {
                    //订单进入支付结果界面
                    data["from"] = "orderList"
                    MallPayResultActivity.Obj.action(
                            mContext,
                            data
                            , JU.i2s(data, "buyAmount")
                            , JU.s(data, "account"))
                }
            }

        }
    }

    fun deleteOrder(orderNo: String?, position: Int) {
        val params = HashMap<String, Any?>()
        params["orderNo"] = orderNo
        Api.commonPost(LogicUtil.serverPay + "payment/mall/deleteOrder",
                params,
                object : Api.CommonCallback<Any> {
                    override fun onSuccess(o: Any?) {
                        // The call counts as a success only when messageCode is 200; any other
                        // code shows the failure toast and leaves the list as it is.
                        if (200 == JU.i(o, "messageCode")) {
                            ToastUtils.showLong("删除成功")
                            // Removes the row whose orderNo matches, looked up when the response
                            // arrives, so rows shifting in the meantime do not matter.
                            val index = adapter!!.data.indexOfFirst { JU.s(it, "orderNo") == orderNo }
                            if (index >= 0) {
                                adapter!!.data.removeAt(index)
                                adapter!!.notifyItemRemoved(index)
                            }
                        } else {
                            ToastUtils.showLong("删除失败")
                        }
                    }

                    override fun onError(errMsg: String?) {
                        ToastUtils.showLong("删除失败")
                    }
                })

    }

    /**
     * Load-more is enabled for every list this fragment shows.
     */
    override fun canLoadMore(): Boolean {
        return true
    }

    companion object {

        /**
         * Passes the state through the argument bundle so that initBeforeGetData can read it.
         */
        fun getInstance(state: String): QuickOrderListFragment {
            val fragment = QuickOrderListFragment()
            val bundle = Bundle()
            bundle.putSerializable("state", state)
            fragment.arguments = bundle
            return fragment
        }
    }

}
