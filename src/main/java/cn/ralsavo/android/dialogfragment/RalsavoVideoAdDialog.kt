/*
 * Shows a bottom-anchored dialog offering a reward video ad at one of three stages picked by
 * count. It fills its texts from a QuickVideo2Bean.QuickVideoAdBean and sizes its progress cards
 * in proportion to the measured content width. getInstance must run first, because it stores every
 * input (ad bean, stage count, reward flag, origin, callback) in companion fields that the
 * instance reads instead of fragment arguments. onCreateView styles the window and inflates the
 * layout; onActivityCreated wires the buttons and, at stage 0 with no reward shown yet, starts a
 * countdown that opens the reward ad on its own. The cancel button, the go button and a finished
 * countdown each clear isVideoDialogAdded and dismiss the dialog, but only the go button and the
 * countdown call AdShowCallback.showRewardAd.
 */
package cn.ralsavo.android.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideo2Bean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.common.LogsEnterReportUtils
import org.greenrobot.eventbus.EventBus

/**
 * @Description :视频广告弹窗
 */
class RalsavoVideoAdDialog : DialogFragment() {

    /**
     * Created only at stage 0 when isRewardShowed is false and videoAdBean is non-null, and null
     * otherwise, which is why every cancel goes through a safe call.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * All instances share these fields, so a later getInstance call also changes what an already
     * showing dialog reads in its click listeners.
     */
    companion object {
        /**
         * Cleared by every dismissal path in this class but never set to true here.
         */
        var isVideoDialogAdded = false
        var videoAdBean: QuickVideo2Bean.QuickVideoAdBean? = null
        var callback: AdShowCallback? = null
        var fromPlayer = false
        /**
         * Stage selector: 0 is the first stage, 1 the second, and any other value, including
         * negatives, the third. It picks both the displayed texts and the report codes sent on
         * clicks.
         */
        var count = 0
        /**
         * Read only at stage 0. When true, the confirm label shows the static buttons text and no
         * countdown starts.
         */
        var isRewardShowed = false

        /**
         * Writes the companion fields before constructing. A plain constructor call skips this and
         * leaves whatever values an earlier call stored.
         */
        fun getInstance(
            fromPlayer: Boolean = false,
            count: Int,
            isRewardShowed: Boolean,
            quickVideoAdBean: QuickVideo2Bean.QuickVideoAdBean?,
            callback: AdShowCallback
        ): RalsavoVideoAdDialog {
            videoAdBean = quickVideoAdBean
            RalsavoVideoAdDialog.fromPlayer = fromPlayer
            RalsavoVideoAdDialog.count = count
            RalsavoVideoAdDialog.isRewardShowed = isRewardShowed
            RalsavoVideoAdDialog.callback = callback
            return RalsavoVideoAdDialog()
        }
    }

    /**
     * The go button and the finished countdown call showRewardAd after clearing isVideoDialogAdded
     * and before dismissing.
     */
    interface AdShowCallback {
        fun showRewardAd()
    }

