/*
 * Shows an exit confirmation dialog at the bottom of the screen and may show a native ad inside
 * it. onViewCreated checks the user's flags: if the user may see ads, requestAd loads the ad and
 * places the first result in ad_exit_container; otherwise the reason no ad was requested is
 * logged. The exit button and the back key both store a download-continue preference and then
 * finish all activities, while the back button only dismisses the dialog. The resume, pause and
 * destroy callbacks are passed on to the ad helper so that the ad follows the dialog's lifecycle.
 */
package cn.ralsavo.android.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import cn.ralsavo.android.R
import cn.ralsavo.android.common.AnimHelper
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.ConnectManager
import cn.ralsavo.android.manager.SpManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.native_.indexList.NativeTemplateIndexList

class RalsavoExitFragment : DialogFragment() {
    /**
     * The helper is created on first use and needs an attached activity. onResume also uses it, so
     * it is created at the first resume even when no ad is ever requested.
     */
    private val adHelperExit by lazy { AdHelperNativePro(
        requireActivity(),
        "native_exit",
        AdConfigUtil.prepareAdConfig("native_exit"),
        1
    ) }

    private fun requestAd() {
        // A region block ends the request here without logging the no-ad statistic that
        // onViewCreated logs.
        if(!SpManager.getPlayAdStop().isAdAppExit()) return
        if (activity == null) return
        // The exposure time reported later is measured from this moment, so it includes the load
        // time.
        val startAdTime = System.currentTimeMillis()
        adHelperExit.getList(object : NativeListener {
            override fun onAdFailedAll(failedMsg: String?) {
                // When every provider fails, the container is hidden so that no empty space is
                // left in the dialog.
                view?.findViewById<FrameLayout>(R.id.ad_exit_container)?.visibility = View.GONE
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                UmengEvent.ad_event(activity, "POLY_AD_FAIL", providerType, "原生_退出_" + failedMsg)
            }

            override fun onAdStartRequest(providerType: String) {
                UmengEvent.ad_event(activity, "AD_POLY_REQUEST", providerType, "原生_退出")
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {

                UmengEvent.ad_event(activity, "AD_POLY_SHOW", providerType, "原生_退出")
                // The cap is a 16:9 height plus 35dp. Integer division truncates first: on a
                // 1080px-wide screen, 1080/16 is 67, times 9 gives 603px, and dp2px(35) is added
                // to that.
                view?.findViewById<ConstraintLayout>(R.id.constraint_ad_container)?.maxHeight = ScreenUtils.getScreenWidth() / 16 * 9 + ConvertUtils.dp2px(35f)
                // The load may finish after the user has left, so views are touched only while the
                // view and the activity are alive.
                if (view != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
                    requireView().findViewById<FrameLayout>(R.id.ad_exit_container)?.visibility = View.VISIBLE
                    // The template is sized to the same 16:9 height. The lambda passed here
                    // empties the container.
                    val list = NativeTemplateIndexList(ScreenUtils.getScreenWidth() / 16 * 9) {
                        requireView().findViewById<FrameLayout>(R.id.ad_exit_container).removeAllViews()
                    }
                    // Only the first loaded ad is shown, even if the list holds more.
                    AdHelperNativePro.show(
                        requireActivity(),
                        adList[0],
                        requireView().findViewById<FrameLayout>(R.id.ad_exit_container),
                        list,
                        object : NativeViewListener {
                            override fun onAdExposed(providerType: String) {
                                UmengEvent.statisticAdShowTime(activity, "native_exit", System.currentTimeMillis() - startAdTime)
                            }

                            override fun onAdClicked(providerType: String) {
                                UmengEvent.ad_event(activity, "AD_POLY_CLICK", providerType, "原生_退出")
                            }
                        }
                    )
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An ad is requested only when all three conditions hold; requestAd then also checks the
        // region flag.
        if(!SpManager.isChargedUser && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized){
            requestAd()
            return
        }
        // The checks are made in order and the first match wins. A user who is both region-blocked
        // and a paying member is therefore logged with the region reason.
        val wasteReason = when {
            !SpManager.getPlayAdStop().isAdAppExit() -> "区域屏蔽"
            SpManager.isChildrenModeOpen -> "青少年模式"
            !SpManager.isAdInitialized -> "初始化失败"
            SpManager.isChargedUser -> "付费会员"
            else -> "其它原因"
        }
        UmengEvent.commonStatistics(
            "NONE_AD_REQUEST", mutableMapOf(
                "native_exit" to wasteReason
            )
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener returns true for every key, so the dialog never handles a key itself and
        // cannot be closed with back.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            // The back key exits the app instead of closing the dialog
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The preference is written before the activities are finished; the exit button
                // below follows the same order.
                ConnectManager.getInstance(QuickGlobApplication.getInstance())!!
                    .putDownLoadContinuePreferences(1)
                QuickGlobApplication.getInstance()!!.finishActivities()
            }
            true
        }

        requireView().findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            ConnectManager.getInstance(QuickGlobApplication.getInstance())!!
                .putDownLoadContinuePreferences(1)
            QuickGlobApplication.getInstance()!!.finishActivities()
        }
        requireView().findViewById<TextView>(R.id.tv_back).setOnClickListener {
            dismiss()
        }
        // Only the exit button is put in the selected state.
        requireView().findViewById<TextView>(R.id.tv_exit).isSelected = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is set up before the view is returned, because requestWindowFeature must be
        // called before the dialog sets its content.
        dialog?.window?.attributes?.gravity = Gravity.BOTTOM
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)

        // Assigning flags replaces any existing window flags with FLAG_FULLSCREEN alone.
        this.dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.v3_exit_tip, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Widens the dialog window to the full screen width. This is done in onStart, when the
            // dialog window is available.
            dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onResume() {
        super.onResume()
        adHelperExit.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        adHelperExit.pauseAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        AnimHelper.reverseRotationView()
        // Releases the loaded ads when the fragment is destroyed.
        adHelperExit.destroyAllAd()
    }
}
