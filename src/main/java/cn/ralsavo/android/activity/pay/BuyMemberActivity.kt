/*
 * Shows one membership product category, lets the user pick a recharge type and a price item,
 * collects a phone number and runs an Alipay or WeChat order for it. Data flows from the "item"
 * extra (title and header image) and a server item list into mTypeList; the focused type fills
 * mList, and mCurrPos indexes the chosen price row that every order and statistics call reads.
 * Buying goes through agreement, then login, then the phone-number overlay, then order creation.
 * Alipay results return through the order callback, while WeChat results arrive later as an
 * EventBus QuickEvent that triggers an order query using the stored trade number.
 */
package cn.ralsavo.android.activity.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.event.QuickLoginEvent
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.listener.OnDialogDismissListener
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.UserManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.LoginMethodDialog

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.Serializable
import java.util.HashMap

/**
 * 商品详情界面
 */
class BuyMemberActivity : BaseAbstractActivity() {

    companion object Obj {
        /**
         * Opens this screen from whatever activity is on top, passing the category map as a
         * Serializable extra plus an optional source tag that is echoed into statistics and the
         * result screen.
         */
        fun action(item: LinkedTreeMap<*, *>?, from: String = "") {
            ActivityUtils.startActivity(
                Intent(ActivityUtils.getTopActivity(), BuyMemberActivity::class.java)
                    .putExtra("item", item as Serializable)
                    .putExtra("from", from)
            )
            // Passing 0 and 0 suppresses the open transition on the launching activity.
            ActivityUtils.getTopActivity().overridePendingTransition(0, 0)
        }

        /**
         * Builds the static rights-and-renewal notice into one spanned text; each heading is bold,
         * and the body paragraphs are set to 14sp.
         */
        fun setBuyDescription(tvDetail: TextView) {
            SpanUtils.with(tvDetail)
                .appendLine("权益需知")
                .setBold()
                .appendLine()
                .appendLine("1.充值需填写手机号\n2.订购成功后，将向充值手机号码所绑定的账号下发权益。\n3.权益一般半小时内生效，请耐心等待，如有问题，点击我的订单-商品详情-联系客服进行处理。\n4.充值成功后，可通过所购买会员平台的APP查看并使用权益。")
                .setFontSize(ConvertUtils.sp2px(14f))
                .appendLine("特别提醒：会员充值产品属于一次性虚拟产品，权益下发后不支持退货、换货和权益转移，请充值前仔细核对充值账号哦~")
                .setBold()
                .setFontSize(ConvertUtils.sp2px(14f))
                .appendLine()
                .appendLine("自动续费服务声明")
                .setBold()
                .appendLine()
                .appendLine("自动续费：到期前24小时为你自动续费，订阅顺延一个订阅周期；\n关闭续订：退订流程请查看右上方帮助\n")
                .setFontSize(ConvertUtils.sp2px(14f))
                .create()
        }

        /**
         * Rebuilds the whole agreement line from scratch, so calling it again replaces the earlier
         * links instead of appending to them.
         */
        fun setUserProtocol(
            tvUserProtocol: TextView,
            preStr: String,
            activity: BaseAbstractActivity,
            isContinue: Boolean = false
        ) {
            // The member-service link is always present and uses the protocol address from
            // resources.
            val clickSpan = LogicUtil.getClickSpan(
                activity,
                activity.resources.getString(R.string.vip_3rd_protocal_address),
                "会员服务协议",
                "#FB8C00"
            )

            val utils = SpanUtils.with(tvUserProtocol)
                .append(preStr)
                .append("《会员服务协议》")
                .setClickSpan(clickSpan)

            // A second link, to the payment-authorization agreement, is added only for
            // auto-renewing items, so a renewing row shows two links and a one-time row shows one.
            if (isContinue) {
                val clickSpan2 = LogicUtil.getClickSpan(
                    activity,
                    activity.resources.getString(R.string.alipay_protocal),
                    "付款授权服务协议",
                    "#FB8C00"
                )

                utils.append("《付款授权服务协议》")
                    .setClickSpan(clickSpan2)
            }

            utils.create()
        }
    }

    /**
     * Index into mList of the selected price row. It is reset to 0 whenever the price list is
     * refilled, so it stays in range as long as mList is not empty.
     */
    var mCurrPos = 0

