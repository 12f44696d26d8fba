/*
 * Runs a looping picture quiz screen. It reads a quiz type from the launching intent, loads a
 * shuffled question list through GuessQuizLoader, and switches the layout between a single image
 * with four text options ("image2tv") and a four-cell image grid for every other type.
 * bindQuestion fills the views for the item at currentIndex, and taps flow through
 * onTextOptionClick or onGridOptionClick into checkAnswer. checkAnswer shows a result dialog whose
 * button either advances through goNextQuestion or re-enables the options for another try. The
 * answered flag is shared state that blocks further picks while a result is pending, and bindViews
 * must run before any lateinit view is touched.
 */
package cn.ralsavo.android.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.guess.GuessQuizItem
import cn.ralsavo.android.common.ImageLoaderUtil
import cn.ralsavo.android.fragment.GuessQuizLoader
import cn.ralsavo.android.util.setConstraintRatio
import java.util.ArrayList
import java.util.Collections

/**
 * 看图猜剧问答：image2tv 为单图加文字选项，其余题型为四宫格图片选项，题目循环出题。
 */
class GuessQuizActivity : BaseAbstractActivity() {

    companion object {
        /**
         * Intent extra key holding the quiz type string; when it is absent, initData falls back to
         * "image2tv".
         */
        const val EXTRA_TYPE = "extra_guess_type"
    }

    private lateinit var tvGuessTitle: TextView
    private lateinit var ivGuessBack: ImageView
    private lateinit var flSingleImage: FrameLayout
    private lateinit var ivBlurBg: ImageView
    private lateinit var ivQuizImage: ImageView
    private lateinit var llGridArea: LinearLayout
    private lateinit var tvGridQuestion: TextView
    private lateinit var tvQuestion: TextView
    private lateinit var llTextOptions: LinearLayout
    private lateinit var tvShowAnswer: TextView
    private lateinit var tvChange: TextView
    /**
     * The three view lists are in slot order 0..3, so a click listener's index is also the option
     * slot it stands for.
     */
    private lateinit var textOptionViews: List<TextView>
    private lateinit var gridImageViews: List<ImageView>
    private lateinit var gridFrames: List<FrameLayout>

    private var quizType: String = "image2tv"
    private var questions: List<GuessQuizItem> = ArrayList()
    /**
     * Position in questions of the item on screen; goNextQuestion keeps it in 0 until
     * questions.size.
     */
    private var currentIndex: Int = 0
    /**
     * Set when a pick or reveal is in progress; both click handlers return early while it is true.
     */
    private var answered: Boolean = false

    override fun getLayoutId(): Int = R.layout.ac_guess_quiz

    override fun getStatusBarColor(): Int = Color.TRANSPARENT

    override fun isStatusBarDarkFont(): Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        bindViews()

        // The type chosen here decides the layout mode, the title, and which questions the loader
        // returns.
        quizType = intent.getStringExtra(EXTRA_TYPE) ?: "image2tv"
        tvGuessTitle.text = GuessQuizLoader.titleForType(quizType)
        ivGuessBack.setOnClickListener { finish() }

        questions = GuessQuizLoader.loadShuffled(this, quizType)
        // Returning right after finish keeps bindQuestion from calling questions[0] on an empty
        // list.
        if (questions.isEmpty()) {
            finish()
            return
        }

        val isImageMode = quizType == "image2tv"
        flSingleImage.visibility = if (isImageMode) View.VISIBLE else View.GONE
        llGridArea.visibility = if (isImageMode) View.GONE else View.VISIBLE
        llTextOptions.visibility = if (isImageMode) View.VISIBLE else View.GONE
        tvQuestion.visibility = if (isImageMode) View.VISIBLE else View.GONE

        // Only "tv2image" and "role2image" set a ratio; any other grid type keeps the ratio the
        // layout already has.
        if (!isImageMode) {
            // 四宫格区域按题型设置宽高比
            if (quizType == "tv2image") {
                llGridArea.setConstraintRatio("100:66")
            } else if (quizType == "role2image") {
                llGridArea.setConstraintRatio("100:116")
            }
        }

        // Each listener captures its own slot index, which the handlers later resolve to an
        // option.
        textOptionViews.forEachIndexed { index, textView ->
            textView.setOnClickListener { onTextOptionClick(index) }
        }
        gridFrames.forEachIndexed { index, frame ->
            frame.setOnClickListener { onGridOptionClick(index) }
        }

