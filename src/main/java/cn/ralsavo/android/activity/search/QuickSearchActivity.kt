/*
 * Search screen that joins a tab pager of hot and recommended searches, a stored history of at
 * most ten keywords, live keyword suggestions, and the result view that comes from
 * QuickSearchResultActivity. Typed text, suggestion taps, history taps, the submit button and the
 * text passed in the intent all end by asking the SearchView to submit. The SearchView then calls
 * onQueryTextSubmit, which saves the keyword to history, swaps the hot layout for the result
 * layout and calls loadSearchResult. The mSearchQuery flag is shared by setQuerySearch and the
 * text-change listener, so text set by code does not fetch suggestions. History is kept in
 * mmkvManager as one string of keywords joined by "&", and it is read again from storage before
 * each save.
 */
package cn.ralsavo.android.activity.search

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.adapter.QuickSearchHistoryAdapter
import cn.ralsavo.android.activity.search.bean.QuickSearchAllEvent
import cn.ralsavo.android.adapter.QuickSearchAutoAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickHotSearchKeyword
import cn.ralsavo.android.bean.QuickSearchTemplate
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.search.QuickSearchAutoBean
import cn.ralsavo.android.bean.search.QuickSearchAutoBody
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.QuickHotSearchFragment
import cn.ralsavo.android.fragment.QuickRecommendSearchFragment
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.recycler.QuickPlayerEpisodeItemDecoration

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Collections
import java.util.Comparator
import java.util.UUID