    /**
     * Set as soon as the header image has been chosen. After that, no later price-row binding
     * replaces the image.
     */
    var mIsSetImage = false
    /**
     * Category map from the launch intent. It is read only through JU helpers, by key.
     */
    private var mParam: Any? = null
    /**
     * Recharge types from the server. Each type's itemList becomes mList when that type is
     * focused.
     */
    val mTypeList = ArrayList<LinkedTreeMap<String, Any?>>()
    /**
     * Price rows of the focused type. These maps are shared with mTypeList's itemList, so the
     * focus and account flags written here stay on the server objects.
     */
    val mList = ArrayList<LinkedTreeMap<String, Any?>>()

    /**
     * 1为支付宝,2为微信
     */
    var mPlatform = 1

    /**
     * Trade number returned by order creation for WeChat. The WeChat result event uses it to query
     * the order.
     */
    var mWxTradeNo = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEventBus(event: QuickEvent) {
        // Only the WeChat pay result action is handled. The spinner is hidden first, and only the
        // success code shows it again while the order is queried.
        if (event.action === "event_action_wx_pay") {
            findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.GONE
            when (event.data) {
                0 -> {
                    findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility =
                        View.VISIBLE
                    // A 0 result is not taken as paid. The order is queried by the stored trade
                    // number, and dealResult decides from the query result.
                    LogicUtil.queryOrderPayMall(mContext, mWxTradeNo, 3) {
                        dealResult(it)
                    }
                }
                -1 -> showToastShort("支付失败")
                -2 -> {
                    showToastShort("支付取消")
                    // A cancel records the same statistic that the Alipay failure path in gotoBuy
                    // records.
                    UmengEvent.commonStatistics("shop_goods_pay_comfirm_cancel", "cancel")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QuickLoginEvent) {
        // Login finishing from the dialog opened in checkLogin reopens the phone-number overlay.
        // uploadUmengStatistics reads mList[mCurrPos] and skips logging while no price item is loaded.
        if (UserManager.isLogin()) {
            // This statistic is sent only after a login completes, because it needs a loaded price
            // row.
            uploadUmengStatistics()
            findViewById<LinearLayout>(R.id.llDlg).visible()
            UmengEvent.commonStatistics("shop_goods_pay_tel_show", "show", "show")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Everything below reads this map. If the extra is absent, the JU lookups get null.
        mParam = intent.getSerializableExtra("item")

        val map = HashMap<String, String>()
        map["provider"] = JU.s(mParam, "categName")
        map["from"] = intent.getStringExtra("from").toString()
        UmengEvent.commonStatistics("shop_goods_pv", map)

        initView()
        // Registration is paired with the unregister in onDestroy, which uses the same mContext.
        EventBus.getDefault().register(mContext)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The back arrow only finishes the activity. No statistic is recorded.
        findViewById<ImageView>(R.id.iv_top_tab_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_top_tab_title).text = JU.s(mParam, "categName")

        (findViewById<RelativeLayout>(R.id.topTitleView).layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
            BarUtils.getStatusBarHeight()

        // The header image comes from categImage first, then from a positive resId. If neither is
        // present, mIsSetImage stays false and the first bound price row supplies the image.
        if (ObjectUtils.isNotEmpty(JU.s(mParam, "categImage"))) {
            mIsSetImage = true
            GlideUtil.loadImageView(
                this,
                JU.s(mParam, "categImage"),
                findViewById(R.id.iv_top_title_res),
                true
            )
        } else if (JU.i(mParam, "resId") > 0) {
            mIsSetImage = true
            findViewById<ImageView>(R.id.iv_top_title_res).setImageResource(
                JU.i(
                    mParam,
                    "resId"
                )
            )
        }

        // Both lists start empty and are filled by loadDetail. Focusing the first type while it
        // binds is what fills the price list.
        findViewById<RecyclerView>(R.id.rvVipType).adapter = getTypeAdapter(mTypeList)
        findViewById<RecyclerView>(R.id.rvVipPrice).adapter = getAdapter(mList)

        // Both agreement lines start without the renewal link. The focused price row rewrites them
        // once it binds.
        Obj.setUserProtocol(findViewById(R.id.tvUserProtocol), "我已阅读并同意", this)

        Obj.setUserProtocol(findViewById(R.id.tvUserProtocol2), "请确认充值账号，阅读并同意", this)

        Obj.setBuyDescription(findViewById(R.id.tvDetail))

        // WeChat is preselected only when Alipay is not installed and WeChat is. In every other
        // case, including when neither app is installed, Alipay is preselected.
        val tmp =
            if (!AppUtils.isAppInstalled("com.eg.android.AlipayGphone") && AppUtils.isAppInstalled(
                    "com.tencent.mm"
                )
            )
                findViewById<AppCompatTextView>(R.id.tvWeiXinPay) else findViewById<AppCompatTextView>(
                R.id.tvAliPay
            )

        // Clicking programmatically applies the default through the same click path a user tap
        // would use, so the check icons and the platform stay consistent.
        tmp.performClick()

        loadDetail(JU.i(mParam, "categId"))

        // The overlay consumes every touch, so taps cannot reach the product page beneath it while
        // it is shown.
        findViewById<LinearLayout>(R.id.llDlg).setOnTouchListener { _, _ -> true }

        findViewById<ImageView>(R.id.ivHide).setOnClickListener {
            UmengEvent.commonStatistics(
                "shop_goods_pay_tel_cancel_click",
                "click",
                "click"
            )
            findViewById<LinearLayout>(R.id.llDlg).gone()
        }

        // Once the field gains focus, the edit icon turns into a clear button. Losing focus does
        // not change it back.
        findViewById<EditText>(R.id.etAccount).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.close_black)
                findViewById<ImageView>(R.id.ivEdit).setPadding(10, 10, 10, 10)
                findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
                    findViewById<EditText>(R.id.etAccount).setText(null)
                }
            }
        }

        findViewById<EditText>(R.id.etAccount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                SpanUtils.with(findViewById<TextView>(R.id.tvMobile))
                    .append("待充值手机号    ")
                    .append(
                        when {
                            // While the user types, the error is shown only at exactly 11
                            // characters that isMobileSimple rejects. Shorter or longer input
                            // shows no error until checkMobile runs.
                            s == null || s.length != 11 || RegexUtils.isMobileSimple(s) -> ""
                            else -> "请输入正确的手机号码"
                        }
                    )
                    .setFontSize(ConvertUtils.sp2px(13f))
                    .setForegroundColor(Color.RED)
                    .create()
            }
        })
    }

    /**
     * Appends the category's recharge types to mTypeList without clearing it, so it is meant to
     * run once per screen.
     */
    private fun loadDetail(categId: Int) {
        val map: MutableMap<String, Any> = java.util.HashMap<String, Any>()
        map["categId"] = categId
        Api.commonGet(
            LogicUtil.getServerPay() + "payment/mallV2/getItemList",
            map,
            object : Api.CommonCallback<Any> {
                override fun onSuccess(response: Any?) {
                    // Any messageCode other than 200 leaves the lists empty. The error path also
                    // does nothing, so the page simply shows no options.
                    if (200 != JU.i(response, "messageCode")) {
                        return
                    }
                    // Only the values of the data map are kept, in the map's iteration order. The
                    // keys are ignored.
                    for ((_, value) in JU.m(response, "data") as Map<*, *>) {
                        mTypeList.add(value as LinkedTreeMap<String, Any?>)
                    }

                    if (ObjectUtils.isNotEmpty(mTypeList)) {
                        // Marking the first type as focused makes its binding in getTypeAdapter
                        // call initRvPrice, which fills the price list.
                        mTypeList[0]["focus"] = true
                    }

                    findViewById<RecyclerView>(R.id.rvVipType).adapter?.notifyDataSetChanged()
                }

                override fun onError(s: String?) {

                }
            })
    }

    @SuppressLint("SetTextI18n")
    fun onViewClicked(v: View?) {
        // The pay buttons only swap the check icons and set mPlatform, where 2 means WeChat and 1
        // means Alipay. No order is made here.
        when (v?.id) {
            R.id.tvWeiXinPay -> {
                LogicUtil.setTVDrawableLeft(
                    findViewById<TextView>(R.id.tvWeiXinPay),
                    R.drawable.ic_sc_pay_select,
                    24,
                    24,
                    3
                )
                LogicUtil.setTVDrawableLeft(
                    findViewById<TextView>(R.id.tvAliPay),
                    R.drawable.ic_pay_sc_unselect,
                    24,
                    24,
                    3
                )
                mPlatform = 2
            }
            R.id.tvAliPay -> {
                LogicUtil.setTVDrawableLeft(
                    findViewById<TextView>(R.id.tvWeiXinPay),
                    R.drawable.ic_pay_sc_unselect,
                    24,
                    24,
                    3
                )
                LogicUtil.setTVDrawableLeft(
                    findViewById<TextView>(R.id.tvAliPay),
                    R.drawable.ic_sc_pay_select,
                    24,
                    24,
                    3
                )
                mPlatform = 1
            }

            R.id.tvGotoBuy -> {
                val map = HashMap<String, String>()
                map["name"] = JU.s(mParam, "categName")
                map["from"] = intent.getStringExtra("from").toString()
                UmengEvent.commonStatistics("shop_goods_details_button_click", map)

                // The agreement dialog appears only when the box is unchecked and a price row
                // exists. If the checkbox is missing or no rows have loaded, the flow goes
                // straight to checkLogin.
                if (findViewById<CheckBox>(R.id.cbAgreePay)?.isChecked == false && mList.isNotEmpty()) {
                    LogicUtil.showPrivacyDlg(
                        this, if (1 == JU.i(
                                mList[mCurrPos],
                                "isContinue"
                            )
                        ) "equity_continue" else "equity"
                    ) {
                        if (it) {
                            checkLogin()
                        } else {
                            // If the user declines, a reminder icon flashes next to the checkbox
                            // and hides again 3000 ms later.
                            findViewById<ImageView>(R.id.ivRemind).setVisible(true)
                            findViewById<ImageView>(R.id.ivRemind).postDelayed(
                                {
                                    findViewById<ImageView>(R.id.ivRemind).setVisible(false)
                                }, 3000
                            )
                        }
                    }
                } else {
                    checkLogin()
                }
            }

            R.id.tvConfirmBuy -> {
                // The overlay's confirm button validates the number first. gotoBuy then checks it
                // again before ordering.
                if (checkMobile()) {
                    UmengEvent.commonStatistics("shop_goods_pay_tel_click", "click", "click")
                    gotoBuy()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun checkMobile(): Boolean {
        val mobileNnumber = findViewById<EditText>(R.id.etAccount).text.toString()
        val z = when {
            mobileNnumber.length != 11 || !RegexUtils.isMobileSimple(mobileNnumber) -> false
            else -> true
        }

        SpanUtils.with(findViewById<TextView>(R.id.tvMobile))
            .append("待充值手机号    ")
            .append(if (z) "" else "请输入正确的手机号码")
            .setFontSize(ConvertUtils.sp2px(13f))
            .setForegroundColor(Color.RED)
            .create()

        return z
    }

    private fun checkLogin() {
        // A guest is sent to the login dialog. Dismissing that dialog hides the overlay, and a
        // successful login reopens it through onMessageEvent.
        if (!UserManager.isLogin()) {
            UmengEvent.commonStatistics("shop_goods_buy_login_show", "show", "show")
            showToastShort("请先登录")
            // Tags where the login came from before the dialog opens.
            LoginMethodDialog.gLoginFrom = "BuyMemberActivity"
            LogicUtil.showLoginDlg(null, this)?.dismissListener =
                object : OnDialogDismissListener {
                    override fun onDismiss() {
                        findViewById<LinearLayout>(R.id.llDlg).gone()
                    }
                }
        } else {
            // A logged-in user goes straight to the phone-number overlay.
            findViewById<LinearLayout>(R.id.llDlg).visible()
            UmengEvent.commonStatistics("shop_goods_pay_tel_show", "show", "show")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun gotoBuy() {
        // WeChat payment requires the WeChat app. Alipay has no such check here.
        if (mPlatform == 2 && !AppUtils.isAppInstalled("com.tencent.mm")) {
            showToastShort("请安装微信")
            return
        }

        val mMobileNnumber = findViewById<EditText>(R.id.etAccount).text.toString()


        if (!RegexUtils.isMobileSimple(mMobileNnumber)) {
            showToastShort("请输入正确的手机号")
            return
        }

        // With no price row loaded there is nothing to order, so the method stops before the
        // spinner is shown.
        if (mList.isEmpty()) return

        findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.VISIBLE

        // These fields are written onto the selected row so that the result screen receives the
        // quantity and account together with the item.
        mList[mCurrPos]["buyAmount"] = 1
        mList[mCurrPos]["account"] = mMobileNnumber

        LogicUtil.getUserToken {
            // The order uses the selected row's item id and price, the current platform, a
            // quantity of 1, and the entered number.
            LogicUtil.createOrderMallPay(
                mContext,
                JU.i(mList[mCurrPos], "itemId"),
                mPlatform,
                1,
                mMobileNnumber,
                JU.i(mList[mCurrPos], "itemPrice")
            ) {
                when {
                    // An Int below 10 is treated as a failure code. It hides the spinner and shows
                    // the matching toast.
                    it is Int && it < 10 -> {
                        runOnUiThread {
                            findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility =
                                View.GONE
                        }
                        LogicUtil.showPayToast(it)
                        UmengEvent.commonStatistics("shop_goods_pay_comfirm_cancel", "cancel")
                    }
                    mPlatform == 2 -> {
                        // For WeChat, the callback's value is kept as the trade number and the
                        // spinner stays on. The outcome arrives later as a QuickEvent.
                        mWxTradeNo = it as String
                    }
                    mPlatform == 1 -> {
                        runOnUiThread {
                            // For Alipay, the callback's value is the result itself, which is
                            // handled on the UI thread.
                            dealResult(it)
                        }
                    }
                }
            }
        }

        // This statistic is sent as soon as the order is requested, not after payment. It does not
        // wait for the callback.
        val map = HashMap<String, String>()
        map["channel"] = if (1 == mPlatform) "支付宝" else "微信"
        // Prices are stored in cents, so an itemPrice of 1990 is logged as 19.9.
        map["price"] = (JU.d(mList[mCurrPos], "itemPrice") / 100f).toString()
        map["num"] = "1"
        map["name"] = JU.s(mList[mCurrPos], "itemName")
        JU.s(mList[mCurrPos], "itemExt2")?.let {
            // The provider is the second "|"-separated part of itemExt2. For example, "a|b" gives
            // "b", and a value without "|" sets no provider.
            val split = it.split("|")
            if (split.size > 1) {
                map["provider"] = split[1]
            }
        }
        UmengEvent.commonStatistics("shop_goods_pay_click", map)
    }

    /**
     * Logs the selected price row. An empty list sends nothing, which keeps mList[mCurrPos] from
     * being read out of range.
     */
    private fun uploadUmengStatistics() {
        if (mList.isEmpty()) return
        val map = HashMap<String, String>()
        map["provider"] = JU.s(mList[mCurrPos], "categName")
        map["name"] = JU.s(mList[mCurrPos], "itemName")
        map["price"] = (JU.d(mList[mCurrPos], "itemPrice") / 100f).toString()
        map["num"] = "1"
        UmengEvent.commonStatistics("shop_goods_buy_click", map)
    }

    private fun getTypeAdapter(list: ArrayList<LinkedTreeMap<String, Any?>>): BaseQuickAdapter<LinkedTreeMap<String, Any?>, BaseViewHolder> {
        return object :
            BaseQuickAdapter<LinkedTreeMap<String, Any?>, BaseViewHolder>(
                R.layout.item_mall_detail_type,
                list
            ) {

            /**
             * Binding runs again after every notifyDataSetChanged, so the logic below is tied to
             * the current focus flag.
             */
            override fun convert(holder: BaseViewHolder, item: LinkedTreeMap<String, Any?>) {
                SpanUtils.with(holder.getView<TextView>(R.id.tvVipItemName))
                    .append(JU.s(item, "rechargeType"))
                    .setBold()
                    .create()

                holder.getView<TextView>(R.id.tvLimiteDiscounts).apply {
                    // The promo tag is shown only when rechargeMark is non-empty.
                    setVisible(ObjectUtils.isNotEmpty(JU.s(item, "rechargeMark")))

                    text = JU.s(item, "rechargeMark")
                }

                val focus = JU.b(item, "focus")

                // Binding the focused type updates the shared description and refills the price
                // list. Any rebind of that row therefore also resets the price selection to the
                // first row.
                if (focus) {
                    findViewById<TextView>(R.id.tvTypeDes).text =
                        JU.s(item, "rechargeDesc")

                    initRvPrice(item)
                }

                holder.getView<LinearLayout>(R.id.llContainer)
                    .setBackgroundResource(
                        if (focus) {
                            R.drawable.shape_yellow_s1_c12
                        } else {
                            R.drawable.shape_f5f5f6_c12
                        }
                    )

                holder.itemView.setOnClickListener {
                    // Focus is recomputed across all types, so exactly one type, the tapped one,
                    // is focused.
                    mTypeList.forEachIndexed { index, linkedTreeMap ->
                        linkedTreeMap["focus"] = index == holder.layoutPosition
                    }

                    this.notifyDataSetChanged()

                    // The refresh above rebinds the focused row, which calls initRvPrice too. This
                    // direct call makes sure the tapped type's prices load.
                    initRvPrice(item)
                }
            }
        }
    }

    /**
     * Replaces the price list with the given type's itemList, then selects and focuses its first
     * row.
     */
    fun initRvPrice(item: LinkedTreeMap<String, Any?>) {
        mCurrPos = 0
        mList.clear()
        // The cast assumes itemList holds maps of this shape.
        mList.addAll(JU.al(item, "itemList") as ArrayList<LinkedTreeMap<String, Any?>>)
        mList.forEachIndexed { index, linkedTreeMap ->
            linkedTreeMap["focus"] = index == 0
        }
        // Refreshing the price list rebinds the rows, and the focused first row then rewrites the
        // agreement lines.
        findViewById<RecyclerView>(R.id.rvVipPrice).adapter?.notifyDataSetChanged()
    }

    fun getAdapter(list: ArrayList<LinkedTreeMap<String, Any?>>): BaseQuickAdapter<LinkedTreeMap<String, Any?>, BaseViewHolder> {
        return object :
            BaseQuickAdapter<LinkedTreeMap<String, Any?>, BaseViewHolder>(
                R.layout.item_mall_detail_type,
                list
            ) {

            override fun convert(holder: BaseViewHolder, item: LinkedTreeMap<String, Any?>) {
                // The card shows the specification, the current price converted from cents (2500
                // becomes 25.0 before formatPrice), and the official price struck through.
                SpanUtils.with(holder.getView<TextView>(R.id.tvVipItemName))
                    .appendLine(JU.s(item, "itemSpecification"))
                    .setBold()
                    .appendLine()
                    .setFontSize(10)
                    .append("\uffe5")
                    .setFontSize(ConvertUtils.sp2px(14f))
                    .setForegroundColor(Color.parseColor("#FFFB8C00"))
                    .appendLine(LogicUtil.formatPrice((JU.i(item, "itemPrice") / 100f).toString()))
                    .setFontSize(ConvertUtils.sp2px(24f))
                    .setForegroundColor(Color.parseColor("#FFFB8C00"))
                    .setBold()
                    .appendLine()
                    .setFontSize(10)
                    .append("官网价\u00a5" + JU.i2s(item, "itemFace"))
                    .setFontSize(ConvertUtils.sp2px(13f))
                    .setForegroundColor(Color.parseColor("#733A4149"))
                    .setStrikethrough()
                    .create()

                val focus = JU.b(item, "focus")

                holder.getView<LinearLayout>(R.id.llContainer)
                    .setBackgroundResource(
                        if (focus) {
                            R.drawable.shape_yellow_s1_c12
                        } else {
                            R.drawable.shape_f5f5f6_c12
                        }
                    )

                holder.itemView.setOnClickListener {
                    // Tapping a row makes it the order target and the only focused row.
                    mCurrPos = holder.layoutPosition
                    mList.forEachIndexed { index, linkedTreeMap ->
                        linkedTreeMap["focus"] = index == holder.layoutPosition
                    }

                    this.notifyDataSetChanged()

                    // Both agreement lines are rebuilt straight away with the tapped row's renewal
                    // flag. The rebind after the refresh repeats this.
                    Obj.setUserProtocol(
                        findViewById(R.id.tvUserProtocol),
                        "我已阅读并同意",
                        this@BuyMemberActivity,
                        1 == JU.i(
                            item,
                            "isContinue"
                        )
                    )

                    Obj.setUserProtocol(
                        findViewById(R.id.tvUserProtocol2),
                        "请确认充值账号，阅读并同意",
                        this@BuyMemberActivity,
                        1 == JU.i(
                            item,
                            "isContinue"
                        )
                    )
                }

                // Only the first row bound while no header image is set decides the image. Both
                // branches set the flag, even when the image URL is empty.
                if (!mIsSetImage) {
                    // detailPageImage is parsed as JSON. If it yields content, its image88 entry
                    // is used; otherwise the row's own categImage is used.
                    GsonUtils.fromJson(
                        JU.s(item, "detailPageImage"),
                        Any::class.java
                    ).let {
                        if (ObjectUtils.isNotEmpty(it)) {
                            mIsSetImage = true
                            GlideUtil.loadImageView(
                                this@BuyMemberActivity,
                                JU.s(it, "image88"),
                                findViewById(R.id.iv_top_title_res),
                                true
                            )
                        } else {
                            mIsSetImage = true
                            GlideUtil.loadImageView(
                                this@BuyMemberActivity,
                                JU.s(item, "categImage"),
                                findViewById(R.id.iv_top_title_res),
                                true
                            )
                        }
                    }
                }

                // Binding the focused row rewrites both protocol lines with its isContinue, so the
                // text follows the selected row.
                if (focus) Obj.setUserProtocol(
                    findViewById(R.id.tvUserProtocol),
                    "我已阅读并同意",
                    this@BuyMemberActivity,
                    1 == JU.i(
                        item,
                        "isContinue"
                    )
                )

                if (focus) Obj.setUserProtocol(
                    findViewById(R.id.tvUserProtocol2),
                    "请确认充值账号，阅读并同意",
                    this@BuyMemberActivity,
                    1 == JU.i(
                        item,
                        "isContinue"
                    )
                )
            }
        }
    }

    /**
     * Hides the spinner and shows the result toast for any code. Only 11 leads on to logging,
     * saved flags and the result screen.
     */
    fun dealResult(it: Any?) {
        findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.GONE

        LogicUtil.showPayToast(it)

        if (it == 11) {
            val map = HashMap<String, String>()
            map["channel"] = if (1 == mPlatform) "支付宝" else "微信"
            // These values read the selected row, which still holds the account and quantity
            // written by gotoBuy.
            map["price"] = (JU.d(mList[mCurrPos], "itemPrice") / 100f).toString()
            map["num"] = "1"
            map["name"] = JU.s(mList[mCurrPos], "itemName")
            JU.s(mList[mCurrPos], "itemExt2")?.let {
                val split = it.split("|")
                if (split.size > 1) {
                    map["provider"] = split[1]
                }
            }
            map["from"] = intent.getStringExtra("from").toString()
            UmengEvent.commonStatistics("shop_goods_pay_confirm_finish", map)

            // Records that a purchase happened and sets the click counter to 2 in MMKV.
            MMKVManager.getInstance().putBoolean("have_buy_member", true)
            MMKVManager.getInstance().putInt("mall_click_count", 2)
            // The result screen receives the selected row, the entered number and the source tag.
            MallPayResultActivity.Obj.action(
                this,
                mList[mCurrPos],
                intent.getStringExtra("buyAmount"),
                findViewById<EditText>(R.id.etAccount).text.toString(),
                intent.getStringExtra("from")
            )
        }
    }

    override fun onDestroy() {
        // Unregistering here stops pay and login events from reaching this finished screen.
        EventBus.getDefault().unregister(mContext)
        // If the screen closes while the phone-number overlay is open, the close is logged the
        // same way as tapping its hide button.
        if (findViewById<LinearLayout>(R.id.llDlg).visibility == View.VISIBLE) {
            UmengEvent.commonStatistics("shop_goods_pay_tel_cancel_click", "click", "click")
        }
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_buy_member
    }

    override fun isStatusBarDarkFont(): Boolean {
        // Returning false requests light status-bar icons over the header.
        return false
    }

    override fun getStatusBarColor(): Int {
        // Returns 0, which is a fully transparent color, so the header image shows behind the
        // status bar; the title bar is offset by the status-bar height in initView.
        return 0
    }
}
