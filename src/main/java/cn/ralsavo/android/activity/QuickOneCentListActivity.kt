/*
 * Shows this device's purchase order for the lifetime ad-free service. On init it sets up the top
 * bar and posts the device id and page 1 to the payment orders endpoint. It then renders the first
 * returned order as styled text in tvOrderDetail. A non-200 messageCode, a network error or an
 * empty data list each fall back to showEmpty instead. Every path ends in showRefund, so the fixed
 * notes in tvAttention appear only once the request has finished.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.widget.LinearLayout
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils

class QuickOneCentListActivity : BaseAbstractActivity() {
    companion object {
        fun action(activity: Activity) {
            activity.startActivity(Intent(activity, QuickOneCentListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.quick_activity_one_cent_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<QuickTopTitleView>(R.id.mAboutTopBar).setTopTitle("终身免广告服务")
        findViewById<QuickTopTitleView>(R.id.mAboutTopBar).setTopBackState(true)
        // The context is cast to Activity, so this screen relies on mContext being the activity
        // itself.
        findViewById<QuickTopTitleView>(R.id.mAboutTopBar).setOnLeftClickListener(mContext as Activity)
        queryOneCentList()
    }

    private fun queryOneCentList() {
        val params = HashMap<String, Any>()
        params["deviceId"] = LogicUtil.getUniquePseudoID()
        params["page"] = "1"
        Api.commonPostPay(LogicUtil.getServerPay() + "payment/internal/orders", params, object : Api.CommonCallback<Any?> {
            override fun onSuccess(t: Any?) {
                // The response body is checked for messageCode 200 before data is read; any other
                // code is handled like a failed request.
                if (200 != JU.i(t, "messageCode")) {
                    showToastLong("请求出错")
                    showEmpty()
                    return
                }
                // Only the first element of data is ever rendered, even if the page holds several
                // orders.
                val list = JU.al<List<Any>>(t, "data")
                if (ObjectUtils.isEmpty(list)) {
                    showEmpty()
                    return
                }
                // Maps state 0 and 1 to display labels; any other state looks up null, and its
                // toString() shows the text "null".
                val stateMap = mapOf(0 to "未付款", 1 to "付款成功")
                // payAmount is divided by 100f and prefixed with a minus sign, so 990 renders as
                // "-9.9". A payPlatform of 1 picks the first label and any other value picks the
                // second. The raw setFontSize(10) on the blank lines sets the gap between rows.
                SpanUtils.with(findViewById(R.id.tvOrderDetail))
                    .appendLine(JU.s(list[0], "detailPageName"))
                    .setBold()
                    .setFontSize(ConvertUtils.sp2px(18f))
                    .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                    .appendLine("-" + JU.i(list[0], "payAmount") / 100f)
                    .setBold()
                    .setFontSize(ConvertUtils.sp2px(40f))
                    .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                    .appendLine(stateMap[JU.i(list[0], "state")].toString())
                    .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                    .appendLine()
                    .append("支付时间    ")
                    .setForegroundColor(Color.parseColor("#FFB0B3B6"))
                    .appendLine(JU.s(list[0], "payAt"))
                    .setFontSize(ConvertUtils.sp2px(13f))
                    .appendLine()
                    .setFontSize(10)
                    .append("付款方式    ")
                    .setForegroundColor(Color.parseColor("#FFB0B3B6"))
                    .appendLine(if (JU.i(list[0], "payPlatform") == 1) "支付宝" else "微信")
                    .setFontSize(ConvertUtils.sp2px(13f))
                    .appendLine()
                    .setFontSize(10)
                    .append("订单号       ")
                    .setForegroundColor(Color.parseColor("#FFB0B3B6"))
                    .append(JU.s(list[0], "transactionNo"))
                    .setFontSize(ConvertUtils.sp2px(13f))
                    .create()
                showRefund()
            }

            override fun onError(errMsg: String?) {
                showToastLong("请求出错")
                showEmpty()
            }
        })
    }

    private fun showEmpty() {
        // Puts a 140 by 140 placeholder image above the text, with 30 as the spacing value passed
        // along.
        LogicUtil.setTVDrawableTop(findViewById(R.id.tvOrderDetail), R.drawable.quick_ic_live_view_holder, 140, 140, 30)
        SpanUtils.with(findViewById(R.id.tvOrderDetail))
            .append("暂无订单")
            .setForegroundColor(Color.parseColor("#FF898D92"))
            .setFontSize(ConvertUtils.sp2px(14f))
            .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .create()
        // The background is cleared so that the placeholder and message stand alone.
        findViewById<TextView>(R.id.tvOrderDetail).setBackground(null)
        val layoutParams = findViewById<TextView>(R.id.tvOrderDetail).getLayoutParams()
        // The 150 top margin is applied only when the parent gives LinearLayout params; any other
        // parent leaves the margin unchanged.
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.topMargin = 150
        }
        showRefund()
    }

    /**
     * Fills tvAttention with two fixed titled paragraphs. Here setFontSize(30) on the empty lines
     * spaces the sections apart.
     */
    private fun showRefund() {
        SpanUtils.with(findViewById(R.id.tvAttention))
            .appendLine("终身免广告服务说明")
            .setBold()
            .appendLine()
            .setFontSize(30)
            .appendLine("终身免广告服务，即您可在本平台内终身享受去除广告的服务。用户购买终身免广告服务后，该服务仅对当前设备有效，请勿更换手机或者将本机恢复出厂设置，该行为会导致终身免广告服务失效")
            .setFontSize(ConvertUtils.sp2px(13f))
            .appendLine()
            .appendLine("退款流程")
            .setBold()
            .appendLine()
            .setFontSize(30)
            .appendLine("详细退款流程：点击我的-设置-隐私权限\t-《付费免广告协议》即可查看")
            .setFontSize(ConvertUtils.sp2px(13f))
            .create()
    }
}
