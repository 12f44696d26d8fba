/*
 * Runs a single-item purchase screen: it reads the item map passed in by Obj.action, renders name,
 * price, struck-through official price and a countdown, and lets the user choose Alipay or WeChat.
 * Purchase goes through steps: tvGotoBuy checks the agreement box, checkLogin then shows the llDlg
 * phone overlay, and tvConfirmBuy validates the number and calls gotoBuy to create the order. An
 * Alipay result reaches dealResult directly. For WeChat, the trade number is stored in mWxTradeNo
 * and the outcome arrives later as a QuickEvent, which triggers an order query that also ends in
 * dealResult. A result of 11 records the purchase and opens MallPayResultActivity.
 */
package cn.ralsavo.android.activity.pay

import android.app.Activity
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
import androidx.fragment.app.FragmentActivity

import butterknife.OnClick

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.event.QuickLoginEvent
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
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
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.internal.LinkedTreeMap

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BuyMember2Activity:BaseAbstractActivity() {
    /**
     * Item data from the launching intent; gotoBuy also writes buyAmount and account into it
     * before it is handed to MallPayResultActivity.
     */
    private var mParam:HashMap<String,Any>? = null
    private var mPlatform = 1// 1-支付宝，2-微信，默认支付宝
    /**
     * Holds the WeChat order's trade number from order creation until the WeChat result event
     * arrives, so the order can be queried then.
     */
    private var mWxTradeNo = ""
    /**
     * Counts down in 0.1 s steps inside countDownTime; a negative value hides the countdown label.
     */
    var mInitCount = 0f // 限时倒计时剩余时长(s)
    override fun getLayoutId(): Int {
        return R.layout.ac_buy_member2
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Must run before initView and the statistics below, because every JU lookup in this class
        // reads from mParam.
        mParam = intent.getSerializableExtra("item") as HashMap<String,Any>
        val data:MutableMap<String,String> = HashMap()
        data["provider"] = JU.s(mParam,"categName")
        data["name"] = JU.s(mParam,"itemName")
        data["from"] = "${intent.getStringExtra("from")}"
        UmengEvent.commonStatistics("shop_goods_single_pv", data)

        initView()
        // Paired with the unregister in onDestroy so the two @Subscribe handlers only receive
        // events while this screen exists.
        EventBus.getDefault().register(mContext)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEventBus(event: QuickEvent) {
        // Only the WeChat pay action is handled; data 0 means the client reported success, so the
        // order is still queried before being treated as paid.
        if (event.action === "event_action_wx_pay") {
            findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.GONE
            val payRes = event.data
            if(payRes == 0) {
                findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.VISIBLE
                // The spinner stays visible while the query runs and is hidden again by
                // dealResult.
                LogicUtil.queryOrderPayMall(mContext as Activity?, mWxTradeNo, 3) { result ->
                    dealResult(result)
                }
            } else if(payRes == -1){ // 支付失败
                showToastShort("支付失败")
            }
            else if(payRes == -2) { // 支付取消
                showToastShort("支付取消")
                UmengEvent.commonStatistics("shop_goods_pay_comfirm_failed","cancel","cancel")
            }
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_top_tab_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_top_tab_title).text = JU.s(mParam,"categName")

        // 标题栏上边距设为状态栏高度
        val layoutParam = findViewById<RelativeLayout>(R.id.topTitleView).layoutParams
        // The status-bar margin is applied only when the title bar sits in a ConstraintLayout;
        // other parent layouts leave it unchanged.
        if(layoutParam is ConstraintLayout.LayoutParams) {
            layoutParam.topMargin = BarUtils.getStatusBarHeight()
        }

        if (ObjectUtils.isNotEmpty(JU.s(mParam, "categImage")))
            GlideUtil.loadImageView(this@BuyMember2Activity, JU.s(mParam, "categImage"), findViewById<ImageView>(R.id.iv_top_title_res),true)

        // 商品
        findViewById<TextView>(R.id.tvInfo).let {
           // The price has ".00" stripped before formatting, e.g. "39.00" becomes "39", while the
           // official price goes through JU.d2s instead.
           SpanUtils.with(it)
                .appendLine(JU.s(mParam,"itemName"))
                .setBold()
                .appendLine()
                .setFontSize(30)
                .append("￥")
                .setFontSize(ConvertUtils.sp2px(18F))
                .setBold()
                .setForegroundColor(Color.parseColor("#FFFB8C00"))
                .appendLine(LogicUtil.formatPrice (JU.s(mParam,"platformPrice").replace(".00","")))
                .setBold()
                .setFontSize(ConvertUtils.sp2px(32F))
                .setForegroundColor(Color.parseColor("#FFFB8C00"))
                .appendLine()
                .setFontSize(30)
                .append("官网价\u00a5"+ LogicUtil.formatPrice(JU.d2s(mParam,"officialOnlinePrice")))
                .setFontSize(ConvertUtils.sp2px(18f))
                .setForegroundColor(Color.parseColor("#77000712"))
                .setStrikethrough()
                .create()
        }

        findViewById<TextView>(R.id.tvTypeDes).text = "说明："+JU.s(mParam,"titleText")
        findViewById<TextView>(R.id.tvTypeDes).setVisible(ObjectUtils.isNotEmpty(JU.s(mParam,"titleText")))

        // Both agreement texts use the same isContinue flag, which also picks the privacy document
        // in onViewClicked.
        BuyMemberActivity.Obj.setUserProtocol(findViewById(R.id.tvUserProtocol),"我已阅读并同意",this@BuyMember2Activity,JU.i(mParam,"isContinue") == 1)
        BuyMemberActivity.Obj.setUserProtocol(findViewById(R.id.tvUserProtocol2),"请确认充值账号，阅读并同意", this@BuyMember2Activity,JU.i(mParam,"isContinue") == 1)


        // 权益购买说明及用户协议
        BuyMemberActivity.Obj.setBuyDescription(findViewById(R.id.tvDetail))


        // 默认支付宝支付
        val isAliInstall = AppUtils.isAppInstalled("com.eg.android.AlipayGphone")
        val isWxInstall = AppUtils.isAppInstalled("com.tencent.mm")
        // Clicking programmatically runs onViewClicked, which sets the icons and mPlatform. WeChat
        // is preselected only when Alipay is missing and WeChat is present; every other
        // combination, including neither installed, selects Alipay.
        findViewById<AppCompatTextView>(if(!isAliInstall && isWxInstall) R.id.tvWeiXinPay else R.id.tvAliPay).performClick()

        // 拦截
        findViewById<LinearLayout>(R.id.llDlg).setOnTouchListener { v, event -> true }

        findViewById<ImageView>(R.id.ivHide).setOnClickListener {
            UmengEvent.commonStatistics("shop_goods_pay_tel_cancel_click","click","click")
            findViewById<LinearLayout>(R.id.llDlg).gone()
        }

        // Gaining focus turns the edit icon into a clear button; losing focus does not switch it
        // back.
        findViewById<EditText>(R.id.etAccount).setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) {
                findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.close_black)
                findViewById<ImageView>(R.id.ivEdit).setPadding(10,10,10,10)
                findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
                    findViewById<EditText>(R.id.etAccount).setText(null)
                }
            }
        }

        findViewById<EditText>(R.id.etAccount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {

                // The warning appears only when exactly 11 characters fail the mobile check;
                // shorter input shows just the label. checkMobile, by contrast, warns for any
                // length other than 11.
                SpanUtils.with(findViewById(R.id.tvMobile))
                    .append("待充值手机号    ")
                    .append(
                        if(s?.length == 11 && !RegexUtils.isMobileSimple(s)) {
                            "请输入正确的手机号码"
                        } else ""
                    )
                    .setFontSize(ConvertUtils.sp2px(13f))
                    .setForegroundColor(Color.RED)
                    .create()
            }
        })

        LogicUtil.setTVDrawableLeft(findViewById(R.id.tvLimitPrice), R.drawable.ic_clock, 16, 16,2)
        // The MMKV flag makes the red-packet animation run once per stored state. The 300 s
        // deadline is saved as epoch seconds only after both animations finish, so later visits
        // resume the remaining time.
        if(!MMKVManager.getInstance().getBoolean("anim_member2")) { // 没有动画
            MMKVManager.getInstance().putBoolean("anim_member2",true)
            LogicUtil.moveAndScaleAlpha(findViewById(R.id.ivRedBagAnimBottom), findViewById(R.id.viewGoal),6, onAnimEnd = {
                LogicUtil.moveAndScaleAlpha(findViewById(R.id.ivRedBagAnimTop), findViewById(R.id.viewGoal),1, onAnimEnd = {
                    MMKVManager.getInstance().putLong("anim_limit_300s", (System.currentTimeMillis()/1000) + 300)
                    mInitCount = 300f
                    countDownTime()
                })
            })
        } else {
            // The deadline minus the current epoch seconds; e.g. a deadline 120 s away gives 120.
            // A missing key defaults to 0, giving a large negative value, so countDownTime hides
            // the label at once.
            val leftS = (MMKVManager.getInstance().getLong("anim_limit_300s", 0) - System.currentTimeMillis()/1000)
            mInitCount = leftS.toFloat()
            countDownTime()
        }
    }


    /**
     * Re-posts itself every 100 ms on the label until mInitCount drops below zero. The shown value
     * is truncated to one decimal: 12.37 becomes 123 / 10 = 12.3. A tick that lands at -0.05 still
     * prints 0.0, and the next call hides the label.
     */
    fun countDownTime() {
        if(mInitCount < 0) {
            findViewById<TextView>(R.id.tvLimitPrice).setVisible(false)
        } else {
            findViewById<TextView>(R.id.tvLimitPrice).postDelayed({
                mInitCount-=0.1f
                findViewById<TextView>(R.id.tvLimitPrice).text = "${(mInitCount*10).toInt()/10F}秒后失效"
                countDownTime()
            },100)
        }
    }

    /**
     * Besides user taps, initView reaches this through performClick to set the default payment
     * method.
     */
    @OnClick(R.id.tvWeiXinPay, R.id.tvAliPay, R.id.tvConfirmBuy, R.id.tvGotoBuy)
    fun onViewClicked(view: View?) {
        when(view?.id) {
            R.id.tvAliPay -> {
                LogicUtil.setTVDrawableLeft(findViewById(R.id.tvWeiXinPay), R.drawable.ic_pay_sc_unselect, 24, 24, 3)
                LogicUtil.setTVDrawableLeft(findViewById(R.id.tvAliPay), R.drawable.ic_sc_pay_select, 24, 24, 3)
                mPlatform = 1
            }

            R.id.tvWeiXinPay -> {
                LogicUtil.setTVDrawableLeft(findViewById(R.id.tvWeiXinPay), R.drawable.ic_sc_pay_select, 24, 24, 3)
                LogicUtil.setTVDrawableLeft(findViewById(R.id.tvAliPay), R.drawable.ic_pay_sc_unselect, 24, 24, 3)
                mPlatform = 2
            }

            R.id.tvConfirmBuy -> {
                // The overlay's confirm button re-validates the number here so the inline warning
                // is refreshed before any order is placed.
                if(!checkMobile()) return
                UmengEvent.commonStatistics("shop_goods_pay_tel_click","click","click")
                gotoBuy()
            }
             R.id.tvGotoBuy -> {
                 val data:MutableMap<String,String> = HashMap()
                 data["name"] = JU.s(mParam,"categName")
                 data["from"] = "${intent.getStringExtra("from")}"
                 UmengEvent.commonStatistics("shop_goods_single_details_button_click", data)
                // If the checkbox is absent or already checked, the flow goes straight to
                // checkLogin; otherwise the privacy dialog must be accepted first.
                if(findViewById<CheckBox>(R.id.cbAgreePay) != null &&
                    !(findViewById<CheckBox>(R.id.cbAgreePay).isChecked) ) {
                    val privacyName = if(JU.i(mParam,"isContinue") == 1) "equity_continue" else "equity"
                    LogicUtil.showPrivacyDlg(this@BuyMember2Activity,privacyName  ) { agree ->
                        if(agree) {

                            checkLogin()
                        } else {
                            // On refusal, the reminder icon is shown for 3000 ms and then hidden
                            // again.
                            findViewById<ImageView>(R.id.ivRemind).setVisible(true)
                            findViewById<ImageView>(R.id.ivRemind).postDelayed({
                                findViewById<ImageView>(R.id.ivRemind).setVisible(false)
                            },3000)
                        }
                    }
                } else {
                    checkLogin()
                }
            }
        }
    }

    /**
     * 检测手机号
     */
    private fun checkMobile(): Boolean {
        val accountNum = findViewById<EditText>(R.id.etAccount).text.toString()
        // Requires both length 11 and the simple mobile pattern; the return value gates gotoBuy.
        val ok = accountNum.length == 11 && RegexUtils.isMobileSimple(accountNum)
        SpanUtils.with(findViewById(R.id.tvMobile))
            .append("待充值手机号    ")
            .append(if(ok) "" else "请输入正确的手机号码")
            .setFontSize(ConvertUtils.sp2px(13f))
            .setForegroundColor(Color.RED)
            .create()
        return ok
    }


    /**
     * 检测登录
     */
    private fun checkLogin() {
        // When not logged in, the login dialog is shown instead of the overlay. The overlay then
        // appears through onMessageEvent after a QuickLoginEvent with a logged-in user.
        if(!UserManager.isLogin()) { // 登录
            UmengEvent.commonStatistics("shop_goods_pay_login_show","show","show")
            showToastShort("请先登录")
            LoginMethodDialog.setGLoginFrom("BuyMemberActivity")
            // showLoginDlg may return null, in which case no dismiss listener is attached.
            LogicUtil.showLoginDlg(null,this@BuyMember2Activity as FragmentActivity)?.setDismissListener(object : OnDialogDismissListener {
                override fun onDismiss() {
                    findViewById<LinearLayout>(R.id.llDlg).gone()
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.llDlg).visible()
            UmengEvent.commonStatistics("shop_goods_pay_tel_show","show","show")
        }
    }

    /**
     * 支付
     */
    private fun gotoBuy() {
        // The WeChat install check is repeated here because the user may have chosen WeChat
        // manually even when it is not installed.
        if(mPlatform == 2) { // 先判断是否安装微信
            val isWxInstall = AppUtils.isAppInstalled("com.tencent.mm")
            if(!isWxInstall) {
                showToastShort("请安装微信")
                return
            }
        }
        val accountNum = findViewById<EditText>(R.id.etAccount).text.toString()
        if(!RegexUtils.isMobileSimple(accountNum)) {
            showToastShort("请输入正确的手机号")
            return
        }
        // Shown before the asynchronous order call and hidden by its error branch, by dealResult,
        // or by the WeChat event handler.
        findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.VISIBLE


        mParam?.put("buyAmount", 1)
        mParam?.put("account", accountNum)

        // 获取user userToken
        LogicUtil.getUserToken {
            LogicUtil.createOrderMallPay(mContext as Activity?, JU.i(mParam,"itemId"), mPlatform, 1,
                accountNum, (JU.d(mParam,"platformPrice")*100).toInt()
            ) { result ->
                if (result is Int && result < 10) { // error < 10直接返回状态码
                    // 下单异常
                    runOnUiThread {
                        findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.GONE
                    }
                    // Unlike the spinner update above, the toast and statistics here are called
                    // directly in the callback rather than through runOnUiThread.
                    LogicUtil.showPayToast(result)
                    UmengEvent.commonStatistics("shop_goods_pay_comfirm_failed","failed","failed")
                } else {
                    // 微信支付
                    if(mPlatform == 2) {
                        // 存一下
                        mWxTradeNo =  result as String
                    } else if(mPlatform == 1) {
                        runOnUiThread {
                            dealResult(result)
                        }
                    }
                }
            }
        }

        val paramSensors:MutableMap<String,String> = HashMap()
        paramSensors["channel"] = if(1 == mPlatform) "支付宝" else "微信"
        paramSensors["price"] = "${JU.d(mParam,"platformPrice")}"
        paramSensors["num"] = "1"
        paramSensors["name"] = JU.s(mParam, "itemName")
        val extStr = JU.s(mParam, "itemExt2")
        if (extStr != null) {
            val ext = extStr.split("|")
            if(ext.size > 1) paramSensors["provider"] = ext[1]
        }
    }

    /**
     * Always hides the spinner and shows the pay toast for the given result, whatever its value.
     * Only a result of 11 logs the completed purchase, persists the bought flags and opens the
     * result screen with the entered phone number.
     */
    fun dealResult(result: Any) {
        findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.GONE
        LogicUtil.showPayToast(result)
        if (result == 11) {
            val paramSensors:MutableMap<String,String> = HashMap()
            var provider = JU.s(mParam,"categName")
            paramSensors["provider"] = provider
            paramSensors["channel"] = if(1 == mPlatform) "支付宝" else "微信"
            paramSensors["price"] = "${JU.d(mParam,"platformPrice")}"
            paramSensors["num"] = "1"
            paramSensors["name"] = JU.s(mParam, "itemName")
            val extStr = JU.s(mParam, "itemExt2")
            if (extStr != null) {
                val ext = extStr.split("|")
                // When itemExt2 contains a "|", its second segment overrides categName as the
                // provider; e.g. "a|b" gives provider "b".
                if(ext.size > 1) paramSensors["provider"] = ext[1]
            }
            paramSensors["from"] = "${intent.getStringExtra("from")}"
            UmengEvent.commonStatistics("shop_goods_pay_confirm_finish",paramSensors)

            // These stored values are read outside this class; this code only writes them.
            MMKVManager.getInstance().putBoolean("have_buy_member", true)
            MMKVManager.getInstance().putInt("mall_click_count", 2)
            MallPayResultActivity.Obj.action(this@BuyMember2Activity,mParam,intent.getStringExtra("buyAmount"),findViewById<EditText>(R.id.etAccount).text.toString() ,intent.getStringExtra("from"))

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QuickLoginEvent) {
        // Reopens the phone overlay after a successful login, continuing the purchase that
        // checkLogin interrupted.
        if(UserManager.isLogin()) {
            findViewById<LinearLayout>(R.id.llDlg).visible()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(mContext)

        // 检测是否显示
        if(findViewById<LinearLayout>(R.id.llDlg).visibility == View.VISIBLE) {
            UmengEvent.commonStatistics("shop_goods_pay_tel_cancel_click","click","click")
        }
        super.onDestroy()
    }

    object Obj {
        /**
         * Starts the screen from whatever activity is on top, passing the item map as a
         * Serializable extra, and turns off the transition animation.
         */
        fun action(item: LinkedTreeMap<String, Any>,from:String = "") {
            ActivityUtils.startActivity(
                Intent(ActivityUtils.getTopActivity(), BuyMember2Activity::class.java).putExtra("item", item as Serializable).putExtra("from", from))
            ActivityUtils.getTopActivity().overridePendingTransition(0, 0)
        }
    }
}