        tvShowAnswer.setOnClickListener { showRevealAnswerDialog() }
        // 「换题」直接进入下一题
        tvChange.setOnClickListener { goNextQuestion() }

        // Shows the first question only after the mode views and listeners are in place.
        bindQuestion()
    }

    private fun bindViews() {
        tvGuessTitle = findViewById(R.id.tv_guess_title)
        ivGuessBack = findViewById(R.id.iv_guess_back)
        flSingleImage = findViewById(R.id.fl_single_image)
        ivBlurBg = findViewById(R.id.iv_blur_bg)
        ivQuizImage = findViewById(R.id.iv_quiz_image)
        llGridArea = findViewById(R.id.ll_grid_area)
        tvGridQuestion = findViewById(R.id.tv_grid_question)
        tvQuestion = findViewById(R.id.tv_question)
        llTextOptions = findViewById(R.id.ll_text_options)
        tvShowAnswer = findViewById(R.id.tv_show_answer)
        tvChange = findViewById(R.id.tv_change)
        textOptionViews = listOf(
            findViewById(R.id.tv_option_0),
            findViewById(R.id.tv_option_1),
            findViewById(R.id.tv_option_2),
            findViewById(R.id.tv_option_3),
        )
        gridImageViews = listOf(
            findViewById(R.id.iv_grid_0),
            findViewById(R.id.iv_grid_1),
            findViewById(R.id.iv_grid_2),
            findViewById(R.id.iv_grid_3),
        )
        gridFrames = listOf(
            findViewById(R.id.fl_grid_0),
            findViewById(R.id.fl_grid_1),
            findViewById(R.id.fl_grid_2),
            findViewById(R.id.fl_grid_3),
        )
    }

    private fun currentItem(): GuessQuizItem = questions[currentIndex]

    /**
     * Clears answered first so the new question accepts taps again. When the returned resource id
     * is 0, both image loads are skipped.
     */
    private fun bindQuestion() {
        answered = false
        val item = currentItem()
        val drawableResId = GuessQuizLoader.getDrawableResId(this, item.image)
        val isImageMode = quizType == "image2tv"

        if (isImageMode) {
            tvQuestion.text = item.question
            if (drawableResId != 0) {
                ImageLoaderUtil.loadCropRoundCorner(this, drawableResId, ivQuizImage, 16)
                ivBlurBg.setImageResource(drawableResId)
            }
            // Options are shuffled on every bind, so text positions change each time. The tag
            // stores the option text, and that text, not the slot, is what gets checked. With
            // three options, the fourth view becomes INVISIBLE and still keeps its space in the
            // row.
            val options = item.options.toMutableList()
            Collections.shuffle(options)
            textOptionViews.forEachIndexed { index, tv ->
                if (index < options.size) {
                    tv.visibility = View.VISIBLE
                    tv.text = options[index]
                    tv.tag = options[index]
                    tv.isEnabled = true
                    tv.alpha = 1f
                } else {
                    tv.visibility = View.INVISIBLE
                }
            }
        } else {
            // In grid mode the options are not shuffled: cell i is checked against options[i]. The
            // quadrant order from splitQuadrants therefore has to match the order of the options.
            tvGridQuestion.text = item.question
            val bmp = GuessQuizLoader.decodeDrawableBitmap(this, drawableResId)
            if (bmp != null) {
                val parts = GuessQuizLoader.splitQuadrants(bmp)
                gridImageViews.forEachIndexed { i, iv ->
                    if (i < parts.size) {
                        iv.setImageBitmap(parts[i])
                        iv.alpha = 1f
                    }
                }
            }
            gridFrames.forEach { it.isEnabled = true }
        }
    }

    /**
     * A view without a String tag, such as a hidden slot, is ignored.
     */
    private fun onTextOptionClick(index: Int) {
        if (answered) return
        val tv = textOptionViews[index]
        val selected = tv.tag as? String ?: return
        checkAnswer(selected)
    }

    private fun onGridOptionClick(index: Int) {
        if (answered) return
        val options = currentItem().options
        // If an item has fewer than four options, taps on the extra cells do nothing.
        if (index !in options.indices) return
        checkAnswer(options[index])
    }

    /**
     * The flag is set before the dialog opens, so further taps stay blocked while it is showing.
     * Matching is exact string equality with item.answer.
     */
    private fun checkAnswer(selected: String) {
        answered = true
        val isCorrect = selected == currentItem().answer
        if (isCorrect) {
            showResultDialog(true, "恭喜您，回答正确！", "下一关", null) {
                goNextQuestion()
            }
        } else {
            // On retry the question is not rebound, so the text options keep their current
            // shuffled order. Only the views of the active mode are re-enabled.
            showResultDialog(false, "很遗憾，答错了！", "再来一次", null) {
                answered = false
                val isImg = quizType == "image2tv"
                if (!isImg) {
                    gridFrames.forEach { it.isEnabled = true }
                } else {
                    textOptionViews.forEach { it.isEnabled = true }
                }
            }
        }
    }

    private fun showRevealAnswerDialog() {
        val item = currentItem()
        // Shows answer_name when present, otherwise the raw answer. In grid mode both are shown:
        // an answer "B" with answer_name "Cat" reads as B followed by Cat in brackets.
        val answerLabel = item.answer_name ?: item.answer
        val revealText = if (quizType == "image2tv") {
            "正确答案：$answerLabel"
        } else {
            "正确答案：${item.answer}（${answerLabel}）"
        }
        // Blocks option taps while the reveal dialog is up; the next bindQuestion clears the flag.
        answered = true
        showResultDialog(true, "答案公布", "下一题", revealText) { goNextQuestion() }
    }

    /**
     * Advances cyclically. With 5 questions, index 4 wraps to 0, which reshuffles the list, so
     * each pass visits every question once and then starts a new order. The "换题" button also lands
     * here.
     */
    private fun goNextQuestion() {
        if (questions.isEmpty()) return
        currentIndex = (currentIndex + 1) % questions.size
        if (currentIndex == 0) {
            Collections.shuffle(questions)
        }
        bindQuestion()
    }

    /**
     * @param revealAnswerText 非空时表示「查看答案」：展示 ic_guess_trophy、标题橙色与答案行
     */
    private fun showResultDialog(
        isCorrect: Boolean,
        msg: String,
        actionText: String,
        revealAnswerText: String?,
        onAction: () -> Unit,
    ) {
        // A new dialog is built on each call. Because it cannot be cancelled, only the action
        // button closes it, so onAction always runs before the quiz can go on.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_guess_result)
        dialog.setCancelable(false)
        // The transparent window background and full-screen size leave the dialog layout's own
        // drawing as the only visible frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        )

        val ivResultIcon = dialog.findViewById<ImageView>(R.id.iv_result_icon)
        val tvResultMsg = dialog.findViewById<TextView>(R.id.tv_result_msg)
        val tvResultAnswer = dialog.findViewById<TextView>(R.id.tv_result_answer)
        val tvResultAction = dialog.findViewById<TextView>(R.id.tv_result_action)

        // A reveal text takes precedence over isCorrect. It uses the same trophy styling as a
        // correct answer, but also shows the answer line.
        if (revealAnswerText != null) {
            ivResultIcon.setImageResource(R.drawable.ic_guess_trophy)
            tvResultMsg.setTextColor(Color.parseColor("#FFC107"))
            tvResultAnswer.visibility = View.VISIBLE
            tvResultAnswer.text = revealAnswerText
            tvResultAction.setBackgroundResource(R.drawable.bg_guess_correct_btn)
            tvResultAction.setTextColor(Color.BLACK)
        } else if (isCorrect) {
            ivResultIcon.setImageResource(R.drawable.ic_guess_trophy)
            tvResultMsg.setTextColor(Color.parseColor("#FFC107"))
            tvResultAnswer.visibility = View.GONE
            tvResultAction.setBackgroundResource(R.drawable.bg_guess_correct_btn)
            tvResultAction.setTextColor(Color.BLACK)
        } else {
            ivResultIcon.setImageResource(R.drawable.ic_guess_cry)
            tvResultMsg.setTextColor(Color.parseColor("#FF0000"))
            tvResultAnswer.visibility = View.GONE
            tvResultAction.setBackgroundResource(R.drawable.bg_guess_wrong_btn)
            tvResultAction.setTextColor(Color.WHITE)
        }

        tvResultMsg.text = msg
        tvResultAction.text = actionText
        // The dialog is dismissed before the callback runs, so a following bindQuestion updates
        // the screen with no dialog on top.
        tvResultAction.setOnClickListener {
            dialog.dismiss()
            onAction()
        }
        dialog.show()
    }
}
