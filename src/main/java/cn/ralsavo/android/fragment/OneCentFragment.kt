/*
 * Shows a full-screen paid offer dialog and runs its purchase flow. Its price text and protocol
 * link come from the config under Constant.CFG_ONE_CNET. onCreateView styles the window and calls
 * initView, which binds the close and confirm views and builds the styled texts; onStart then
 * stretches the window. A confirm tap queries LogicUtil.queryOneCentRight, creates an order only
 * on result 0, and passes the order result to dealResult, which records a charged flag only for
 * 11. show(tag) puts the dialog on the top activity, with a state-loss commit as fallback.
 */
package cn.ralsavo.android.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickOneCentListActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.MMKVManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils

import org.greenrobot.eventbus.EventBus

class OneCentFragment : DialogFragment(), View.OnClickListener {

    private var mRootView: View? = null
    /**
     * Starts at 1 and is never reassigned in this class, so the mPlatform == 1 check in onClick
     * always passes.
     */
    private var mPlatform = 1
    /**
     * Shown while the query and order run; hidden in both failure branches of onClick and in
     * dealResult.
     */
    var mLoadingProgressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With outside touch and cancel both off, and back consumed below, dismiss() is only
        // called from the close view and from dealResult in this class.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        dialog!!.window!!.setGravity(Gravity.CENTER)
        dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        mRootView =
            inflater.inflate(R.layout.quick_dlg_one_cent, container)
        initView()
        return mRootView
    }

    private fun initView() {
        mRootView!!.findViewById<View>(R.id.tvClose).setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.tvConfirm).setOnClickListener(this)
        mLoadingProgressBar = mRootView!!.findViewById(com.welbevia.extend.ad.R.id.mLoadingProgressBar);
        // onClick reads this key again, so the price charged is the config value at tap time, not
        // the one displayed here.
        val config = LogicUtil.getConfigByKey(Constant.CFG_ONE_CNET)
        // One spanned text: a bold currency sign, "price" at 45sp, then "o_price" struck through
        // ending the line, followed by the refund note at 16sp in its own colour.
        SpanUtils.with(mRootView!!.findViewById(R.id.tvPrice))
            .append("￥").setBold()
            .append(JU.s(config, "price")).setFontSize(ConvertUtils.sp2px(45f)).setBold()
            .appendLine("￥${JU.s(config, "o_price")}").setStrikethrough()
            .setForegroundColor(Color.parseColor("#40DE4219"))
            .append("   7天无理由退款").setBold().setFontSize(ConvertUtils.sp2px(16f))
            .setForegroundColor(Color.parseColor("#FF6A4C40"))
            .create()
        // Only the bracketed protocol name is clickable; it opens LogicUtil.gotoOneCentProtocol
        // with the config read above.
        SpanUtils.with(mRootView!!.findViewById(R.id.tvPrivacy))
            .append("开通前请阅读").append("<<付费免广告协议>>")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    LogicUtil.gotoOneCentProtocol(
                        requireActivity(),
                        config
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FFCE593F")
                    ds.isUnderlineText = true
                }
            }).create()
        // Returning true only for KEYCODE_BACK consumes the back key, while every other key keeps
        // default handling.
        dialog!!.setOnKeyListener { dialog: DialogInterface, keyCode: Int, event: KeyEvent? -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvClose -> {
                // Posts a QuickEvent with "event_action_ad_inter" and -1 on the default EventBus
                // before dismissing.
                EventBus.getDefault().post(QuickEvent("event_action_ad_inter", -1))
                dismiss()
            }
            R.id.tvConfirm -> {
                mLoadingProgressBar?.visibility = View.VISIBLE
                // Any nonzero result ends the flow with the loader hidden; only 0 goes on to
                // create an order.
                LogicUtil.queryOneCentRight(
                    activity
                ) { result ->
                    if (0 != result) {
                        requireActivity().runOnUiThread {
                            mLoadingProgressBar?.visibility = View.GONE
                        }
                        return@queryOneCentRight
                    }
                    val configByKey = LogicUtil.getConfigByKey(
                        Constant.CFG_ONE_CNET
                    )
                    // The amount is "price" scaled by 100 and truncated by toInt; for example 1.5
                    // becomes 150.
                    LogicUtil.createOrderOneCentPay(
                        requireActivity(),
                        (JU.d(configByKey, "price") * 100).toInt(),
                        mPlatform
                    ) { o: Any? ->
                        if (o is Int && o < 10) {
                            // An Int result below 10 counts as failure: loader hidden, toast
                            // shown, failure statistic logged. Any other value, including a
                            // non-Int, falls through.
                            requireActivity().runOnUiThread {
                                mLoadingProgressBar?.visibility = View.GONE
                            }
                            LogicUtil.showPayToast(o)
                            UmengEvent.commonStatistics(
                                "penny_free_ad_pay_lose",
                                "channel",
                                "支付宝"
                            )
                            return@createOrderOneCentPay
                        }
                        if (mPlatform == 1) {
                            // With mPlatform at 1, every result not caught above reaches
                            // dealResult on the UI thread.
                            requireActivity().runOnUiThread { dealResult(o) }
                        }
                    }
                }
                // Logged once per confirm tap, whatever the query later returns.
                UmengEvent.commonStatistics("penny_free_ad_click", "click")
            }
        }
    }

    /**
     * Always hides the loader and toasts o; only o == 11 stores "one_cent_charged", logs success,
     * opens QuickOneCentListActivity and dismisses, so other values leave the dialog open for
     * another try.
     */
    fun dealResult(o: Any?) {
        mLoadingProgressBar?.visibility = View.GONE
        LogicUtil.showPayToast(o)
        if (o == 11) {
            MMKVManager.getInstance().putBoolean("one_cent_charged", true)
            UmengEvent.commonStatistics(
                "penny_free_ad_pay_successful",
                "channel",
                "支付宝"
            )
            QuickOneCentListActivity.action(requireActivity())
            dismiss()
        }
    }

    fun show(tag: String?) {
        // Assumes the top activity is a FragmentActivity; the cast throws otherwise.
        val topActivity = ActivityUtils.getTopActivity() as FragmentActivity
        topActivity.runOnUiThread {
            if (ActivityUtils.isActivityAlive(topActivity)) {
                val fragmentManager: FragmentManager = topActivity.getSupportFragmentManager()
                // A fragment already under this tag is removed first, so repeated calls do not
                // stack two dialogs.
                val targetFragment = fragmentManager.findFragmentByTag(tag)
                if (null != targetFragment) {
                    fragmentManager.beginTransaction().remove(targetFragment).commitAllowingStateLoss()
                }
                try {
                    // show commits normally and throws IllegalStateException once the manager's
                    // state is saved; the catch retries without that check.
                    show(fragmentManager, tag)
                } catch (e: IllegalStateException) {
                    showAllowingStateLoss(fragmentManager, tag)
                }
            }
        }
    }

    // 通过反射设置 DialogFragment 的显示状态，再以 commitAllowingStateLoss 添加
    private fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            // mDismissed false and mShownByMe true mirror what show() would set; a missing or
            // inaccessible field only prints a stack trace and the add still happens.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
}
