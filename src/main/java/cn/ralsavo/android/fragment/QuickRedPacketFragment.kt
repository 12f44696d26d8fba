/*
 * Shows a red-packet offer as a full-screen dialog that cannot be cancelled, built from a map
 * passed through the arguments. Tapping the packet starts an animation chain in the companion
 * object: a flip, then a spin, then a split. The chain ends by clicking tvGotoUse itself, whose
 * handler may switch the home page before it dismisses the dialog. Entries under "data" become
 * mList, which the horizontal RecyclerView adapter shares and changes in place to keep a single
 * focused item. Every dismissal runs onDismiss, which posts events and writes MMKV flags.
 */
package cn.ralsavo.android.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickHomeActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.Constant.MALL_TOP_USE
import cn.ralsavo.android.common.GlideUtil.loadLocalImg
import cn.ralsavo.android.common.JU.b
import cn.ralsavo.android.common.JU.i
import cn.ralsavo.android.common.JU.m
import cn.ralsavo.android.common.JU.s
import cn.ralsavo.android.common.LogicUtil.getConfigByKey
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.setVisible

import com.blankj.utilcode.util.ConvertUtils.dp2px
import com.blankj.utilcode.util.ConvertUtils.sp2px
import com.blankj.utilcode.util.DeviceUtils.isTablet
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils.getScreenHeight
import com.blankj.utilcode.util.ScreenUtils.getScreenWidth
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * One onClick handles the close button, the packet image and the go-use view, told apart by view
 * id.
 */
class QuickRedPacketFragment : DialogFragment(), View.OnClickListener {

    /**
     * Set in onCreateView; initView and the animation chain read it with !!, so they must run
     * after inflation.
     */
    private var mRootView: View? = null
    /**
     * The same list object is handed to the adapter, so "focus" flags written here are what
     * convert reads on rebind.
     */
    private val mList = ArrayList<LinkedTreeMap<String, Any>>()
    /**
     * Holds the layoutPosition of the last tapped item; its initial 0 matches the first item
     * getting focus in initView.
     */
    var mCurrPos = 0

