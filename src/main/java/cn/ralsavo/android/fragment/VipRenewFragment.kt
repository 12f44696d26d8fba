/*
 * Shows a non-cancelable renewal dialog for one product passed in as a serializable map, and
 * drives payment through Alipay (platform 1, the default) or WeChat (platform 2). The pay button
 * checks login, the agreement box and, for WeChat, that the app is installed, then runs an equity
 * check and creates an order. An Alipay result goes straight to dealResult. A WeChat order only
 * stores its trade number; the later wx-pay EventBus event starts order polling, which also ends
 * in dealResult. A result of 11 calls update, which saves the charge status, posts a VIP refresh
 * event and dismisses.
 */
package cn.ralsavo.android.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.UserManager
import cn.ralsavo.android.util.setVisible

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipRenewFragment : DialogFragment(), View.OnClickListener {
  private var mRootView: View? = null
  /**
   * Holds the product map read from the arguments; initView sets it, and the pay, analytics and
   * price-text code reads it.
   */
  private var mParams: Any? = null

  /**
   * Handles the WeChat pay callback: 0 means the client reported success, so the order is polled
   * by mWxTradeNo; -1 and -2 only show a toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommonEventBus(event: QuickEvent) {
    if (event.action == "event_action_wx_pay") {
      // The spinner is hidden for every result first, and then shown again only while polling
      // runs.
      requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar)
        ?.visibility = View.GONE
      val code = event.data
      if (code == 0) {
        requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility =
          View.VISIBLE
        //微信支付轮询接口
        LogicUtil.queryOrderPay(requireActivity(), "", mWxTradeNo, 2, 3) {
          dealResult(it)
        }
      } else if (code == -1) {
        LogicUtil.showToastShort("支付失败")
      } else if (code == -2) {
        LogicUtil.showToastShort("支付取消")
      }
    }
  }

  companion object {
    fun getInstance(map: Any?): VipRenewFragment {
      val fragment = VipRenewFragment()
      fragment.arguments = Bundle().apply {
        // If the map is not Serializable the argument is stored as null, so every later JU lookup
        // on mParams gets null.
        putSerializable("map", map as? Serializable)
      }
      return fragment
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    // Window features must be requested before content is set, so this runs before inflation.
    dialog?.requestWindowFeature(DialogFragment.STYLE_NO_TITLE)
    dialog?.setCanceledOnTouchOutside(false)
    dialog?.setCancelable(false)
    dialog?.window?.setGravity(Gravity.CENTER)
    dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    mRootView = inflater.inflate(R.layout.dlg_1to7_exipre, container)
    initView()
    return mRootView
  }

  private fun initView() {
    // Registration happens here on view creation and is undone in onDestroy, so the event handler
    // is live while the fragment exists.
    EventBus.getDefault().register(this)
    mRootView?.findViewById<View>(R.id.tvGoPay)?.setOnClickListener(this)
    mRootView?.findViewById<View>(R.id.tvWeiXinPay)?.setOnClickListener(this)
    mRootView?.findViewById<View>(R.id.tvAliPay)?.setOnClickListener(this)
    mRootView?.findViewById<View>(R.id.ivClose)?.setOnClickListener(this)
    // Returning true for the back key consumes it; together with setCancelable(false), only
    // ivClose or a successful payment closes the dialog.
    dialog?.setOnKeyListener { _, keyCode, _ ->
      return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
    }

    val goodsDTO = requireArguments().getSerializable("map").also { mParams = it }
    val cornerMark = JU.s(goodsDTO, "cornerMark")

    // The tip label is shown only when cornerMark is non-empty.
    mRootView?.findViewById<TextView>(R.id.tvVipTips)?.setVisible(ObjectUtils.isNotEmpty(cornerMark))
    mRootView?.findViewById<TextView>(R.id.tvVipTips)?.text = cornerMark
    // The price is stored in cents and divided by 100f, so a goodPrice of 1990 shows as ￥19.9.
    SpanUtils.with(mRootView?.findViewById<TextView>(R.id.tvItemContent))
      .append(JU.s(mParams, "goodName")).appendLine().setFontSize(30)
      .append("￥").setFontSize(ConvertUtils.sp2px(19F))
      .setForegroundColor(Color.parseColor("#FF844527"))
      .append("" + JU.d(mParams, "goodPrice") / 100f).setFontSize(ConvertUtils.sp2px(46F))
      .setForegroundColor(Color.parseColor("#FF844527")).create()
    SpanUtils.with(mRootView?.findViewById(R.id.tvSign))
      .append("我已阅读并同意")
      .append("《权益服务协议》")
      .setClickSpan(
        LogicUtil.getClickSpanByTitle(
          requireActivity(),
          "权益服务协议",
          "#FB8C00"
        )
      )
      .append("及")
      .setForegroundColor(requireActivity().resources.getColor(R.color.black))
      .append("《自动续费服务规则》")
      .setClickSpan(
        LogicUtil.getClickSpanByTitle(
          requireActivity(),
          "自动续费服务规则",
          "#FB8C00"
        )
      ).create()
    // These icons match the default mPlatform of 1, with Alipay marked as selected.
    LogicUtil.setTVDrawableLeft(
      mRootView?.findViewById(R.id.tvAliPay),
      R.drawable.ic_sc_pay_select, 24, 24, 3
    )
    LogicUtil.setTVDrawableLeft(
      mRootView?.findViewById(R.id.tvWeiXinPay),
      R.drawable.ic_pay_sc_unselect, 24, 24, 3
    )
    // This uses the same cents-to-yuan division as the price line, so 1990 gives 立即以19.9元开通.
    mRootView?.findViewById<TextView>(R.id.tvGoPay)?.text =
      "立即以${
        JU.d(
          mParams,
          "goodPrice"
        ) / 100f
      }元开通"
  }

  override fun onStart() {
    super.onStart()
    if (dialog != null && dialog!!.window != null) {
      val height = ScreenUtils.getScreenHeight()
      // -1 is MATCH_PARENT, so the dialog window fills the width and takes the full screen height.
      dialog!!.window!!.setLayout(-1, height)
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.tvGoPay -> {
        UmengEvent.ppVip1to7("Click", "到期弹窗")
        if (!UserManager.isLogin()) {
          LogicUtil.showToastShort("请先登录")
          LogicUtil.showLoginDlg(null, requireActivity())
          return
        }
        // The agreement check is skipped when the layout has no cbAgreePay view.
        if (requireView().findViewById<CheckBox>(R.id.cbAgreePay) != null) {
          if (!requireView().findViewById<CheckBox>(R.id.cbAgreePay).isChecked) {
            LogicUtil.showToastShort("请勾选用户协议")
            return
          }
        }
        if (mPlatform == 2) {
          // com.tencent.mm is the WeChat package; a WeChat order is refused without it.
          if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            LogicUtil.showToastShort("请安装微信")
            return
          }
        }
        requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility =
          View.VISIBLE
        // The order is created only if this check reports true; otherwise the spinner is hidden on
        // the UI thread and the flow stops.
        LogicUtil.queryEquityReceive(requireActivity()) { result, aToken ->
          if (!result) {
            requireActivity().runOnUiThread {
              requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility =
                View.GONE
            }
            return@queryEquityReceive
          }

          //发起支付
          LogicUtil.createOrderPay(
            requireActivity(),
            JU.i(mParams, "goodId"),
            mPlatform
          ) {
            // An Int below 10 is treated as a failure code and shown by showPayToast. Any other
            // value is either a trade number (WeChat) or a pay result (Alipay).
            if (it is Int && it < 10) {
              requireActivity().runOnUiThread {
                requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility =
                  View.GONE
              }
              LogicUtil.showPayToast(it)
              return@createOrderPay
            }
            // For WeChat the spinner stays visible, and the flow continues in onCommonEventBus
            // when the pay client reports back.
            if (mPlatform == 2) {
              //下单成功
              mWxTradeNo = it as String
            } else if (mPlatform == 1) {
              requireActivity().runOnUiThread {
                dealResult(it)
              }
            }
          }
        }
      }

      //支付宝
      R.id.tvAliPay -> {
        // Each platform button swaps the two icons and sets mPlatform, which later decides the
        // install check, the order platform and the analytics label.
        LogicUtil.setTVDrawableLeft(
          requireView().findViewById<TextView>(R.id.tvWeiXinPay),
          R.drawable.ic_pay_sc_unselect, 24, 24, 3
        )
        LogicUtil.setTVDrawableLeft(
          requireView().findViewById<TextView>(R.id.tvAliPay),
          R.drawable.ic_sc_pay_select, 24, 24, 3
        )
        mPlatform = 1
      }

      //微信
      R.id.tvWeiXinPay -> {
        LogicUtil.setTVDrawableLeft(
          requireView().findViewById<TextView>(R.id.tvWeiXinPay),
          R.drawable.ic_sc_pay_select, 24, 24, 3
        )
        LogicUtil.setTVDrawableLeft(
          requireView().findViewById<TextView>(R.id.tvAliPay),
          R.drawable.ic_pay_sc_unselect, 24, 24, 3
        )
        mPlatform = 2
      }

      R.id.ivClose -> {
        dismiss()
      }
    }
  }

  /**
   * Shared by the Alipay path and the WeChat polling path. It always hides the spinner and shows
   * the result toast, and only a result of 11 counts as paid.
   */
  fun dealResult(it: Any?) {
    requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar)?.visibility = View.GONE
    LogicUtil.showPayToast(it)
    if (it == 11) {
      //支付成功
      update()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // This handles only RESULT_OK for request code RC_PAY, and treats it as a completed payment.
    if (resultCode == Activity.RESULT_OK && RC_PAY == requestCode) {
      update()
    }
  }

  private fun update() {
    SpManager.saveUserChargeStatus(true)
    // The payment label comes from mPlatform at the time of success: 1 gives 支付宝, anything else
    // gives 微信.
    UmengEvent.ppVip1to7(
      if (1 == mPlatform) "支付宝" else "微信",
      JU.i2s(mParams, "goodPrice"),
      JU.s(mParams, "goodName"),
      "到期弹窗"
    )
    // Other screens listening for this action can reload VIP state after a payment.
    EventBus.getDefault().post(QuickEvent("event_action_refresh_vip_info"))
    dismiss()
  }

  override fun onDestroy() {
    super.onDestroy()
    // This balances the register call in initView so the fragment stops receiving pay events.
    EventBus.getDefault().unregister(this)
  }

  /**
   * This is set only when a WeChat order is created. It stays empty until then, and the polling in
   * onCommonEventBus sends it.
   */
  private var mWxTradeNo = ""
  private var mCurrPos = 0
  private var mPlatform: Int = 1 //默认支付方式支付宝
  val RC_PAY = 10001
}
