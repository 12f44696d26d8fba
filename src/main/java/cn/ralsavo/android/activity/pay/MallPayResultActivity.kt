/*
 * Shows the result of a mall purchase, built from a map passed as the "data" intent extra and, for
 * the payment fields, from either that map or the payload of a sticky event bus event. Obj.action
 * starts the screen with the map, account and source. initData subscribes to the bus, then
 * initView draws the top bar, product image, name, amount and app button. When the screen is
 * opened from the order list, initViewPay fills status, order number, trade number and time
 * straight from the intent map; otherwise the sticky event's payload fills them and is kept in
 * mDataPay. The bus subscription is dropped in onDestroy.
 */
package cn.ralsavo.android.activity.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickHomeActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.activity.search.QuickSearchActivity
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.AppStoreUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MallPayResultActivity : BaseAbstractActivity() {

    /**
     * Map from the intent, read again later for itemExt2 and as the fallback source of the order
     * number to copy.
     */
    private var mData: HashMap<String, Any>? = null
    /**
     * Payload of the sticky payment event; it stays null until that event is delivered, and
     * initData checks it to choose which source to log.
     */
    private var mDataPay: Any? = null

    /**
     * Sticky subscriber, so an event posted before this screen registered is still delivered, on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCommonEventBus(quickEvent: QuickEvent) {
        when (quickEvent.action) {
            "event_action_mall_pay_result" -> {
                // Removing the sticky event stops it from being delivered again to a later
                // subscriber or to the next instance of this screen.
                EventBus.getDefault().removeStickyEvent(quickEvent)
                mDataPay = quickEvent.data
                initViewPay(mDataPay)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If a matching sticky event is already pending, EventBus delivers it while the object in
        // mContext registers, so mDataPay can already be filled by the check further down.
        EventBus.getDefault().register(mContext)
        mData = intent.getSerializableExtra("data") as? HashMap<String, Any>
        initView(mData)
        // Stores the account from the data map so it can be read back later under the
        // "mall_mobile" key.
        mmkvManager.putString("mall_mobile",JU.s(mData,"account"))

        // A map opened from the order list already carries the payment fields, so they are shown
        // at once instead of waiting for the event.
        if ("orderList" == JU.s(mData, "from")) {
            initViewPay(mData)
        }

        UmengEvent.commonStatistics("shop_goods_pay_complete","show","show")
        UmengEvent.commonStatistics("shop_goods_pay_complete_show","show")

        // A non-empty mDataPay means the payment event arrived, which is logged as a completed
        // payment; otherwise the visit is logged as viewing order details.
        if (ObjectUtils.isNotEmpty(mDataPay)) {
            UmengEvent.commonStatistics("shop_goods_pay_complete","from","商品支付完成")
            UmengEvent.commonStatistics("shop_goods_pay_complete_from","商品支付完成")
        }else{
            UmengEvent.commonStatistics("shop_goods_pay_complete","from","订单详情查看")
            UmengEvent.commonStatistics("shop_goods_pay_complete_from","订单详情查看")
        }
    }

    private fun initView(data: Any?) {
        findViewById<QuickTopTitleView>(R.id.topTitleView)?.run {
            // This branch tests "from" inside the data map, while the click handler below reads
            // the separate "from" intent extra.
            if ("orderList" == JU.s(data, "from")) {
                setTopTitle("交易详情")
                setTopBackState(true)
                setOnLeftClickListener(mContext as Activity?)
            } else {
                setTopTitle("交易成功")
                container?.run {
                    findViewById<TextView>(R.id.tv_top_tab_exit)?.run {
                        text = "完成"
                        visible()
                        setOnClickListener {
                            // Starts from the home screen and switches target only when the "from"
                            // extra begins with one of the two prefixes below; a missing extra
                            // counts as an empty string.
                            var clz: Class<*>? = QuickHomeActivity::class.java
                            var from = intent.getStringExtra("from") ?: ""
                            when {
                                from.startsWith("影视详情页") -> {
                                    clz = QuickVideoPlayerActivity::class.java
                                }
                                from.startsWith("搜索失败") -> {
                                    clz = QuickSearchActivity::class.java
                                }
                                else -> {
                                }
                            }

                            // CLEAR_TOP together with SINGLE_TOP brings back an instance of the
                            // target that is already in the task, closing the screens above it,
                            // and delivers isBuyVip to that instance.
                            ActivityUtils.startActivity(
                                Intent(mContext, clz).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("isBuyVip",true))

                        }
                    }

                }
            }
        }

        // detailPageImage holds a JSON string; when parsing it yields something non-empty, its
        // image88 field is used, and otherwise categImage from the data map is loaded.
        GsonUtils.fromJson(JU.s(data, "detailPageImage"), Any::class.java).run {
            if (ObjectUtils.isNotEmpty(this))
                GlideUtil.loadImg(this@MallPayResultActivity, findViewById(R.id.ivLogo), JU.s(this, "image88"))
            else
                GlideUtil.loadImg(this@MallPayResultActivity, findViewById(R.id.ivLogo), JU.s(data, "categImage"))
        }

        // The account shown here comes from the "account" intent extra, not from the data map.
        SpanUtils.with(findViewById(R.id.tvPayInfo))
            .appendLine(JU.s(data, "itemName"))
            .setForegroundColor(Color.parseColor("#FF3A4149"))
            .appendLine("充值号码：" + intent.getStringExtra("account"))
            .setFontSize(ConvertUtils.sp2px(13f))
            .append("购买数量：1")
            .setFontSize(ConvertUtils.sp2px(13f))
            .create()

        // The amount is divided by 100 before display, so a payAmount of 1990 shows as 19.9.
        findViewById<TextView>(R.id.tvPayAmount)?.text = "￥: ${JU.d(data, "payAmount") / 100f}元"

        // itemExt2 is "<package>|<app name>"
        JU.s(mData, "itemExt2").run {
            // For a value such as "pkg|Name", the button text takes "Name" from after the
            // separator.
            if (contains("|"))
                findViewById<TextView>(R.id.tvOpenApp)?.text = "我要打开" + split("|")[1] + "APP观看"
        }
        // The button is visible whenever itemExt2 is non-empty, even without a separator, and in
        // that case it keeps its layout text.
        findViewById<TextView>(R.id.tvOpenApp)?.setVisible(ObjectUtils.isNotEmpty(JU.s(mData, "itemExt2")))
    }

    private fun initViewPay(data: Any?) {
        // States 1 and 2 map to the processing label, 3 to the completed label, and 0, 4, 5 and 6
        // to the closed label; any other state gets null and leaves the status text empty.
        mapOf(0 to "交易关闭",
            1 to "处理中",
            2 to "处理中",
            3 to "交易完成",
            4 to "交易关闭",
            5 to "交易关闭",
            6 to "交易关闭").run {
            findViewById<TextView>(R.id.tvPayStatus)?.text = get(JU.i(data, "state"))
        }

        findViewById<TextView>(R.id.tvOrderNo)?.text = JU.s(data, "orderNo")
        // A payPlatform of 1 selects the first platform label; any other value, including a
        // missing one, selects the second.
        findViewById<TextView>(R.id.tvTradeNoLeft)?.text = ((if (1 == JU.i(data, "payPlatform")) "支付宝" else "微信") + "交易号：")
        findViewById<TextView>(R.id.tvTradeNo)?.text = JU.s(data, "transactionNo")
        findViewById<TextView>(R.id.tvCreateTime)?.text = JU.s(data, "orderAt")
    }

    fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.tvOrderNoCopy -> {
                // Prefers the order number from the event payload and falls back to the intent map
                // when no event has arrived.
                ClipboardUtils.copyText(JU.s(mDataPay ?: mData, "orderNo"))
                ToastUtils.showLong("已复制")
            }
            R.id.tvContactCustomer -> {
                UmengEvent.commonStatistics("shop_goods_pay_complete","feedback","feedback")
                UmengEvent.commonStatistics("shop_goods_pay_complete_feedback","feedback")
                LogicUtil.feedback(mContext as Activity, resources.getString(R.string.member_faq))
            }
            R.id.tvCall -> {
                UmengEvent.commonStatistics("shop_goods_pay_complete","tel","tel")
                UmengEvent.commonStatistics("shop_goods_pay_complete_tel","tel")
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                ActivityUtils.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567")))
            }
            R.id.tvOpenApp -> {
                JU.s(mData, "itemExt2").run {
                    if (contains("|")) {
                        // The part before the separator is passed as the package whose store page
                        // opens, and the part after it is logged as the app name.
                        AppStoreUtils.gotoMarket(this@MallPayResultActivity, split("|")[0])

                        UmengEvent.commonStatistics("shop_goods_pay_complete","link_app_thd",split("|")[1])
                        UmengEvent.commonStatistics("shop_goods_pay_complete_link_app_thd","link_app_thd",split("|")[1])
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy ensures that no later event reaches a destroyed
        // screen.
        EventBus.getDefault().unregister(mContext)
        super.onDestroy()
    }

    object Obj {
        /**
         * map must be a non-null Serializable, because the cast throws otherwise; from defaults to
         * an empty string and selects the target of the finish button.
         */
        fun action(context: Context, map: Any?, buyAmount: String?, account: String?, from: String? = "") {
            Intent(context, MallPayResultActivity::class.java).run {
                ActivityUtils.startActivity(
                    this.putExtra("data", map as Serializable)
                        .putExtra("buyAmount", buyAmount)
                        .putExtra("account", account)
                        .putExtra("from", from))
            }
        }
    }

    override fun getLayoutId() = R.layout.ac_mall_pay_result
}
