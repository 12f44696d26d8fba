/*
 * Shows the password-recovery instructions screen. It reads the stored reset code from MMKV under
 * "PASSWORD_RESET_CODE" and builds one styled text block with SpanUtils: the mail naming rule, the
 * photo requirement, the support email and the reset code. The email and the reset code are
 * clickable spans that copy their value to the clipboard and show a toast.
 * PasswdRebackObj.passwdReback is the entry point; it starts this activity with a slide animation.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils

class QuickPasswdRebackActivity : BaseAbstractActivity() {

    /**
     * Holds the reset code shown and copied on this screen; it stays empty if nothing was stored
     * under the key.
     */
    var resetCode = ""

    object PasswdRebackObj {
        /**
         * The call to overridePendingTransition comes after startActivity so the right-to-left
         * slide applies to this launch.
         */
        fun passwdReback(activity: Activity) {
            val intent = Intent(activity, QuickPasswdRebackActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
        }
    }
    override fun initData(savedInstanceState: Bundle?) {
        // This must run before initView, because the text block embeds the value of resetCode at
        // the moment it is built.
        resetCode = MMKVManager.getInstance().getString("PASSWORD_RESET_CODE", "")
        initView()
    }

    private fun initView() {
        findViewById<QuickTopTitleView>(R.id.mPasswdRebackTopBar).setTopTitle("找回密码")
        findViewById<QuickTopTitleView>(R.id.mPasswdRebackTopBar).setTopBackState(true)
        // The back handler receives mContext cast to Activity, so the cast fails if the base class
        // sets mContext to a non-Activity context.
        findViewById<QuickTopTitleView>(R.id.mPasswdRebackTopBar).setOnLeftClickListener(mContext as Activity)

        // Each SpanUtils style call applies to the segment appended just before it. Each
        // setFontSize(50) therefore enlarges the blank spacer line, and each setForegroundColor
        // colours only the email or code value, not its label.
        SpanUtils.with(findViewById<TextView>(R.id.tvRebackContent))
                .appendLine("1.邮件命名【手机号码+重置码】")
                .appendLine()
                .setFontSize(50)
                .appendLine("2.邮件中请您上传本人同时手持身份证和写有“仅用于影视大全密码重置”纸张的照片，要求本人、身份证和纸张在同一照片中，且字迹清晰可辨。")
                .appendLine()
                .setFontSize(50)
                .append("邮箱：")
                .appendLine(resources.getString(R.string.app_email))
                .setForegroundColor(resources.getColor(R.color.wtv_header_bg))
                .setClickSpan(object : ClickableSpan() {
                    // Copies the app_email string as plain text labelled "text", replacing the
                    // current clipboard content, then confirms with a short toast.
                    override fun onClick(widget: View) {
                        val clipboardManager =
                            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("text", resources.getString(R.string.app_email))
                        clipboardManager.setPrimaryClip(clipData)
                        ToastUtils.showShort(getString(R.string.copy_success))
                    }
                })
                .appendLine()
                .setFontSize(50)
                .append("重置码：")
                .appendLine(resetCode)
                .setForegroundColor(resources.getColor(R.color.wtv_header_bg))
                .setClickSpan(object : ClickableSpan() {
                    // Reads resetCode when the span is tapped, so it copies the current field
                    // value rather than the value captured when the text was built.
                    override fun onClick(widget: View) {
                        val clipboardManager =
                            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("text", resetCode)
                        clipboardManager.setPrimaryClip(clipData)
                        ToastUtils.showShort(getString(R.string.copy_success))
                    }
                })
                .appendLine()
                .setFontSize(50)
                .append("您的资料仅用于密码重置申诉，影视大全不会泄露您的个人信息，并会尽快为您处理。")
                .setForegroundColor(resources.getColor(R.color.menuDisableColor))
                .create()
    }

    /**
     * Returns the layout resource for the base class, which the findViewById calls in initView
     * depend on.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_passwd_reback
    }

}