    /**
     * Runs for every dismissal, including the dismissAllowingStateLoss calls in the listeners and
     * a back press. Touches outside are disabled, so back is the only route that skips the
     * buttons.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        countDownTimer?.cancel()
        isVideoDialogAdded = false
        Log.e("RewardAd", "激励弹窗消失fromPlayer=${fromPlayer}")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The !! throws if there is no dialog or it has no window. The transparent background lets
        // the inflated layout's own shape show at the edges.
        dialog?.window!!.setBackgroundDrawableResource(R.color.transparent)
        // A window feature has to be requested before content is set, and onCreateView runs before
        // DialogFragment installs the returned view into the dialog.
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        // This assignment replaces the whole flags value with FLAG_FULLSCREEN instead of adding it
        // to the flags already present.
        dialog?.window?.attributes?.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(false)
        // Raw pixel padding, not dp: 24 on each side and 48 at the bottom, so the bottom-gravity
        // dialog keeps clear of the screen edges.
        dialog?.window?.decorView?.setPadding(24, 0, 24, 48)
        // This is the window's own params object, so the width and height assignments below change
        // it in place.
        val attributes = dialog?.window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setWindowAnimations(R.style.BottomToTopAnim)
        return inflater.inflate(R.layout.dialog_video_ad, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cancel icon reports a code chosen by fromPlayer and count, then stops the countdown
        // and dismisses without calling showRewardAd.
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_button_cancel)
            .setOnClickListener {
                //埋点
                if (fromPlayer) {
                    // Example: with fromPlayer true and count 2, the else branch reports "20052",
                    // and any count above 1 shares that code.
                    when (count) {
                        0 -> LogsEnterReportUtils.report("20012")
                        1 -> LogsEnterReportUtils.report("20032")
                        else -> LogsEnterReportUtils.report("20052")
                    }
                } else {
                    when (count) {
                        0 -> LogsEnterReportUtils.report("10012")
                        1 -> LogsEnterReportUtils.report("10032")
                        else -> LogsEnterReportUtils.report("10052")
                    }
                }
                // Posted on every cancel whatever the origin, unlike the sticky event below.
                EventBus.getDefault().post(QuickEvent("dismiss_ad_dialog_player"))
                countDownTimer?.cancel()
                isVideoDialogAdded = false
                if (!fromPlayer) {
                    Log.e("RewardAd", "=====QuickVideoAdDialog==EA_AD_INTER===")
                    // Only for a dialog not opened from the player. As a sticky post, EventBus
                    // keeps it and delivers it to subscribers that register later.
                    EventBus.getDefault().postSticky(QuickEvent("event_action_ad_inter", 10))
                }
                dismissAllowingStateLoss()
            }
        // The close text stops the countdown without dismissing. Since onFinish can then never
        // run, the reward ad opens only if the user taps the go area.
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_close).setOnClickListener {
            countDownTimer?.cancel()
            requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_tips).visibility = View.GONE
            // Swaps the ticking seconds label for the static buttons text so the label no longer
            // counts down.
            requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform).text =
                videoAdBean?.first?.down?.buttons
        }

        // The go area reports a code chosen like the cancel icon's (for example, fromPlayer false
        // with count 1 reports "10031") and then opens the reward ad.
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_goto).setOnClickListener {
            //埋点
            if (fromPlayer) {
                when (count) {
                    0 -> LogsEnterReportUtils.report("20011")
                    1 -> LogsEnterReportUtils.report("20031")
                    else -> LogsEnterReportUtils.report("20051")
                }
            } else {
                when (count) {
                    0 -> LogsEnterReportUtils.report("10011")
                    1 -> LogsEnterReportUtils.report("10031")
                    else -> LogsEnterReportUtils.report("10051")
                }
            }
            // Cancelling before the callback stops a still-running countdown from reaching
            // onFinish and calling showRewardAd a second time.
            countDownTimer?.cancel()
            isVideoDialogAdded = false
            callback?.showRewardAd()
            dismissAllowingStateLoss()
        }
        // Stage 0 shows cards 2 and 3 for the first and second rewards. Every later stage hides
        // the tips and card 3 and shows cards 1 and 2.
        when (count) {
            0 -> {
                requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).text =
                    videoAdBean?.first?.down?.title
                requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_desc).text =
                    videoAdBean?.first?.down?.subtitle
                // Example: with skipTime 5 and a button text containing "xx", the label first
                // shows that text with "xx" replaced by 5. The countdown ticks then rewrite it.
                if (isRewardShowed) {
                    requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform).text =
                        videoAdBean?.first?.down?.buttons
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform).text =
                        videoAdBean?.first?.down?.button?.replace(
                            "xx",
                            "${videoAdBean?.skipTime}"
                        )
                }
                // At stage 0, card 1 is hidden, card 2 carries the first reward and card 3 the
                // second.
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_1).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_3).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_2_title).text =
                    videoAdBean?.first?.down?.reward?.text
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_2_desc).text = "第1个"
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_3_title).text =
                    videoAdBean?.second?.down?.reward?.text
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_3_desc).text = "第2个"

                // Posted so the code runs after layout, when cl_dialog_content has a measured
                // width. Read any earlier, the width would be 0 and every card would get width 0.
                requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_content).post {
                    val parentWidth =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_content).width
                    // The ratios 183/326 and 143/326 add up to the whole width. Example:
                    // parentWidth 652 gives 366 and 286, which sum to 652. Other widths lose up to
                    // a pixel to integer truncation.
                    val stateWidth2: Int = parentWidth * 183 / 326
                    val stateWidth3: Int = parentWidth * 143 / 326
                    val params2 =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).layoutParams as ConstraintLayout.LayoutParams
                    params2.width = stateWidth2
                    requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).layoutParams =
                        params2

                    val params3 =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_state_3).layoutParams as ConstraintLayout.LayoutParams
                    params3.width = stateWidth3
                    requireView().findViewById<ConstraintLayout>(R.id.cl_state_3).layoutParams =
                        params3

                    val params4 =
                        requireView().findViewById<View>(R.id.view_point1).layoutParams as ConstraintLayout.LayoutParams
                    // Puts view_point1 at the middle of card 2, shifted left by 10 px. With a card
                    // width of 366, the margin is 183 - 10 = 173.
                    params4.marginStart = stateWidth2 / 2 - 10
                    requireView().findViewById<View>(R.id.view_point1).layoutParams = params4

                    val params5 =
                        requireView().findViewById<View>(R.id.view_point2).layoutParams as ConstraintLayout.LayoutParams
                    // Puts view_point2 at the middle of card 3, measured from the left edge of
                    // card 2. With 366 and 286, the margin is 366 + 143 - 10 = 499.
                    params5.marginStart = stateWidth2 + stateWidth3 / 2 - 10
                    requireView().findViewById<View>(R.id.view_point2).layoutParams = params5

                    val params6 =
                        requireView().findViewById<View>(R.id.view_tag).layoutParams as ConstraintLayout.LayoutParams
                    // Makes view_tag square by copying its laid-out height into its width.
                    params6.width = requireView().findViewById<View>(R.id.view_tag).height
                    requireView().findViewById<View>(R.id.view_tag).layoutParams = params6
                }
                if (!isRewardShowed) {
                    videoAdBean?.run {
                        countDownTimer =
                            object : CountDownTimer((this.skipTime * 1000).toLong(), 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    //updateText
                                    requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform)
                                        ?.apply {
                                            // millisUntilFinished / 1000 rounds down, so the label
                                            // shows whole seconds left. The elvis turns a missing
                                            // template into an empty label.
                                            val textTem = videoAdBean?.first?.down?.button
                                                ?.replace(
                                                    "xx",
                                                    "${millisUntilFinished / 1000}"
                                                )
                                            text = textTem ?: ""
                                        }
                                }

                                // Reports "10011" whatever fromPlayer is. Like the go button, it
                                // clears the flag, calls showRewardAd and dismisses. The timer has
                                // already ended, so no cancel is needed.
                                override fun onFinish() {
                                    LogsEnterReportUtils.report("10011")
                                    isVideoDialogAdded = false
                                    callback?.showRewardAd()
                                    dismissAllowingStateLoss()
                                }
                            }
                        countDownTimer?.start()
                    }
                }
            }
            // Stage 1 reads the second entry for its texts. Card 1 holds the first reward with its
            // claimed label, and card 2 holds the second reward.
            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).text =
                    videoAdBean?.second?.down?.title
                requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_desc).text =
                    videoAdBean?.second?.down?.subtitle
                requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform).text =
                    videoAdBean?.second?.down?.button
                // Hiding the tips also hides the close text, so the only exits are the cancel
                // icon, the go area and back.
                requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_tips).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.view_tag).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_1).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_3).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_1_title).text =
                    videoAdBean?.first?.down?.reward?.text
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_1_desc).text =
                    "已领取"
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_2_title).text =
                    videoAdBean?.second?.down?.reward?.text
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_2_desc).text = "再看一个"
                // Same post-layout sizing as stage 0, but with the narrow card first: card 1 gets
                // 143/326 and card 2 gets 183/326.
                requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_content).post {
                    val parentWidth =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_content).width
                    val stateWidth1: Int = parentWidth * 143 / 326
                    val stateWidth2: Int = parentWidth * 183 / 326
                    val params1 =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_state_1).layoutParams as ConstraintLayout.LayoutParams
                    params1.width = stateWidth1
                    requireView().findViewById<ConstraintLayout>(R.id.cl_state_1).layoutParams =
                        params1

                    val params2 =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).layoutParams as ConstraintLayout.LayoutParams
                    params2.width = stateWidth2
                    requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).layoutParams =
                        params2

                    val params3 =
                        requireView().findViewById<View>(R.id.view_tag).layoutParams as ConstraintLayout.LayoutParams
                    // Here view_tag takes the width of card 1 instead of being made square as at
                    // stage 0.
                    params3.width = stateWidth1
                    requireView().findViewById<View>(R.id.view_tag).layoutParams = params3

                    val params4 =
                        requireView().findViewById<View>(R.id.view_point1).layoutParams as ConstraintLayout.LayoutParams
                    params4.marginStart = stateWidth1 / 2 - 10
                    requireView().findViewById<View>(R.id.view_point1).layoutParams = params4

                    val params5 =
                        requireView().findViewById<View>(R.id.view_point2).layoutParams as ConstraintLayout.LayoutParams
                    // Example: parentWidth 652 gives card widths 286 and 366, so view_point2 sits
                    // at 286 + 183 - 10 = 459.
                    params5.marginStart = stateWidth1 + stateWidth2 / 2 - 10
                    requireView().findViewById<View>(R.id.view_point2).layoutParams = params5
                }
            }
            else -> {
                // Any count other than 0 or 1 lands here. It reads the third entry for its texts
                // and puts the second reward in card 1 and the third in card 2.
                requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_title).text =
                    videoAdBean?.third?.down?.title
                requireView().findViewById<AppCompatTextView>(R.id.txt_dialog_desc).text =
                    videoAdBean?.third?.down?.subtitle
                requireView().findViewById<AppCompatTextView>(R.id.cl_dialog_conform).text =
                    videoAdBean?.third?.down?.button
                requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_tips).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.view_tag).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_1).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_state_3).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_1_title).text =
                    videoAdBean?.second?.down?.reward?.text
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_1_desc).text =
                    "截止今日24:00"
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_2_title).text =
                    videoAdBean?.third?.down?.reward?.text
                requireView().findViewById<AppCompatTextView>(R.id.txt_state_2_desc).text = "再看一个"
                // Same geometry as stage 1, so a change to one of these sizing blocks usually has
                // to be repeated in the other to keep the stages looking alike.
                requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_content).post {
                    val parentWidth =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_content).width
                    val stateWidth1: Int = parentWidth * 143 / 326
                    val stateWidth2: Int = parentWidth * 183 / 326
                    val params1 =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_state_1).layoutParams as ConstraintLayout.LayoutParams
                    params1.width = stateWidth1
                    requireView().findViewById<ConstraintLayout>(R.id.cl_state_1).layoutParams =
                        params1

                    val params2 =
                        requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).layoutParams as ConstraintLayout.LayoutParams
                    params2.width = stateWidth2
                    requireView().findViewById<ConstraintLayout>(R.id.cl_state_2).layoutParams =
                        params2

                    val params3 =
                        requireView().findViewById<View>(R.id.view_tag).layoutParams as ConstraintLayout.LayoutParams
                    params3.width = stateWidth1
                    requireView().findViewById<View>(R.id.view_tag).layoutParams = params3

                    val params4 =
                        requireView().findViewById<View>(R.id.view_point1).layoutParams as ConstraintLayout.LayoutParams
                    params4.marginStart = stateWidth1 / 2 - 10
                    requireView().findViewById<View>(R.id.view_point1).layoutParams = params4

                    val params5 =
                        requireView().findViewById<View>(R.id.view_point2).layoutParams as ConstraintLayout.LayoutParams
                    params5.marginStart = stateWidth1 + stateWidth2 / 2 - 10
                    requireView().findViewById<View>(R.id.view_point2).layoutParams = params5
                }
            }
        }
    }
}
