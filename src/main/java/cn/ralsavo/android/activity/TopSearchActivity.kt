package cn.ralsavo.android.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.fragment.TopSearchFragment
import cn.ralsavo.android.widget.QuickRecyclerTabLayout
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

/**
 * All hot-search lists of a home model ("更多"): one tab per list of the "strData" JSON, opened at "index".
 */
class TopSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lists: List<LinkedTreeMap<String, Any>> = Gson().fromJson(
            intent.getStringExtra("strData") ?: "[]", object : TypeToken<List<LinkedTreeMap<String, Any>>>() {}.type
        ) ?: emptyList()
        val pad = ConvertUtils.dp2px(12f)
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(context).apply {
                text = "‹"
                textSize = 26f
                setPadding(pad, 0, pad, 0)
                setOnClickListener { finish() }
            })
            addView(TextView(context).apply {
                text = "热搜榜"
                textSize = 17f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(Color.BLACK)
            })
        }
        val tabs = QuickRecyclerTabLayout(this)
        val pager = ViewPager(this).apply { id = View.generateViewId() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(48f)))
            addView(tabs, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(44f)))
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = lists.size
            override fun getItem(position: Int): Fragment =
                TopSearchFragment.getInstance(lists[position], "热搜榜_${JU.s(lists[position], "title")}")
            override fun getPageTitle(position: Int): CharSequence = JU.s(lists[position], "title")
        }
        pager.offscreenPageLimit = lists.size.coerceAtLeast(1)
        tabs.setTextBold(1)
        tabs.setViewPager(pager)
        tabs.setCurrentItem(intent.getIntExtra("index", 0).coerceIn(0, (lists.size - 1).coerceAtLeast(0)), false)
    }
}
