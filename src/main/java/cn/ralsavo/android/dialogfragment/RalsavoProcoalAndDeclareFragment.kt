/*
 * Shows a centred consent dialog that cannot be dismissed without a button press. Its body text
 * holds two coloured links, and each link opens an in-app browser with a URL and a title.
 * onCreateView sets up the window and inflates the layout, onActivityCreated builds the linked
 * text and wires the agree and decline buttons, and onStart caps the width of the root layout.
 * Both buttons report to a ViewClickCallback that the caller sets. When needNote is true, the
 * first decline turns the dialog into a warning, and only a second decline reaches notAgree.
 */
package cn.ralsavo.android.dialogfragment

import android.content.Intent
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import cn.ralsavo.android.R
import cn.ralsavo.android.http.InterceptorUtil
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils

class RalsavoProcoalAndDeclareFragment: DialogFragment(){

    /**
     * When true, the first press of decline shows the warning state instead of calling notAgree.
     */
    var needNote :Boolean = false
    /**
     * Set after the warning has been shown, so that the next decline goes to the callback; it is a
     * plain field, so a newly created fragment starts false again.
     */
    var isNoted :Boolean= false

    /**
     * May stay null; agree then does nothing, and decline can still switch to the warning state.
     */
    var viewClickCallback: ViewClickCallback? = null

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // No title, no outside-touch or back cancellation, so the user has to pick a button; the
        // transparent background leaves only the inflated layout visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        return inflater.inflate(R.layout.v3_dialog_declare_protocal, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val appname = resources.getString(R.string.app_name)
        // SpanUtils applies each setForegroundColor and setClickSpan to the segment appended just
        // before it, so every link text is appended right before its styling; the app name is put
        // in place of the placeholder word in the intro.
        SpanUtils
            .with(requireView().findViewById(R.id.user_protocol_text))
            .appendSpace(10)
            .append(
                "感谢您使用appNameApp！我们非常重视您的个人信息和隐私保护。在您使用本产品前，请仔细阅读".replace(
                    "appName",
                    appname
                )
            )
            .append("《服务协议》").setForegroundColor(resources.getColor(R.color.themeColor))
            .setClickSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    val intent = Intent()
                    // The address from resources has its domain rewritten by InterceptorUtil
                    // before it is passed as the "url" extra, together with a "title".
                    intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(resources.getString(R.string.user_protocal_address)))
                    intent.putExtra("title", "服务协议")
                    intent.setClass(requireActivity(), QuickUserPrivateBrowserActivity::class.java)
                    startActivity(intent)
                }
            })
            .append("与").append("《隐私政策》")
            .setForegroundColor(resources.getColor(R.color.themeColor))
            .setClickSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    val intent = Intent()
                    intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(resources.getString(R.string.private_address)))
                    intent.putExtra("title", "隐私政策")
                    intent.setClass(requireActivity(), QuickUserPrivateBrowserActivity::class.java)
                    startActivity(intent)
                }
            })
            .append("，我们将严格按照经您同意的各项条款使用您的个人信息。")
            .appendSpace(10)
            .appendLine("如您同意，请点击“同意”并开始接受我们的服务。")
            .create()

        val check :TextView? = requireView().findViewById(R.id.tv_agree_yes)

        // Marks agree as selected so that any state-dependent styling shows it as the highlighted
        // choice.
        check?.isSelected = true
        requireView().findViewById<TextView>(R.id.tv_agree_yes).setOnClickListener {
            if(viewClickCallback!=null) {
                viewClickCallback?.agree()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_agree_no).setOnClickListener {
            // First decline with needNote: shows the title, relabels the decline button and
            // replaces the linked body with plain notice text, which removes the links; later
            // declines, or any decline with needNote false, go to notAgree.
            if (!isNoted && needNote){
                isNoted = true
                requireView().findViewById<TextView>(R.id.title)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.title)?.text = "温馨提示"
                requireView().findViewById<TextView>(R.id.tv_agree_no)?.text = "仍不同意"
                requireView().findViewById<TextView>(R.id.user_protocol_text)?.text = "不同意将进入浏览模式，该模式下，我们只提供有限的浏览、播放服务。"
            }else if(viewClickCallback!=null) {
                viewClickCallback?.notAgree()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is min(screen width, 300dp); for example at density 3 on a 1080px screen, 300dp is
        // 900px and wins, while narrower screens use their full width.
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            kotlin.math.min(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(300f)),
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        requireView().findViewById<ConstraintLayout>(R.id.constraint_declare)?.layoutParams = params
    }

    object ProtocalDeclareObj{
        /**
         * Returns a bare instance; needNote and viewClickCallback are set on it afterwards.
         */
        fun getInstance() :RalsavoProcoalAndDeclareFragment{
            return  RalsavoProcoalAndDeclareFragment()
        }
    }

    interface ViewClickCallback{
        fun agree()
        fun notAgree()
    }

}
