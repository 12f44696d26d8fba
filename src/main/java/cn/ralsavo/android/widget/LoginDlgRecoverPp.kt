/*
 * A bottom sheet that asks the user to log in again through the single third-party platform stored
 * under "loginWay" (2 QQ, 3 WeChat, 4 Weibo). It then uses ShareSDK to fetch that user's
 * identifier and passes the code and the id to the caller's callback. getInstance runs the
 * ShareSDK setup before building the fragment. onCreateView sets up the dialog window, onStart
 * fixes the sheet at three quarters of the screen height, and onActivityCreated wires the views. A
 * platform tap calls authorize, whose listener reports the result through mCallBack.
 */
package cn.ralsavo.android.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.ralsavo.android.R
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.HashMap
import org.json.JSONObject

/**
 * 描述:恢复PP账号提示框
 */
class LoginDlgRecoverPp : BottomSheetDialogFragment() {


    private var mActivity: FragmentActivity? = null
    /**
     * Receives the platform code (2, 3 or 4, the same numbers as loginWay) and the user id. While
     * it is null, results are dropped.
     */
    private var mCallBack: ((Int, String) -> Unit)? = null

    /**
     * Found in the runnable posted by onStart, and null until then.
     */
    var mBehavior: BottomSheetBehavior<*>? = null


    /**
     * Must be set before a platform is tapped, because onComplete reads mCallBack only when the
     * result arrives.
     */
    fun setCallBack(callback: ((Int, String) -> Unit)) {
        this.mCallBack = callback
    }

    companion object {
        @JvmStatic
        fun getInstance(): LoginDlgRecoverPp {
            // The ShareSDK setup runs before each new instance.
            LogicUtil.dynamicSetShareSDKOld()
            return LoginDlgRecoverPp()
        }
    }