import kotlinx.android.synthetic.main.ac_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickSearchActivity : QuickSearchResultActivity(), View.OnClickListener {
    /**
     * Created in initHistoryData. saveSearchHistory uses it, so initHistoryData must run before
     * the first search is submitted.
     */
    private lateinit var mHistoryAdapter: QuickSearchHistoryAdapter
    private lateinit var mQuickSearchAutoAdapter: QuickSearchAutoAdapter

    override fun getLayoutId(): Int {
        return R.layout.ac_search
    }

    /**
     * True while setQuerySearch is putting text into the box. onQueryTextChange reads it to skip
     * the suggestion request, and submitting the query or focusing the box sets it back to false.
     */
    private var mSearchQuery = false
    /**
     * In-memory copy of the stored history, newest first, and the list the history adapter
     * displays. saveSearchHistory rebuilds it from storage before it changes anything.
     */
    private val mSearchHistoryList = ArrayList<QuickHotSearchKeyword>()
    override fun initData(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy; needed for onSelectTabEvent and onCommonEventBus to
        // be called.
        EventBus.getDefault().register(this)
        LogicUtil.clearSearchResultMap()

        val searchTxt = intent.getStringExtra("searchTxt").toString()

        // Only starts the template request. The tab pager is built later, in its callback.
        loadSearchTemplteList()
        // The query listener must be attached here, before setQuerySearch below, so that the
        // submit it triggers reaches onQueryTextSubmit.
        initSearchView()
        // Must come before setQuerySearch because submitting saves history through
        // mHistoryAdapter, and that adapter is created here.
        initHistoryData()
        initSearchAutoData()
        if (!TextUtils.isEmpty(searchTxt)) {
            mStrFrom = "input"
            setQuerySearch(searchTxt)
        }

        val queryHint = intent.getStringExtra("queryHint")
        // The hint is used only when no search text was passed. It is also stored in the view's
        // tag, and actionSearch searches for the tag when the box is empty.
        if (ObjectUtils.isEmpty(searchTxt) && queryHint != null && ObjectUtils.isNotEmpty(queryHint)) {
            mSearchView.queryHint = queryHint
            mSearchView.tag = queryHint
        }

        //除了在搜索框输出文字，点符号、空格等都能监听到实现回车键的监听
        val f = SearchView::class.java.getDeclaredField("mSearchSrcTextView")
        f.isAccessible = true
        // Reads the SearchView's private text field by reflection. If the field is not that type,
        // the cast gives null and no listener is attached.
        val editText = f[mSearchView] as? SearchView.SearchAutoComplete
        // Every editor action, not only the enter key, calls the SearchView's private submit
        // method. That method then reaches onQueryTextSubmit, and returning true consumes the
        // action.
        editText?.setOnEditorActionListener { _, _, _ ->
            mStrFrom = "搜索框"
            val m = SearchView::class.java.getDeclaredMethod("onSubmitQuery")
            m.isAccessible = true
            m.invoke(mSearchView)
            true
        }


    }

    private fun initSearchAutoData() {

        mQuickSearchAutoAdapter = QuickSearchAutoAdapter()
        mSearchAutoRecycler.layoutManager = LinearLayoutManager(mContext)
        mSearchAutoRecycler.adapter = mQuickSearchAutoAdapter

        // Tapping a suggestion hides the suggestion list and searches for that text. The size
        // check skips positions beyond the adapter's current data.
        mQuickSearchAutoAdapter.setOnItemClickListener { _, _, position ->
            if (!CollectionUtils.isListEmpty(mQuickSearchAutoAdapter.data)) {
                if (position < mQuickSearchAutoAdapter.data.size) {
                    mSearchAutoRecycler.visibility = View.GONE
                    mStrFrom = "association"
                    setQuerySearch(mQuickSearchAutoAdapter.data[position])
                }
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Takes focus off the box, so focusing it again later fires the focus listener that shows
        // the hot layout again.
        mSearchView.clearFocus()
    }

    private fun initHistoryData() {
        loadHistoryData()
        // A flexbox layout lets the history chips wrap across rows.
        mSearchHistoryRecyclerView.layoutManager =
            FlexboxLayoutManager(this)
        mSearchHistoryRecyclerView.addItemDecoration(
            QuickPlayerEpisodeItemDecoration(
                0,
                ResourceUtils.dip2px(mContext, 15),
                0,
                ResourceUtils.dip2px(mContext, 10),
                0
            )
        )
        mHistoryAdapter = QuickSearchHistoryAdapter(mSearchHistoryList)
        // Matches the cap of 10 that saveSearchHistory applies to the stored list.
        mHistoryAdapter.maxCount = 10
        mSearchHistoryRecyclerView.adapter = mHistoryAdapter

        mSearchHistoryRecyclerView.isNestedScrollingEnabled = true

        // Handled in onClick, which clears both the list and storage.
        rl_delete_history.setOnClickListener(this)

        //set click listener
        mHistoryAdapter.setOnItemClickListener { _, _, position ->
            if (mSearchHistoryList.isNotEmpty()) {
                mStrFrom = "search_history"
                val keyword = mSearchHistoryList[position].keyword
                setQuerySearch(keyword)
                val umengParams = mutableMapOf<String, String>()
                umengParams["way"] = "搜索历史"
                umengParams["location"] = intent.getStringExtra("location").toString()
                umengParams["name"] = mSearchHistoryList[position].keyword
                UmengEvent.commonStatistics("Search_ClickCount", umengParams)
            }
        }
    }

    private fun loadHistoryData() {
        // Stored format: each keyword is followed by "&". For example "a&b&" splits into "a", "b"
        // and a trailing empty string, and the empty string is skipped below.
        val searchHistory = mmkvManager.getString("search_history")
        val isShowHistory = searchHistory.isNullOrEmpty()
        // The history header, delete button and list are shown only when the stored string is
        // non-empty.
        setVisibleForHistory(!isShowHistory)
        if (!isShowHistory) {
            val keywordList: List<String> = searchHistory!!.split("&").toList() ?: emptyList()
            for (key in keywordList) {
                if (!TextUtils.isEmpty(key)) {
                    QuickHotSearchKeyword().apply {
                        keyword = key
                    }.let {
                        mSearchHistoryList.add(it)
                    }
                }
            }
        }
        // Drops a lone empty keyword, so that an empty history hides correctly.
        if (mSearchHistoryList.size == 1 && mSearchHistoryList[0].keyword == "") {
            mSearchHistoryList.clear()
        }
    }

    private fun initSearchView() {
        // Styles the SearchView's built-in children, found by their ids. Text size is 14 and the
        // close button is 40dp square.
        val searchText = mSearchView.findViewById<TextView>(R.id.search_src_text)
        searchText.setHintTextColor(ContextCompat.getColor(mContext, R.color.hint_txt_color))
        searchText.textSize = 14f
        searchText.setTextColor(ContextCompat.getColor(mContext, R.color.white))

        val imgClose = mSearchView.findViewById<ImageView>(R.id.search_close_btn)
        imgClose.layoutParams.width = Kits.Dimens.dpToPx(mContext, 40f)
        imgClose.layoutParams.height = Kits.Dimens.dpToPx(mContext, 40f)

        val linearLayout = mSearchView.findViewById<LinearLayout>(R.id.search_edit_frame)
        val lp = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = 0
        lp.rightMargin = 10
        linearLayout.layoutParams = lp

        mTvSearchSubmit.setOnClickListener(this)
        iv_button_back.setOnClickListener(this)

        // Starts collapsed to its icon.
        mSearchView.isIconified = true
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Always returns true, which tells the SearchView the submit has been handled. A query
            // that Kits.Empty.check flags only hides the suggestions.
            override fun onQueryTextSubmit(query: String?): Boolean {
                mSearchAutoRecycler.visibility = View.GONE
                if (!Kits.Empty.check(query)) {
                    mSearchQuery = false
                    // The keyword goes to the front of the history before the results load.
                    saveSearchHistory(query!!)
                    mLlSearchHotLayout.visibility = View.GONE
                    mLlSearchResultLayout.visibility = View.VISIBLE
                    loadSearchResult(query)
                    // Clearing focus lets a later tap on the box fire the focus listener, which
                    // shows the hot layout again.
                    mSearchView.clearFocus()
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    // Suggestions are requested only for text the user typed. Text set through
                    // setQuerySearch has mSearchQuery set to true.
                    if (!mSearchQuery) {
                        val searchAutoBody = QuickSearchAutoBody()
                        searchAutoBody.keyword = newText
                        // Each request gets a fresh random UUID, written as 32 lowercase hex
                        // characters with the dashes removed.
                        searchAutoBody.uuid =
                            UUID.randomUUID().toString().replace("-".toRegex(), "").toLowerCase()
                        searchAutoBody.videoTypes = listOf("4")
                        loadSearchFilter(searchAutoBody)
                    }
                } else {
                    mSearchAutoRecycler.visibility = View.GONE
                }
                // Uploads the conversion rate once after the flag is set to 1, then resets the
                // flag so later keystrokes do not upload again.
                if (mSearchConvertFlag == 1) {
                    LogicUtil.uploadSearchConvertRate()
                    mSearchConvertFlag = 0
                }
                return false
            }
        })
        // Focusing the box returns to the hot/recommend layout and hides the results. It also
        // allows suggestion requests again.
        mSearchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mSearchQuery = false
                mLlSearchHotLayout.visibility = View.VISIBLE
                mLlSearchResultLayout.visibility = View.GONE
            }
        }
        iv_button_back.setImageResource(R.drawable.back_24_bc)
        mLlSearchTopBar.setBackgroundColor(resources.getColor(R.color.index_tab_bg_c))
        mTvSearchSubmit.setTextColor(resources.getColor(R.color.black))
        viewSearchBg.setBackgroundResource(R.drawable.v3_shape_white15_15_bc)
        (mSearchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)).setTextColor(
            resources.getColor(R.color.black)
        )
        // Opens the keyboard on the search box as soon as the screen is set up.
        KeyboardUtils.showSoftInput(mSearchView)

        // Touching the body, the history or the tabs hides the keyboard. Returning false lets
        // those views still handle the touch.
        val hideListener = View.OnTouchListener { v, event ->
            KeyboardUtils.hideSoftInput(mSearchView)
            false
        }
        flSearchBody?.setOnTouchListener(hideListener)
        mSearchHistoryRecyclerView?.setOnTouchListener(hideListener)
        recyclerTabLayout?.setOnTouchListener(hideListener)

        // Attached to the same text view the styling above used.
        searchText.setOnEditorActionListener { v, actionId, event ->
            actionSearch()
            false
        }

    }

    private fun loadSearchFilter(searchAutoBody: QuickSearchAutoBody) {
        Api.loadSearchAutoData(
            searchAutoBody,
            object : Api.CommonCallback<QuickSearchAutoBean?> {
                override fun onSuccess(bean: QuickSearchAutoBean?) {
                    val gson = Gson()
                    // The first result's keywords field is a JSON array of strings held in one
                    // string. Gson gives null for a null input, and that becomes an empty list.
                    val keywords = bean?.results?.firstOrNull()?.keywords
                    val data: List<String> = gson.fromJson<List<String>>(
                        keywords,
                        object : TypeToken<List<String>>() {}.type
                    ) ?: emptyList()
                    // The suggestion list is shown only when there are keywords. The adapter gets
                    // the typed keyword before the new list.
                    if (data.isNotEmpty()) {
                        mSearchAutoRecycler.visibility = View.VISIBLE
                        mQuickSearchAutoAdapter.updateEndIndex(searchAutoBody.keyword)
                        mQuickSearchAutoAdapter.setList(data)
                    } else {
                        mSearchAutoRecycler.visibility = View.GONE
                    }
                }

                override fun onError(errMsg: String?) {
                    // Hides the suggestion list when the request fails.
                    mSearchAutoRecycler.visibility = View.GONE
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTvSearchSubmit -> {
                actionSearch()
            }
            // Clears the history on screen, in memory and in storage, then refreshes the adapter
            // with the now-empty list.
            R.id.rl_delete_history -> {
                setVisibleForHistory(false)
                mSearchHistoryList.clear()
                mmkvManager.remove("search_history")
                showToastShort("已清空")
                mHistoryAdapter.setList(mSearchHistoryList)
                KeyboardUtils.hideSoftInput(mSearchView)
            }
            R.id.iv_button_back -> {
                finish()
            }
        }
    }

    private fun actionSearch() {
        var query = mSearchView.query.toString()
        // An empty box falls back to the tag, which holds the hint from the intent. For example,
        // with hint "X" and nothing typed, the search is for "X".
        if (ObjectUtils.isEmpty(query) && ObjectUtils.isNotEmpty(mSearchView.tag)) {
            query = mSearchView.tag.toString()
        }
        val umengParams = mutableMapOf<String, String>()
        umengParams["way"] = "输入框"
        umengParams["name"] = query
        umengParams["location"] = intent.getStringExtra("location").toString()
        UmengEvent.commonStatistics(
            "Search_ClickCount",
            umengParams
        )
        mStrFrom = "input"
        setQuerySearch(query)
    }

    /**
     * 保存搜索历史
     * @param inputText 输入的文字
     */
    private fun saveSearchHistory(inputText: String) {
        if (TextUtils.isEmpty(inputText)) {
            return
        }
        val searchHistory = mmkvManager.getString("search_history")
        // Starts again from storage when something is stored, so the list always matches what was
        // last written.
        if (!TextUtils.isEmpty(searchHistory)) {
            val keywordList: List<String> = searchHistory!!.split("&").toList() ?: emptyList()
            if (!Kits.Empty.check(keywordList)) {
                mSearchHistoryList.clear()
                for (keyWord in keywordList) {
                    if (!TextUtils.isEmpty(keyWord)) {
                        QuickHotSearchKeyword().apply {
                            keyword = keyWord
                        }.let {
                            mSearchHistoryList.add(it)
                        }
                    }
                }
            }
        }
        //如果历史记录里已存在关键字，则移到首位
        if (!Kits.Empty.check(mSearchHistoryList)) {
            val length = mSearchHistoryList.size - 1
            for (i in 0..length) {
                if (inputText == mSearchHistoryList[i].keyword) {
                    mSearchHistoryList.removeAt(i)
                    break
                }
            }
            QuickHotSearchKeyword().apply {
                keyword = inputText
            }.let {
                mSearchHistoryList.add(0, it)
            }
            //最多10个
            if (mSearchHistoryList.size > 10) {
                mSearchHistoryList.removeAt(mSearchHistoryList.size - 1)
            }
            val stringBuilder = StringBuilder()
            // Each keyword is written with a trailing "&", the format loadHistoryData splits on.
            for (i in 0 until mSearchHistoryList.size) {
                stringBuilder.append(mSearchHistoryList[i].keyword + "&")
            }
            mmkvManager.putString("search_history", stringBuilder.toString())
        } else {
            mmkvManager.putString("search_history", "$inputText&")
            QuickHotSearchKeyword().apply {
                keyword = inputText
            }.let {
                mSearchHistoryList.add(0, it)
            }
        }
        // The adapter holds mSearchHistoryList itself, so a notify is enough to refresh it.
        mHistoryAdapter.notifyDataSetChanged()
        val isShow = mSearchHistoryList.isNotEmpty()
        setVisibleForHistory(isShow)
    }

    /**
     * The header, delete button and list are always shown or hidden together.
     */
    private fun setVisibleForHistory(isShow: Boolean) {
        val visible = if (isShow) View.VISIBLE else View.GONE
        mRlHistoryHeader.visibility = visible
        rl_delete_history.visibility = visible
        mSearchHistoryRecyclerView.visibility = visible
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectTabEvent(v2SearchAllEvent: QuickSearchAllEvent) {
        val viewPager = findViewById<ViewPager>(R.id.mSearchResultViewPager)
        val count: Int = mSearchTabTitleList.size
        var position = -1
        for (i in 0 until count) {
            if (mSearchTabTitleList[i].name == v2SearchAllEvent.title) {
                position = i
                break
            }
        }
        viewPager.setCurrentItem(position, false)
    }

    object SearchObj {

        /**
         * Starts this screen with the search text, hint and location as extras. initData reads
         * them under the same keys.
         */
        fun actionSearch(
            activity: Activity,
            txt: String,
            queryHint: String = "",
            location: String = "查看更多"
        ) {
            val i = Intent(
                activity,
                QuickSearchActivity::class.java
            )
            i.putExtra("searchTxt", txt)
            i.putExtra("queryHint", queryHint)
            i.putExtra("location", location)
            activity.startActivity(i)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEventBus(quickEvent: QuickEvent) {
        if (quickEvent.action === "search_converse") {
            UmengEvent.search_event(
                "search_converse",
                mStrFrom,
                mSearchView?.query?.toString()
            )
        }
    }

    /**
     * @param query String 搜索关键字
     */
    fun setQuerySearch(query: String) {
        mSearchQuery = true
        mSearchView.setQuery(query, true)
    }

    private fun loadSearchTemplteList() {
        // The pager is built on both success and error. On error only the hot-search tab is shown.
        Api.loadSearchTemplate(object : Api.CommonCallback<List<QuickSearchTemplate>> {
            override fun onSuccess(labelList: List<QuickSearchTemplate>?) {
                initSlideTabLayout(labelList)
            }

            override fun onError(errMsg: String?) {
                initSlideTabLayout(null)
            }
        })
    }

    /**
     * Pager pages in tab order. In children mode this list can hold fewer entries than mTitles,
     * and the adapter's page count comes from this list.
     */
    internal var mFragments = ArrayList<BaseFragment>()
    internal var mTitles = mutableListOf<QuickSearchTemplate>()

    private fun initSlideTabLayout(titleList: List<QuickSearchTemplate>?) {
        // A fixed hot-search entry with sequence 10000. A descending sort keeps it first unless a
        // template has a higher sequence, and a stable sort keeps it ahead of equal ones.
        mTitles.add(QuickSearchTemplate(0, "热门搜索", 10000))
        val fragmentManager = supportFragmentManager
        if (ObjectUtils.isNotEmpty(titleList)) {
            mTitles.addAll(titleList!!)
        }
        //先提前排好序
        Collections.sort(mTitles, ComparatorTitle())

        var index = 0
        for (title in mTitles) {

            // Whichever title sorts first gets the hot-search fragment. Later titles get a
            // recommend fragment built from their id, unless children mode is on.
            if (index == 0) {
                mFragments.add(
                    QuickHotSearchFragment.getInstance(
                        index++,
                        intent.getStringExtra("location").toString()
                    )
                )
                continue
            } else if (SpManager.isChildrenModeOpen()) {
                index++
            } else {
                index++
                mFragments.add(
                    QuickRecommendSearchFragment.getInstance(
                        title.id,
                        intent.getStringExtra("location").toString()
                    )
                )
            }

        }
        val colorList = IntArray(mTitles.size)
        val colorListLight = IntArray(mTitles.size)
        for (i in mTitles.indices) {
            colorList[i] = Color.parseColor("#3A4149")
            colorListLight[i] = Color.parseColor("#898D92")
        }
        recyclerTabLayout.setTextColorList(colorList, colorListLight)
        // Keeps every page alive instead of recreating pages as the user swipes.
        viewPagerHot?.offscreenPageLimit = mTitles.size
        viewPagerHot?.adapter = object : FragmentStatePagerAdapter(fragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }


            override fun getPageTitle(position: Int): CharSequence {
                return mTitles[position].title
            }
        }
        viewPagerHot?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Recommend pages load their data only when selected. Changing page also hides the
            // keyboard.
            override fun onPageSelected(position: Int) {
                val fragment = mFragments[position]
                if (fragment is QuickRecommendSearchFragment) {
                    fragment.lazyLoadData()
                }
                KeyboardUtils.hideSoftInput(mSearchView)
            }

        })
        recyclerTabLayout.setViewPager(viewPagerHot)
    }

    class ComparatorTitle : Comparator<QuickSearchTemplate> {
        override fun compare(
            object1: QuickSearchTemplate,
            object2: QuickSearchTemplate
        ): Int {
            // Descending by sequence. For example, comparing hot (10000) with a template of
            // sequence 5 gives 5 - 10000, a negative number, so hot sorts first.
            return object2.sequence - object1.sequence
        }
    }


}
