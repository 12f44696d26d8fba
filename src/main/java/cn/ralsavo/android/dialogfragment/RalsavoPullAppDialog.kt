/*
 * Dialog asking the user to open or install the app described by a QuickSourceWeight. Its wording
 * depends on whether the app is installed and whether the dialog comes after an order. getInstance
 * puts the data into the arguments Bundle and keeps the confirm listener in a field.
 * onActivityCreated reads the Bundle to fill the title, the description and the action button.
 * Both buttons dismiss the dialog and log statistics under a key built from the two flags.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.MMKVManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils

class RalsavoPullAppDialog : DialogFragment() {
    /**
     * Kept only in memory, not in the arguments, so after recreation it is null and confirm only
     * dismisses and logs.
     */
    private var okListener: View.OnClickListener? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the arguments set by getInstance: without arguments requireArguments throws, and
        // if sourceWeight is missing the cast fails.
        val sourceWeight: QuickSourceWeight =
            requireArguments().getSerializable("sourceWeight") as QuickSourceWeight
        // The flags were stored with putSerializable as boxed Booleans, and getBoolean still reads
        // them.
        val isInstalledApp = requireArguments().getBoolean("isInstalled")
        val isFromOrder = requireArguments().getBoolean("isFromOrder")

        // Order path: a fixed title, plus a description filled with "open/install <name>" and the
        // stored mall_mobile number.
        if (isFromOrder) {
            requireView().findViewById<TextView>(R.id.tv_vip_title).text =
                getString(R.string.vip_ordered_title)
            val name = if (isInstalledApp) {
                "打开${sourceWeight.name}"
            } else {
                "安装${sourceWeight.name}"
            }
            val phone = MMKVManager.getInstance()
                .getString("mall_mobile")
            requireView().findViewById<TextView>(R.id.tv_vip_desc).text =
                String.format(getString(R.string.vip_ordered_desc_order), name, phone)

        } else {
            // Non-order path removes "官方" and every "2" from the name, so a name like "X官方2" is
            // shown as "X".
            requireView().findViewById<TextView>(R.id.tv_vip_title).text =
                String.format(
                    getString(R.string.vip_pull_title),
                    if (isInstalledApp) "打开" else "安装",
                    sourceWeight.name.replace("官方", "").replace("2", "")
                )

            requireView().findViewById<TextView>(R.id.tv_vip_desc).text =
                String.format(
                    getString(R.string.vip_pull_desc),
                    if (isInstalledApp) "打开" else "安装"
                )
        }
        requireView().findViewById<TextView>(R.id.btn_action).text =
            if (isInstalledApp) "打开" else "安装"
        // One of four keys, for example isFromOrder false with the app installed gives "play".
        val key = if (isFromOrder)
            if (isInstalledApp) "buy_finish" else "buy_finish_uninstall"
        else
            if (isInstalledApp) "play" else "play_uninstall"
        requireView().findViewById<TextView>(R.id.btn_action).setOnClickListener {
            // The listener runs before dismissal, and the events are logged afterwards.
            okListener?.onClick(it)
            dismissAllowingStateLoss()
            // Each press logs twice, once with the key as a parameter and once with the key in the
            // event name.
            UmengEvent.commonStatistics("shop_goods_other_msg", key, "同意")
            UmengEvent.commonStatistics("shop_goods_other_msg_$key", "同意")

        }

        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismissAllowingStateLoss()
            UmengEvent.commonStatistics("shop_goods_other_msg", key, "取消")
            UmengEvent.commonStatistics("shop_goods_other_msg_$key", "取消")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Unlike the consent dialog, this one can be cancelled by back or an outside touch, and
        // those paths log nothing.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        // Assigning replaces the whole flags value with FLAG_FULLSCREEN only.
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        return inflater.inflate(R.layout.ralsavo_dialog_pull_app, container)
    }


    override fun onStart() {
        super.onStart()
        // Sets the window size once the dialog is showing: width is min(screen width, 300dp),
        // height wraps the content.
        dialog?.window?.setLayout(
            kotlin.math.min(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(300f)),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }


    companion object {
        /**
         * okListener comes first and has a default, so callers that skip it must pass the other
         * arguments by name.
         */
        fun getInstance(
            okListener:  View.OnClickListener? = null,
            sourceWeight: QuickSourceWeight,
            isInstalledApp: Boolean,
            isFromOrder: Boolean
        ): RalsavoPullAppDialog {
            val bundle = Bundle()
            bundle.putSerializable("sourceWeight", sourceWeight)
            bundle.putSerializable("isInstalled", isInstalledApp)
            bundle.putSerializable("isFromOrder", isFromOrder)
            val dialog = RalsavoPullAppDialog()
            dialog.arguments = bundle
            dialog.okListener = okListener
            return dialog
        }
    }
}