    /**
     * Keeps the sheet at its peek height: any drag or settle is answered by setting the state back
     * to collapsed, so the user can neither expand it nor swipe it away.
     */
    var mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_DRAGGING -> {
                    if (mBehavior != null) {
                        mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
                BottomSheetBehavior.STATE_SETTLING -> {
                    if (mBehavior != null) {
                        mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = activity
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // requestWindowFeature only works before the dialog's content is set, so it runs here
        // before the inflated view is attached.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This assigns flags instead of adding to them, so fullscreen becomes the only flag on the
        // window.
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        // ARGB 0 is fully transparent, so only the inflated layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        // The view is not attached here, because the dialog fragment places it in the sheet
        // itself.
        return inflater.inflate(R.layout.layout_video_login, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val view = view
        // Posted so the view is already inside its bottom-sheet container, whose CoordinatorLayout
        // params carry the behavior. The cast fails if the container is any other kind of layout.
        view!!.post {
            val parent = view.parent as View
            val params = parent.layoutParams
            val behavior = params as CoordinatorLayout.LayoutParams
            mBehavior = behavior.behavior as BottomSheetBehavior<*>?
            val defaultDisplay = requireActivity().windowManager.defaultDisplay
            // Integer arithmetic multiplies first: a display 1920 px tall gives 1920*3/4 = 1440 px
            // of peek height.
            val height = (defaultDisplay.height * 3 / 4)
            mBehavior?.peekHeight = height
            mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            // Clears the container's background so that the dialog window behind it stays
            // see-through.
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "登录后，即可帮助恢复PP视频权益"

        // All three entries start hidden, and only the one matching the stored loginWay is shown.
        // Any other value leaves none of them visible.
        requireView().findViewById<LinearLayout>(R.id.ll_qq).gone()
        requireView().findViewById<LinearLayout>(R.id.ll_wechat).gone()
        requireView().findViewById<LinearLayout>(R.id.ll_sina).gone()
        val loginWay = MMKVManager.getInstance().getInt("loginWay")
        when(loginWay){
            2->{
                requireView().findViewById<LinearLayout>(R.id.ll_qq).visible()
            }
            3->{
                requireView().findViewById<LinearLayout>(R.id.ll_wechat).visible()

            }
            4->{
                requireView().findViewById<LinearLayout>(R.id.ll_sina).visible()
            }
        }


        // Builds the agreement line, indented by a space of 10, with two clickable titles in the
        // same highlight colour.
        SpanUtils.with(requireView().findViewById(R.id.tv_user_protocal))
                .appendSpace(10)
                .append("请阅读并同意影视大全")
                .setForegroundColor(ContextCompat.getColor(requireActivity(), R.color.c_898d92))
                .append("《服务协议》")
                .setClickSpan(LogicUtil.getClickSpanByTitle(requireActivity(), "服务协议", "#FFFB8C00"))
                .append("、")
                .append("《隐私政策》")
                .setClickSpan(LogicUtil.getClickSpanByTitle(requireActivity(), "隐私政策", "#FFFB8C00"))
                .create()
        // Each platform handler checks agreement, then the app where needed, then starts
        // authorization and closes the sheet. The listener still reports after the dismiss.
        requireView().findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener {
            // If the checkbox is missing, the agreement check is skipped.
            val checkBox = requireView().findViewById<CheckBox>(R.id.cbAgreePrivacy)
            if (checkBox != null && !checkBox.isChecked) {
                LogicUtil.showToastShort("请阅读并同意影视大全服务协议和隐私政策")
                return@setOnClickListener
            }
            // Checks by package name.
            if (!AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                LogicUtil.showToastLong("请先安装QQ")
                return@setOnClickListener
            }
            val qq = ShareSDK.getPlatform(QQ.NAME)
            authorize(qq)
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            val checkBox = requireView().findViewById<CheckBox>(R.id.cbAgreePrivacy)
            if (checkBox != null && !checkBox.isChecked) {
                LogicUtil.showToastShort("请阅读并同意影视大全服务协议和隐私政策")
                return@setOnClickListener
            }
            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                LogicUtil.showToastLong("请先安装微信")
                return@setOnClickListener
            }
            val wechat = ShareSDK.getPlatform(Wechat.NAME)
            authorize(wechat)
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_sina).setOnClickListener {
            val checkBox = requireView().findViewById<CheckBox>(R.id.cbAgreePrivacy)
            if (checkBox != null && !checkBox.isChecked) {
                LogicUtil.showToastShort("请阅读并同意影视大全服务协议和隐私政策")
                return@setOnClickListener
            }
            // Weibo has no install check, unlike QQ and WeChat.
            val sina = ShareSDK.getPlatform(SinaWeibo.NAME)
            authorize(sina)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivCloseDlg).setOnClickListener {
            dismiss()
        }
    }
    /**
     * 授权
     *
     * @param plat 平台
     */
    private fun authorize(plat: Platform?) {
        // A null platform returns silently with no toast.
        if (plat == null) {
            return
        }
        val platName = plat.name
        if(platName == QQ.NAME){
            LogicUtil.showToastShort("正在启动QQ")
        }else if(platName == Wechat.NAME){
            LogicUtil.showToastShort("正在启动微信")
        }else if(platName == SinaWeibo.NAME){
            LogicUtil.showToastShort("正在启动新浪微博")
        }
        // An authorization that is still valid is removed, so each tap asks the user to log in
        // afresh.
        if (plat.isAuthValid) {
            plat.removeAccount(true)
        }
        plat.SSOSetting(false)
        // The listener is set before showUser, because showUser starts the request whose result
        // goes to it.
        plat.setPlatformActionListener(platformActionListener)
        plat.showUser(null)
    }

    /**
     * Only results for the user-info action reach the callback.
     */
    private var platformActionListener = object : PlatformActionListener {
        override fun onComplete(plat: Platform, action: Int, hashMap: HashMap<String, Any>) {
            if (action == Platform.ACTION_USER_INFOR) {
                val platName = plat.name
                if(platName == QQ.NAME){
                    // QQ and Weibo pass the stored userId, while WeChat instead parses the
                    // exported JSON for its union id.
                    mCallBack?.invoke(2,plat.db.userId)
                }else if(platName == Wechat.NAME){
                    val result = plat.db.exportData()
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val jsonObject = JSONObject(result)
                            // optString returns an empty string when the key is missing, so the
                            // callback can receive "".
                            val unionId = jsonObject.optString("unionid") //微信获取用户ID 用来表示用户唯一身份
                            mCallBack?.invoke(3,unionId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }else if(platName == SinaWeibo.NAME){
                    mCallBack?.invoke(4,plat.db.userId)
                }
            }
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            // The toast only appears for the user-info action, but the stack trace is always
            // printed.
            if (i == Platform.ACTION_USER_INFOR) {
                LogicUtil.showToastShort("登录失败")
            }
            throwable.printStackTrace()
        }

        override fun onCancel(platform: Platform, i: Int) {
            // A cancel only shows a toast, and the callback is not invoked.
            if (i == Platform.ACTION_USER_INFOR) {
                LogicUtil.showToastShort("取消登录")
            }
        }
    }


}
