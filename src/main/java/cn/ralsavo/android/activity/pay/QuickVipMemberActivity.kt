/*
 * Shows membership plans from the payment server, the user's login and VIP status, and a choice
 * between Alipay and WeChat Pay, then creates and confirms an order. initData reads the launch
 * extras, builds the UI, loads the plans into mList and registers mContext with EventBus;
 * onDestroy unregisters it. The selected plan is tracked both by mCurrPos and by a "focus" key in
 * each map. An Alipay order result goes straight to dealResult, while a WeChat order only stores
 * mWxTradeNo, and its outcome arrives later as a QuickEvent that triggers an order query. Result
 * 11 leads to refreshUI, which records the purchase and then either finishes or reloads the header
 * and plans.
 */
package cn.ralsavo.android.activity.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.event.QuickLoginEvent
import cn.ralsavo.android.bean.event.QuickRefreshHtmlEvent
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.UserManager
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickVipMemberActivity : BaseAbstractActivity() {
	/**
	 * Index into mList of the selected plan; it is reset to 0 on each plan load and read when
	 * creating orders and recording purchases.
	 */
	private var mCurrPos = 0
	/**
	 * Request code that onActivityResult accepts, together with RESULT_OK.
	 */
	val RC_PAY: Int = 10001

	object Obj {
		/**
		 * The "source" extra is used for statistics, "from" decides whether the screen finishes
		 * after a purchase, and a subAd above 0 makes onDestroy post a sticky ad event.
		 */
		fun action(context: Context, source: String, from: String = "", subAd: Int = 0) {
			ActivityUtils.startActivity(
				Intent(context, QuickVipMemberActivity::class.java)
					.putExtra("source", source).putExtra("from", from).putExtra("subAd", subAd)
			)
		}
	}

	/**
	 * Raw plan maps from the server; after loading, "payAmount" holds the amount divided by 100
	 * and one entry carries "focus" = true.
	 */
	val mList = ArrayList<LinkedTreeMap<String, Any>>()
	private var mSource = ""
	override fun getLayoutId(): Int {
		return R.layout.ac_vip_member
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onCommonEventBus(event: QuickEvent) {
		when (event.action) {
			"event_action_wx_pay" -> {
				// Hidden first so that failure and cancel leave it hidden; the success branch
				// shows it again while the order is queried.
				findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.let { it.visibility = View.GONE }
				when (event.data) {
					// 0 is handled as success and is confirmed with the server using the trade
					// number stored when the WeChat order was created.
					0 -> {
						findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.let { it.visibility = View.VISIBLE }
						LogicUtil.queryOrderPay(mContext, "", mWxTradeNo, 2, 3) {
							// The non-null assertion throws if the query hands back null.
							dealResult(it!!)
						}
					}
					-1 -> showToastShort("支付失败")
					-2 -> showToastShort("支付取消")
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: QuickLoginEvent) {
		// After a login, the header is rebuilt and, once VIP info arrives, the plans are reloaded.
		initLoginStatus(true)
	}

	override fun initData(savedInstanceState: Bundle?) {
		// Prefixing with "" turns a missing extra into the text "null" rather than a null value.
		mSource = "" + intent.getStringExtra("source")
		UmengEvent.ppvipPageBrowsingStatistics(mSource)
		initView()
		initLoginStatus()
		// Registration happens after the first data request has started; onDestroy undoes it.
		EventBus.getDefault().register(mContext)
	}

	override fun getStatusBarColor(): Int {
		return R.color.c_342E2E
	}

	override fun isStatusBarDarkFont(): Boolean {
		return false
	}

	/**
	 * The logged-in branch fills name and avatar at once, then fetches a token and VIP info before
	 * setting the badge, expiry text and background; plans are reloaded only when isNeedRefresh is
	 * true and only after the VIP info returns.
	 */
	private fun initLoginStatus(isNeedRefresh: Boolean = false) {
		if (UserManager.isLogin()) {
			val userInfo = UserManager.getUserInfo()
			findViewById<AppCompatTextView>(R.id.tv_login).text = userInfo?.name
			if (ObjectUtils.isNotEmpty(userInfo?.icon_url)) {
				GlideUtil.loadCircleImg(mContext, userInfo?.icon_url, findViewById<AppCompatImageView>(R.id.iv_user_avatar))
			}
			LogicUtil.getUserToken {
				LogicUtil.getVipInfo {
					val data = JU.m<Any>(it, "data")
					val isVipNotExpired =
						JU.b(data, "pptvVIP") || JU.b(data, "pptvTryVIP")
					LogicUtil.setTVDrawableRight(findViewById<AppCompatTextView>(R.id.tv_login), if (isVipNotExpired) R.drawable.ic_pp_vip else -1, 18, 18, 5)
					if (ObjectUtils.isEmpty(userInfo?.icon_url)) {
						findViewById<AppCompatImageView>(R.id.iv_user_avatar)?.let {
							it.setImageResource(R.drawable.v3_head_login)
						}
					}
					if (isVipNotExpired) {
						// With a single right, the end-time key of that right is used.
						var keyStr: String = if (JU.b(data, "pptvVIP")) "pptvVipEndRightTime" else "pptvTryVIPEndRightTime"
						// with both rights, show the one that ends later
						if (JU.b(data, "pptvVIP") && JU.b(data, "pptvTryVIP")) {
							keyStr = "pptvVipEndRightTime"
							// Example: VIP ends at 1000 and trial at 2000, so 1000 <= 2000 selects
							// the trial key; equal times also select the trial key.
							if (JU.l(data, "pptvVipEndRightTime") <= JU.l(data, "pptvTryVIPEndRightTime")) keyStr = "pptvTryVIPEndRightTime"
						}
						findViewById<AppCompatTextView>(R.id.tvExpireTime)?.let {
							// End times are treated as seconds and multiplied by 1000 for
							// formatting.
							it.text = LogicUtil.getFormatTime("yyyy-MM-dd到期", JU.l(data, keyStr) * 1000)
						}
					}
					findViewById<ConstraintLayout>(R.id.constraint_login)?.let { it.setBackgroundResource(if (isVipNotExpired) R.drawable.login_bg else R.drawable.ic_logout_bg) }
					if (isNeedRefresh) getData(1)
				}
			}
		} else {
			findViewById<AppCompatTextView>(R.id.tv_login)?.let { it.text = "点击登录" }
			findViewById<AppCompatTextView>(R.id.tvExpireTime)?.let { it.text = "开通PP视频权益畅享海量影视" }
			LogicUtil.setTVDrawableRight(findViewById<AppCompatTextView>(R.id.tv_login), -1, 24, 24, 5)
			findViewById<AppCompatImageView>(R.id.iv_user_avatar).setImageResource(R.drawable.v3_head_no_login)
			findViewById<ConstraintLayout>(R.id.constraint_login)?.let { it.setBackgroundResource(R.drawable.ic_logout_bg) }
		}
	}

	private fun initView() {
		// Tapping the header does something only while logged out.
		findViewById<ConstraintLayout>(R.id.constraint_login)?.setOnClickListener {
			if (!UserManager.isLogin()) {
				showLoginDlg()
			}
		}
		// Restyles the title bar for the dark page: transparent background, home button hidden,
		// white back icon and title.
		findViewById<QuickTopTitleView>(R.id.topTitleView)?.let { topTitleView ->
			topTitleView.container?.let { it.setBackgroundColor(topTitleView.resources.getColor(R.color.transparent)) }
			topTitleView.container?.findViewById<View>(R.id.iv_top_go_home)?.let { it.visibility = View.GONE }
			topTitleView.container?.let { it.findViewById<ImageView>(R.id.iv_top_back)?.let { it.setImageResource(R.drawable.v3_icon_back_white) } }
			topTitleView.container?.let { it.findViewById<TextView>(R.id.tv_top_title)?.let { it.setTextColor(topTitleView.resources.getColor(R.color.white)) } }
			topTitleView.setTopTitle("PP视频权益")
			topTitleView.setTopBackState(true)
			topTitleView.setOnLeftClickListener(mContext)
		}
		// The "view orders" action needs a login before it opens the order list.
		findViewById<TextView>(R.id.tv_top_tab_editor)?.let { textView ->
			textView.text = "查看订单"
			textView.visibility = View.VISIBLE
			textView.textSize = 14f
			textView.setTextColor(textView.resources.getColor(R.color.white))
			textView.setOnClickListener {
				if (!UserManager.isLogin()) {
					showToastShort("请先登录")
					showLoginDlg()
					return@setOnClickListener
				}
				ActivityUtils.startActivity(QuickOrderListActivity::class.java)
			}
		}
		// Plans scroll horizontally, and the adapter shares mList, so getData only has to refresh
		// it.
		val linearLayoutManager = LinearLayoutManager(mContext)
		linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
		findViewById<RecyclerView>(R.id.rvVipPrice)?.let { it.layoutManager = linearLayoutManager }
		findViewById<RecyclerView>(R.id.rvVipPrice)?.let { it.adapter = getAdapter(mList) }
		LogicUtil.getUserToken {  }
		getData(1)
		// Alipay starts out marked as selected, matching the initial mPlatform of 1.
		LogicUtil.setTVDrawableLeft(findViewById<TextView>(R.id.tvAliPay), R.drawable.ic_sc_pay_select, 24, 24, 3)
		LogicUtil.setTVDrawableLeft(findViewById<TextView>(R.id.tvWeiXinPay), R.drawable.ic_pay_sc_unselect, 24, 24, 3)
		findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/vip_equity_declare.html")
	}

	/**
	 * Payment channel: 1 is Alipay and 2 is WeChat; only these two values are ever assigned.
	 */
	var mPlatform = 1
	fun onViewClicked(v: View?) {
		when (v?.id) {
			R.id.tvAliPay -> {
				LogicUtil.setTVDrawableLeft(findViewById<TextView>(R.id.tvWeiXinPay), R.drawable.ic_pay_sc_unselect, 24, 24, 3)
				LogicUtil.setTVDrawableLeft(findViewById<TextView>(R.id.tvAliPay), R.drawable.ic_sc_pay_select, 24, 24, 3)
				mPlatform = 1
			}
			R.id.tvWeiXinPay -> {
				LogicUtil.setTVDrawableLeft(findViewById<TextView>(R.id.tvWeiXinPay), R.drawable.ic_sc_pay_select, 24, 24, 3)
				LogicUtil.setTVDrawableLeft(findViewById<TextView>(R.id.tvAliPay), R.drawable.ic_pay_sc_unselect, 24, 24, 3)
				mPlatform = 2
			}
			// The checks run in order: login, agreement, WeChat installed (only for WeChat), and a
			// non-empty plan list.
			R.id.tvOpenVip -> {
				if (!UserManager.isLogin()) {
					showToastShort("请先登录")
					showLoginDlg()
					return
				}
				// If the checkbox is missing, the agreement counts as accepted.
				if (!(findViewById<CheckBox>(R.id.cbAgreePay)?.isChecked ?: true)) {
					showToastShort("请勾选用户协议")
					return
				}
				if (mPlatform == 2 && !AppUtils.isAppInstalled("com.tencent.mm")) {
					showToastShort("请安装微信")
					return
				}
				if (ObjectUtils.isEmpty(mList)) {
					return
				}
				findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.let { it.visibility = View.VISIBLE }
				// Orders are created only when bCanReceive is true; otherwise the progress bar is
				// hidden and, if bShow is true, the purchase path in refreshUI runs without a new
				// order.
				LogicUtil.queryEquityReceive(mContext) { bCanReceive, bShow ->
					if (bCanReceive) {
						LogicUtil.createOrderPay(
							mContext, JU.i(mList[mCurrPos], "id"), mPlatform
						) {
							// An Int below 10 is passed to showPayToast as an error; any other
							// result is a String trade number for WeChat or a value handed to
							// dealResult for Alipay.
							if (it is Int && it < 10) {
								runOnUiThread {
									findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.let { it.visibility = View.GONE }
								}
								LogicUtil.showPayToast(it)
							} else {
								if (mPlatform == 2) {
									// The progress bar stays visible here until the WeChat pay
									// event arrives.
									mWxTradeNo = it as String
								} else if (mPlatform == 1) {
									runOnUiThread {
										dealResult(it!!)
									}
								}
							}
						}
					} else {
						runOnUiThread {
							findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.let { it.visibility = View.GONE }
							if (bShow) refreshUI()
						}
					}
				}
			}
			else -> {}
		}
	}

	/**
	 * First asks whether the 1-to-7 offer applies, then requests goods with type 3, adding d=1
	 * only when it does; each load replaces the whole list.
	 */
	private fun getData(page: Int, length: Int = 20) {
		showLoading()
		LogicUtil.checkIsPopDlg1to7 { bHas1to7 ->
			mHas1to7Right = bHas1to7
			val map = HashMap<String, Any>()
			map["page"] = page
			map["length"] = length
			map["t"] = 3
			if (bHas1to7) map["d"] = 1
			Api.commonPostPay(
				LogicUtil.getServerPay() + "payment/pay/getGoods",
				map,
				object : Api.CommonCallback<Any> {
					override fun onSuccess(map: Any?) {
						hideLoading()
						mList.clear()
						// Everything under "data" is added, replacing what the clear removed.
						mList += JU.al<List<LinkedTreeMap<String, Any>>>(map, "data")
						// the first item gets the focus, so the selection starts there again
						mCurrPos = 0
						if (ObjectUtils.isNotEmpty(mList)) {
							mList[0]["focus"] = true
						}
						mList.forEach {
							// Converts the amount to yuan in place, e.g. 1990 becomes 19.9, so
							// later reads of "payAmount" see the divided value.
							var i = JU.d(it, "payAmount") / 100f
							it["payAmount"] = i
						}
						findViewById<RecyclerView>(R.id.rvVipPrice)?.adapter?.notifyDataSetChanged()
					}

					// On error the list keeps its previous contents.
					override fun onError(errMsg: String?) {
						hideLoading()
					}
				})
		}
	}

	private var mHas1to7Right = false
	/**
	 * Besides styling each card by its "focus" flag, binding a focused item also updates
	 * screen-level views: the renewal note, the open button text and the protocol line.
	 */
	fun getAdapter(list: ArrayList<LinkedTreeMap<String, Any>>): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
		return object : BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(R.layout.item_vip_pay, list) {
			override fun convert(helper: BaseViewHolder, item: LinkedTreeMap<String, Any>) {
				val isFocus = JU.b(item, "focus")
				val tvVipItemName = helper.getView<TextView>(R.id.tvVipItemName)
				tvVipItemName.text = JU.s(item, "name")
				tvVipItemName.setTextColor(Color.parseColor(if (isFocus) "#FF3A4149" else "#FF898D92"))
				val tvVipItemPrice = helper.getView<TextView>(R.id.tvVipItemPrice)
				val originPrice = JU.s(item, "totalAmount")
				// Decimal or integer text gets a "￥" prefix, e.g. "30" shows as "￥30"; any other
				// text is shown without it.
				val isValid = RegexUtils.isMatch("^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*$", originPrice) ||
					RegexUtils.isMatch("^(-?[1-9]\\d*)|0$", originPrice)
				val tvVipOriginPrice = helper.getView<TextView>(R.id.tvVipOriginPrice)
				val spanUtil = SpanUtils.with(tvVipOriginPrice).append((if (isValid) "￥" else "") + originPrice)
					.setFontSize(ConvertUtils.sp2px(12f)).setForegroundColor(Color.parseColor("#733A4149"))
				// A "deleteLine" of 1 strikes through the original price.
				if (1 == JU.i(item, "deleteLine")) spanUtil.setStrikethrough()
				spanUtil.create()
				val llVipItem = helper.getView<LinearLayout>(R.id.llVipItem)
				llVipItem.setBackgroundResource(if (isFocus) R.drawable.shape_item_buy_vip_on else R.drawable.shape_item_buy_vip_off)
				// The renewal note is set only while the price view still has no text, which holds
				// on a view holder that has not had a price set yet.
				if (isFocus && ObjectUtils.isEmpty(tvVipItemPrice.text?.toString())) {
					val description = JU.s(item, "description")
					findViewById<AppCompatTextView>(R.id.tvVipContinue).setVisible(ObjectUtils.isNotEmpty(description))
					findViewById<AppCompatTextView>(R.id.tvVipContinue)?.text = description
				}
				val value = JU.d(item, "payAmount")
				// Amounts of at least 1 are shown without decimals, e.g. 30.0 shows as "30", while
				// smaller ones keep theirs, e.g. 0.5 shows as "0.5".
				tvVipItemPrice.text = (if (value >= 1) value.toInt() else value).toString()
				if (isFocus) {
					findViewById<AppCompatTextView>(R.id.tvOpenVip)?.let { tv ->
						tv.text = "立即以" + JU.s(item, "payAmount") + "元开通"
					}
				}
				val cornerMark = JU.s(item, "cornerMark")
				helper.getView<View>(R.id.tvVipItemExt).setVisible(ObjectUtils.isNotEmpty(cornerMark))
				helper.setText(R.id.tvVipItemExt, cornerMark)
				val shortDesc = JU.s(item, "shortDesc")
				helper.getView<View>(R.id.tvDescription).setVisible(ObjectUtils.isNotEmpty(shortDesc))
				helper.setText(R.id.tvDescription, shortDesc)
				val isContinue = JU.i(item, "isContinue")
				// The protocol line is rebuilt on every bind, and the auto-renewal rules link is
				// added only when the bound item has "isContinue" set to 1.
				val spanUtils = SpanUtils.with(findViewById<TextView>(R.id.tvUserProtocol)).append("我已阅读并同意").append("《权益服务协议》")
					.setClickSpan(LogicUtil.getClickSpanByTitle(mContext!!, "权益服务协议", "#FB8C00"))
				if (isContinue == 1) spanUtils.append("及").setForegroundColor(resources.getColor(R.color.black))
						.append("《自动续费服务规则》")
						.setClickSpan(LogicUtil.getClickSpanByTitle(mContext!!, "自动续费服务规则", "#FB8C00"))
				spanUtils.create()
				// The card and its price view share one selection handler.
				helper.itemView.setOnClickListener { onclickImpl(this, helper, list, item) }
				tvVipItemPrice.setOnClickListener { onclickImpl(this, helper, list, item) }
			}
		}
	}

	fun onclickImpl(
		adapter: BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>,
		helper: BaseViewHolder, list: ArrayList<LinkedTreeMap<String, Any>>, item: LinkedTreeMap<String, Any>
	) {
		// Tapping the plan that is already selected does nothing.
		if (mCurrPos == helper.adapterPosition) return
		mCurrPos = helper.adapterPosition
		// Exactly one map keeps "focus" = true, so the full refresh restyles both the old and the
		// new selection.
		list.forEachIndexed { index, linkedTreeMap ->
			linkedTreeMap["focus"] = index == helper.adapterPosition
		}
		adapter.notifyDataSetChanged()
		val description = JU.s(item, "description")
		findViewById<AppCompatTextView>(R.id.tvVipContinue).setVisible(ObjectUtils.isNotEmpty(description))
		findViewById<AppCompatTextView>(R.id.tvVipContinue)?.text = description
	}

	/**
	 * Hides the progress bar and shows the toast for the result; only result 11 goes on to
	 * refreshUI.
	 */
	private fun dealResult(it: Any) {
		findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.let { it.visibility = View.GONE }
		LogicUtil.showPayToast(it)
		if (it == 11) {
			refreshUI()
		}
	}

	private fun refreshUI() {
		// A "needShow" flag is replaced with today's date in yyyyMMdd format; any other value is
		// left unchanged.
		if ("needShow" == MMKVManager.getInstance().getString("pull_new_from_vip", "")) {
			MMKVManager.getInstance()
				.putString("pull_new_from_vip", LogicUtil.getFormatTime("yyyyMMdd"))
		}
		SpManager.saveUserChargeStatus(true)
		// Both statistics calls read the plan at mCurrPos, so mList must not be empty and its
		// selection must not have changed since the order.
		UmengEvent.ppvipPurchaseStatistics(
			JU.i2s(mList[mCurrPos], "payAmount"), JU.s(mList[mCurrPos], "name"), mSource,
			if (1 == mPlatform) "支付宝" else "微信"
		)
		UmengEvent.ppVip1to7(
			if (1 != mPlatform) "微信" else "支付宝",
			JU.s(mList[mCurrPos], "payAmount"), JU.s(mList[mCurrPos], "name"), mSource
		)
		EventBus.getDefault().post(QuickEvent("event_action_refresh_vip_info"))
		// Opened from "pptvOrder" or "VideoVipOrFreeCover", the screen posts the matching refresh
		// event and closes; otherwise it stays and reloads the header and plans.
		if ("pptvOrder" == intent.getStringExtra("from")) {
			EventBus.getDefault().post(QuickEvent("event_action_refresh_html"))
			finish()
		} else if ("VideoVipOrFreeCover" == intent.getStringExtra("from")) {
			EventBus.getDefault().post(QuickEvent("event_action_refresh_video_player"))
			finish()
		} else {
			initLoginStatus(true)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Follows the same steps as refreshUI, but takes the payment method name from the returned
		// "way" extra and reloads only the header.
		if (resultCode == Activity.RESULT_OK && RC_PAY == requestCode) {
			SpManager.saveUserChargeStatus(true)
			UmengEvent.ppvipPurchaseStatistics(
				JU.s(mList[mCurrPos], "payAmount"),
				JU.s(mList[mCurrPos], "name"),
				mSource,
				data?.getStringExtra("way") ?: ""
			)
			UmengEvent.ppVip1to7(if (1 == mPlatform) "支付宝" else "微信", JU.s(mList[mCurrPos], "payAmount"), JU.s(mList[mCurrPos], "name"), mSource)
			EventBus.getDefault().post(QuickEvent("event_action_refresh_vip_info"))
			if ("pptvOrder" == intent.getStringExtra("from")) {
				EventBus.getDefault().post(QuickRefreshHtmlEvent())
				finish()
			} else {
				initLoginStatus()
			}
		}
	}

	fun showLoginDlg() {
		LogicUtil.showLoginDlg(null, this)
	}

	/**
	 * Written when a WeChat order is created and read when the WeChat pay event asks for the order
	 * status.
	 */
	var mWxTradeNo = ""
	override fun onDestroy() {
		// The event is posted sticky, so subscribers that register later still receive it.
		if (intent.getIntExtra("subAd", 0) > 0) {
			EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", -1))
		}
		EventBus.getDefault().unregister(mContext)
		super.onDestroy()
	}

	override fun onBackPressed() {
		super.onBackPressed()
	}

}
