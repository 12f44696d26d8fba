/*
 * Shows either the watch-history or the favorites wrapper fragment under a back-enabled title bar,
 * chosen by the "type" extra. Only "history" selects history; a missing or different value becomes
 * "" and gives favorites, and the title follows the same choice. replace puts the fragment into
 * the container with commitAllowingStateLoss.
 */
package cn.ralsavo.android.activity

import android.os.Bundle

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.fragment.QuickHistoryWrapFragment
import cn.ralsavo.android.fragment.QuickKandanWrapFragment
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

class QuickFavoriteHistoryWrapActivity : BaseAbstractActivity() {

    private lateinit var type: String
    override fun getLayoutId(): Int {
        return R.layout.ac_empty_wrap
    }

    override fun initData(savedInstanceState: Bundle?) {
        type = intent?.getStringExtra("type") ?: ""

        findViewById<QuickTopTitleView>(R.id.top_title).setTopTitle(if (type == "history") "观看历史" else "收藏")
        findViewById<QuickTopTitleView>(R.id.top_title).setTopBackState(true)
        findViewById<QuickTopTitleView>(R.id.top_title).setOnLeftClickListener(this)

        val f = if (type == "history") QuickHistoryWrapFragment() else QuickKandanWrapFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fl_wrap_container, f).commitAllowingStateLoss()
    }
}