    companion object {
        /**
         * The map goes through the Bundle as Serializable and is rebuilt as a LinkedTreeMap in
         * initView.
         */
        fun getInstance(map: LinkedTreeMap<String, Any>): QuickRedPacketFragment {
            val fragment = QuickRedPacketFragment()
            val bundle = Bundle()
            bundle.putSerializable("map", map)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The animation stages run strictly in order: rotationY90, rotationY, moveAndScale, then a
         * click on tvGotoUse. Each stage is started from the previous stage's onAnimationEnd, and
         * the root view is passed along because companion functions have no instance.
         */
        private fun rotationY90(rootView: View?) {
            val animator2: ObjectAnimator =
                ObjectAnimator.ofFloat(rootView?.findViewById<ImageView>(R.id.tvGetVip), "rotationY", 0f, -90f)
            // 150 ms turns the image edge-on at -90 degrees, so the image swap in the next stage
            // is not seen.
            animator2.duration = 150
            animator2.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    rotationY(rootView)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator2.start()
        }

        private fun rotationY(rootView: View?) {
            val ivGetVip = rootView?.findViewById<ImageView>(R.id.tvGetVip)
            ivGetVip?.setImageResource(R.drawable.ic_rb_circle)
            // From -90 to -540 is 450 degrees of spin over 750 ms, after which the image is
            // removed from the layout.
            val animator2: ObjectAnimator = ObjectAnimator.ofFloat(
                ivGetVip, "rotationY", -90f, -540f
            )
            animator2.duration = 750
            animator2.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    ivGetVip?.visibility = View.GONE
                    // Throws if rootView is null; onClick passes mRootView, which is set once the
                    // view is inflated.
                    moveAndScale(rootView!!)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator2.start()
        }

        private fun moveAndScale(rootView: View) {
            val clRbTop = rootView.findViewById<View>(R.id.clRbTop)
            val ivRbBottom = rootView.findViewById<ImageView>(R.id.ivRbBottom)
            // The top part moves up to -2000 px, fades out and widens 1.6 times, while the bottom
            // part moves down to 1000 px in the same way.
            val animator1: ObjectAnimator = ObjectAnimator.ofFloat(
                clRbTop, "translationY",
                clRbTop.translationX, -2000f
            )
            val alpha = ObjectAnimator.ofFloat(clRbTop, "alpha", 1f, 0f)
            val animator2 = ObjectAnimator.ofFloat(clRbTop, "scaleX", 1f, 1.6f)
            val animator3 = ObjectAnimator.ofFloat(
                ivRbBottom, "translationY",
                ivRbBottom.translationX, 1000f
            )
            val alpha1 = ObjectAnimator.ofFloat(ivRbBottom, "alpha", 1f, 0f)
            val scaleX1 = ObjectAnimator.ofFloat(ivRbBottom, "scaleX", 1f, 1.6f)
            // All six animators play together, and the set's 500 ms duration replaces each child's
            // duration.
            val animatorSet1: AnimatorSet = AnimatorSet()
            animatorSet1.play(animator1).with(alpha).with(animator2).with(alpha1).with(scaleX1)
                .with(animator3)
            animatorSet1.duration = 500
            animatorSet1.start()
            // Hides close so it cannot be tapped while the packet flies apart.
            rootView.findViewById<View>(R.id.iv_vip_order_close)?.apply {
                setVisible(false)
            }
            val tvGotoUse = rootView.findViewById<View>(R.id.tvGotoUse)
            // The click comes 200 ms into the 500 ms split. onClick then waits another 300 ms, so
            // dismissal lands about when the split ends.
            tvGotoUse.postDelayed({
                tvGotoUse.performClick()
            }, 200)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // These window settings need the dialog to exist; the !! calls throw if there is none.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog!!.window!!.setGravity(Gravity.CENTER)
        dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog!!.window!!.setWindowAnimations(R.style.ScaleInOut)
        mRootView = inflater.inflate(R.layout.quick_red_packet_dialog, container)
        initView()
        return mRootView
    }

    private fun initView() {
        val ivClose = mRootView!!.findViewById<ImageView>(R.id.iv_vip_order_close)
        val tvGetVip = mRootView!!.findViewById<ImageView>(R.id.tvGetVip)
        val tvGotoUse = mRootView!!.findViewById<View>(R.id.tvGotoUse)
        tvGotoUse.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        tvGetVip.setOnClickListener(this)
        // Returning true for BACK consumes both down and up events, so with setCancelable(false)
        // the dialog can only close through its own buttons.
        dialog!!.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        val redPacket = toTreeMap(requireArguments().get("map") as Map<*, *>)
        // The launcher icon is scaled to a 28 dp square and placed inline before the title in both
        // texts.
        val bitmap = ImageUtils.getBitmap(R.mipmap.ic_launcher, dp2px(28f), dp2px(28f))
        // Plain-int setFontSize values here are pixels and serve as spacer lines between blocks.
        // Text sizes are converted with sp2px.
        SpanUtils.with(mRootView!!.findViewById<TextView>(R.id.tvRedBagContent))
            .appendImage(bitmap, SpanUtils.ALIGN_CENTER).appendLine(" " + s(redPacket, "title")).appendLine()
            .setFontSize(10) // 间隔
            .appendLine(s(redPacket, "details"))
            .setForegroundColor(Color.parseColor("#FFB7B7B7"))
            .setFontSize(sp2px(13f))
            .appendLine().setFontSize(30)
            .append(s(redPacket, "red_price"))
            .setForegroundColor(Color.parseColor("#FFC3A36E"))
            .setFontSize(sp2px(56f))
            .appendLine("元")
            .setForegroundColor(Color.parseColor("#FFC3A36E"))
            .setFontSize(sp2px(15f))
            .appendLine()
            .setFontSize(5)
            .append("下方任意一个会员平台使用")
            .setForegroundColor(Color.parseColor("#FFC3A36E"))
            .setFontSize(sp2px(14f))
            .create()

        SpanUtils.with(mRootView!!.findViewById<TextView>(R.id.tvRedBagContent2))
            .appendImage(bitmap, SpanUtils.ALIGN_CENTER).appendLine(" " + s(redPacket, "title")).appendLine()
            .setFontSize(dp2px(15f)).appendLine(s(redPacket, "details"))
            .setFontSize(sp2px(24f)).create()


        val clRedBagResult = mRootView!!.findViewById<View>(R.id.clRedBagResult)
        val layoutParams: ViewGroup.LayoutParams = clRedBagResult.layoutParams
        val tempLP = (layoutParams as ConstraintLayout.LayoutParams)
        // The side margin scales with screen width against a 414 base, using integer division. On
        // a 1080 px phone, 1080*40/414 gives 104 px; on a tablet, 1080*60/414 gives 156 px.
        val margin = if (isTablet()) 60 else 40
        tempLP.rightMargin = getScreenWidth() * margin / 414
        tempLP.leftMargin = tempLP.rightMargin

        // Each entry of "data" is keyed by a drawable name. The key is copied into the item as
        // "name", and its resource id is looked up. getIdentifier returns 0 when no drawable of
        // that name exists. The maps copied from the arguments are modified in place.
        m<LinkedTreeMap<String, Any>>(redPacket, "data").forEach {
            // Each value must be a map, otherwise the cast throws.
            val value = it.value as LinkedTreeMap<String, Any>
            value["name"] = it.key
            value["resId"] =
                requireActivity().resources.getIdentifier(
                    it.key,
                    "drawable", requireActivity().packageName
                )
            mList.add(value)
        }
        // Only the first item starts focused; an empty "data" leaves nothing focused.
        if (ObjectUtils.isNotEmpty(mList)) {
            mList[0]["focus"] = true
        }
        // The RecyclerView id comes from another module's R class.
        mRootView!!.findViewById<RecyclerView>(com.welbevia.extend.ad.R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireActivity()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = getAdapter(mList)
        }
        UmengEvent.commonStatistics("shop_first_redwindow_entrance_show", "show")
    }


    /**
     * Nested maps at any depth are rebuilt as LinkedTreeMap, while other values, lists included,
     * are kept as they are. A key that is not a String makes the cast throw.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toTreeMap(map: Map<*, *>): LinkedTreeMap<String, Any> {
        val result = LinkedTreeMap<String, Any?>()
        map.forEach { (k, v) -> result[k as String] = if (v is Map<*, *>) toTreeMap(v) else v }
        return result as LinkedTreeMap<String, Any>
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so this size overrides the dialog window's default: full width
        // and the full screen height.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, getScreenHeight())
    }

    override fun onClick(view: View) {
        when (view.id) {
            // This path posts "event_action_ad_inter" here, and onDismiss posts it again with -1.
            // It also resets discount_24h to 0 and sets vip_discount_notice.
            R.id.iv_vip_order_close -> {
                EventBus.getDefault().post(QuickEvent("event_action_ad_inter"))
                MMKVManager.getInstance().putLong("discount_24h", 0)
                MMKVManager.getInstance().putBoolean("vip_discount_notice", true)
                dismissAllowingStateLoss()
            }
            R.id.tvGetVip -> {
                // Turning clicking off at once keeps a second tap from starting the animation
                // chain again.
                view.isClickable = false
                rotationY90(mRootView)
                UmengEvent.commonStatistics("shop_first_redwindow_entrance_click", "click")
                UmengEvent.commonStatistics("shop_first_redwindow_interior_show", "show")
                MMKVManager.getInstance().putInt("mall_click_count", 1)
            }
            R.id.tvGotoUse -> {
                view.postDelayed({
                    // The page switch happens only when the MALL_TOP_USE config is a non-empty map
                    // and the host is a QuickHomeActivity. The dialog is dismissed either way.
                    if (ObjectUtils.isNotEmpty(getConfigByKey(MALL_TOP_USE) as LinkedTreeMap<*, *>?)) {
                        (requireActivity() as? QuickHomeActivity)?.setCurrentPage(1, 0)
                    }
                    dismissAllowingStateLoss()
                }, 300)
            }
        }
    }

    /**
     * Builds an adapter with single selection over the shared list; each bind draws its focus
     * state from the item's "focus" entry.
     */
    fun getAdapter(list: ArrayList<LinkedTreeMap<String, Any>>): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object :
            BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(
                R.layout.item_vip_choose_icon,
                list
            ) {
            override fun convert(holder: BaseViewHolder, item: LinkedTreeMap<String, Any>) {
                // ivHot is visible only when i(item, "is_hot") gives 1.
                holder.getView<View>(R.id.ivHot).setVisible(i(item, "is_hot") == 1)
                val ivIcon = holder.getView<ImageView>(R.id.ivIconChoose)
                // resId may be 0 when no drawable of that name exists; that value is passed on to
                // loadLocalImg unchanged.
                loadLocalImg(ivIcon.context, i(item, "resId"), ivIcon)
                // The golden circle marks the focused item; the background is cleared otherwise,
                // since recycled views keep their old background.
                if (b(item, "focus")) {
                    ivIcon.setBackgroundResource(R.drawable.shape_golden_circle)
                } else {
                    ivIcon.background = null
                }
                holder.itemView.setOnClickListener {
                    // Tapping position 2 of four items sets focus to false, false, true, false,
                    // then rebinds every row so the old highlight goes away.
                    mCurrPos = holder.layoutPosition
                    list.forEach {
                        it["focus"] = list.indexOf(it) == holder.layoutPosition
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, from both the close path and the go-use path. It sets
        // is_show_red_packet, so that flag is written whichever way the dialog closes.
        EventBus.getDefault().post(QuickEvent("event_action_ad_inter", -1))
        MMKVManager.getInstance().putBoolean("is_show_red_packet", true)
        EventBus.getDefault().post(QuickEvent("event_action_red_packet"))
    }
}
