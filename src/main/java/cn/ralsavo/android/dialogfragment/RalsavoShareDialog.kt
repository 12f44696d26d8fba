/*
 * Bottom sheet that offers five share targets in one grid row; tapping one hands the Serializable
 * bean from the arguments to ShareUtils.showShare for that platform, then toasts the result.
 * Instances come from the companion getInstance overloads, which store the bean under "shareBean"
 * plus a per-overload shareType, and onActivityCreated reads both back before building the list.
 * Names and icons are paired by index, and clicks are routed by comparing the tapped title against
 * the same string resources, so the order and text of both arrays must stay in step.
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
import androidx.recyclerview.widget.GridLayoutManager

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSVVideoPlayBean
import cn.ralsavo.android.bean.QuickShareItemBean
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.ShareUtils
import cn.ralsavo.android.widget.recycler.CommonItemDecoration
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.sharesdk.wechat.utils.WechatClientNotExistException

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.Serializable
import java.util.HashMap

import kotlinx.android.synthetic.main.v3_dialog_share.*


class RalsavoShareDialog : DialogFragment() {
    // Set from the "shareBean" argument in onActivityCreated; shareVideo reads it, so sharing
    // before that point throws an uninitialized-property error.
    private lateinit var shareObject: Serializable
    private var shareType: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //透明背景
        dialog?.window!!.setBackgroundDrawableResource(R.color.transparent)
        //去掉standardBar
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This plain assignment replaces every existing window flag with FLAG_FULLSCREEN alone
        // rather than adding to them.
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        //显示位置
        dialog?.window?.setGravity(Gravity.BOTTOM)
        //动画
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        return inflater.inflate(R.layout.v3_dialog_share, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            //动态指定对话框的宽高
            val width =
                ScreenUtils.getScreenHeight() * 0.35
            // A width of -1 is MATCH_PARENT; the height is 35% of screen height, so 1920 * 0.35 =
            // 672 px after truncation.
            dialog?.window?.setLayout(-1, width.toInt())
            val params: WindowManager.LayoutParams? = dialog?.window?.attributes
            // Sets dimAmount to zero on the window's attribute object so the area above the sheet
            // is not darkened.
            params?.dimAmount = 0.0f

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the dialog was created without a "shareBean" argument; getInt gives 0
        // for shareType when it is absent.
        shareObject = requireArguments().getSerializable("shareBean")!!
        shareType = requireArguments().getInt("shareType")
        val nameList = arrayOf(
            getString(R.string.txt_wechat),
            getString(R.string.txt_sina),
            getString(R.string.txt_qq),
            getString(R.string.txt_qzone),
            getString(R.string.txt_wechat_group)
        )
        val iconList = listOf(
            R.drawable.v3_share_wx,
            R.drawable.share_weibo,
            R.drawable.share_qq,
            R.drawable.share_qqzone,
            R.drawable.v3_share_wx_zone
        )
        val shareList = ArrayList<QuickShareItemBean>()
        // Loops over the nameList indices and reads iconList at the same index, so both lists must
        // have the same length, here five.
        for (i in nameList.indices) {
            shareList.add(
                QuickShareItemBean(
                    iconList[i],
                    nameList[i]
                )
            )
        }
        // A span count of 5 matches the five entries and places them in a single row.
        rcy_share.layoutManager = GridLayoutManager(requireActivity(), 5)
        rcy_share.addItemDecoration(CommonItemDecoration(60))
        val shareAdapter =
            ShareAdapter()
        shareAdapter.setList(shareList)
        rcy_share.adapter = shareAdapter
        iv_dialog_button_cancel.setOnClickListener {
            dismiss()
        }
        txt_dialog_title.paint.isFakeBoldText = true
        // The title is compared against each string resource in order and the first match wins; a
        // title that matches none shares nothing, and the dialog dismisses either way.
        shareAdapter.setOnItemClickListener { _, _, position ->
            val title = shareList[position].title
            when (title) {
                getString(R.string.txt_wechat) -> shareVideo(Wechat.NAME)
                getString(R.string.txt_sina) -> shareVideo(SinaWeibo.NAME)
                getString(R.string.txt_qq) -> shareVideo(QQ.NAME)
                getString(R.string.txt_qzone) -> shareVideo(QZone.NAME)
                getString(R.string.txt_wechat_group) -> shareVideo(WechatMoments.NAME)
            }
            dismiss()
        }
    }


    protected fun showToastShort(msg: String) {
        // Inflates ralsavo_toast through the application instance's inflater, sets the message,
        // and shows it through the default ToastUtils maker, centered with a y offset of 9.
        val mInflater = LayoutInflater.from(QuickGlobApplication.getInstance())
        val view = mInflater.inflate(R.layout.ralsavo_toast, null)
        view.findViewById<TextView>(R.id.tv_toast_msg).text = msg
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 9)
        ToastUtils.getDefaultMaker().show(view)
    }

    /**
     *视订分享
     */
    private fun shareVideo(shareName: String) {
        // The dialog is dismissed right after this call, so these callbacks run after it closes;
        // they use only showToastShort, which touches no fragment views. In onError,
        // WechatClientNotExistException gets its own message and every other error gets a generic
        // one.
        ShareUtils.showShare(
            shareName, activity, shareObject,
            object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    showToastShort("分享成功")
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    if (throwable is WechatClientNotExistException) {
                        showToastShort("未安装微信")
                    } else
                        showToastShort("分享出错")
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    showToastShort("分享取消")
                }
            }
        )
    }

    // Inner adapter bound to v3_item_share that shows each item's icon and title; it starts with a
    // null list and is filled through setList.
    inner class ShareAdapter : BaseQuickAdapter<QuickShareItemBean, BaseViewHolder>
        (R.layout.v3_item_share, null) {
        override fun convert(helper: BaseViewHolder, itemQuick: QuickShareItemBean) {
            helper.setImageResource(R.id.iv_share_icon, itemQuick.icon)
            helper.setText(R.id.tv_share_title, itemQuick.title)
        }
    }

    companion object {
         /**
          * Each overload stores its bean under the same "shareBean" key and tells sources apart
          * only by shareType: 1 here, 3 for QuickSVVideoPlayBean and 2 for GetChannelBean.
          */
         fun getInstance(shareBean: QuickVideoPlayBean): RalsavoShareDialog {
            val shareDialog = RalsavoShareDialog()
            val bundle = Bundle()
            bundle.putSerializable("shareBean", shareBean)
            bundle.putInt("shareType", 1)
            shareDialog.arguments = bundle
            return shareDialog
        }

   
     fun getInstance(shareBean: QuickSVVideoPlayBean): RalsavoShareDialog {
            val shareDialog = RalsavoShareDialog()
            val bundle = Bundle()
            bundle.putSerializable("shareBean", shareBean)
            bundle.putInt("shareType", 3)
            shareDialog.arguments = bundle
            return shareDialog
        }


   
     fun getInstance(getChannelBean: GetChannelBean): RalsavoShareDialog {
         // Only this overload calls initMob, and it does so before the dialog is constructed.
         QuickGlobApplication.getInstance().initMob()
            val shareDialog = RalsavoShareDialog()
            val bundle = Bundle()
            bundle.putSerializable("shareBean", getChannelBean)
            bundle.putInt("shareType", 2)
            shareDialog.arguments = bundle
            return shareDialog
        }

    }

}
