/*
 * Builds a tabbed pager from a JSON list passed in the intent. Each board map gives one tab title
 * and one TopSearchFragment, the tab layout is bound to the pager, and the pager opens on the
 * requested tab.
 */
package cn.ralsavo.android.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.fragment.TopSearchFragment
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import cn.ralsavo.android.widget.QuickRecyclerTabLayout
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

/**
 * The home top-search "more" page: one tab per board of the "strData" JSON list (title + videoList),
 * opened on the tab at "index".
 */
class TopSearchActivity : BaseAbstractActivity() {

    override fun getLayoutId() = R.layout.v3_fragment_rank

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra parses as "[]", which gives no boards. Each element is cast to a Gson
        // map, so the list must hold JSON objects.
        val boards = Gson().fromJson(intent.getStringExtra("strData") ?: "[]", ArrayList::class.java)
            .map { it as LinkedTreeMap<String, Any> }
        val titles = boards.map { QuickPagerTitle().apply { title = JU.s(it, "title") } }
        val fragments = boards.map { TopSearchFragment.getInstance(it, "排行榜_" + JU.s(it, "title")) as Fragment }
        val pager = findViewById<QuickCustomScrollViewPager>(R.id.mRankViewPager)
        pager.adapter = QuickTabTitlePagerAdapter(supportFragmentManager, titles, fragments)
        findViewById<QuickRecyclerTabLayout>(R.id.mIndexTabLayout).setViewPager(pager)
        // The index is clamped to the board range, so 5 with three boards gives 2. With no boards
        // the range is 0..0.
        pager.currentItem = intent.getIntExtra("index", 0).coerceIn(0, (boards.size - 1).coerceAtLeast(0))
    }
}
