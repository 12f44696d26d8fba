/*
 * Menu of three quiz modes: each tile starts GuessQuizActivity with its mode string under
 * extra_guess_type, sliding the new screen in from the right.
 */
package cn.ralsavo.android.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.GuessQuizActivity
import cn.ralsavo.android.base.BaseFragment

class GuessDramaFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_guess_drama

    override fun initData(savedInstanceState: Bundle?) {
        val root = view ?: return
        root.findViewById<View>(R.id.fl_mode_image2tv).setOnClickListener {
            openQuiz("image2tv")
        }
        root.findViewById<View>(R.id.fl_mode_tv2image).setOnClickListener {
            openQuiz("tv2image")
        }
        root.findViewById<View>(R.id.fl_mode_role2image).setOnClickListener {
            openQuiz("role2image")
        }
    }

    private fun openQuiz(type: String) {
        val intent = Intent(mContext, GuessQuizActivity::class.java)
        intent.putExtra("extra_guess_type", type)
        startActivity(intent)
        // Called right after startActivity so that these enter and exit animations replace the
        // default transition for this launch.
        mContext.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
    }
}
