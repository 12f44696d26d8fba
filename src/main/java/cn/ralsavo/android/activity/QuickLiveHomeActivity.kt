/*
 * Shows live-stream categories as pager tabs. startRequest reads the cached live config and, if it
 * has an APPID, loads the group list; otherwise it fetches and caches the config first, then loads
 * groups. initClassifyData turns the groups into a hot tab at position 0 followed by one fragment
 * per group, binds them to the pager and tab layout, opens the page for the launching group id and
 * reports category views to UmengEvent. showLoadView, hideLoadVew and showFailedView switch the
 * loading and failure views, and the refresh button on the failure view restarts the whole chain
 * from startRequest.
 */
package cn.ralsavo.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.bean.live.RalsaVoGroupBean
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.live.QuickChannelListFragment
import cn.ralsavo.android.fragment.live.QuickListChannelAreaFragment
import cn.ralsavo.android.fragment.live.QuickLiveHotListFragment
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import cn.ralsavo.android.widget.QuickRecyclerTabLayout
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView
import com.google.gson.GsonBuilder
import kotlin.math.max

/**
 * 直播目录页面
 */
class QuickLiveHomeActivity : BaseAbstractActivity() {

    private var mPagerAdapter: QuickTabTitlePagerAdapter? = null
    /**
     * Group id taken from the launching intent, 0 when the extra is absent; it is only used to
     * pick the first page.
     */
    private var selectID = 0
    /**
     * Titles and fragments are rebuilt together on each successful load, so index i in this list
     * matches index i in mFragmentList.
     */
    private var mTabTitleList: MutableList<QuickPagerTitle> = arrayListOf()
    private var mFragmentList: MutableList<Fragment> = arrayListOf()


    object LiveHomeObj {

        // With the default 0 the pager opens on the hot tab, unless some group has id 0.
        fun actionLiveHome(context: Context, selectID: Int = 0) {
            val intent = Intent(context, QuickLiveHomeActivity::class.java)
            intent.putExtra("selectID", selectID)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_live_home
    }

    fun initView() {
        findViewById<QuickTopTitleView>(R.id.mLiveTopBar).setTopBackState(true)
        findViewById<QuickTopTitleView>(R.id.mLiveTopBar).setOnLeftClickListener(this)
        findViewById<QuickTopTitleView>(R.id.mLiveTopBar).setTopTitle("直播分类")
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Read before startRequest, because initClassifyData compares group ids against it once
        // the groups arrive.
        selectID = intent.getIntExtra("selectID", 0)
        initView()
        startRequest()
    }

    private fun startRequest() {
        // With nothing cached, the built-in default JSON is parsed; it contains an APPID field, so
        // a first run normally goes straight to the group request.
        val configStr = mmkvManager.getString("live_config_bean", "{\"APPID\":\"7\",\"CITYID\":\"4\",\"LIVESELFOSSDOMAIN\":\"http://live-media.example\",\"LIVEVIPCHANNELSWITCH\":\"{\\\"android\\\" : \\\"136\\\", \\\"ios\\\": \\\"336\\\", \\\"iosKK\\\": \\\"165\\\", \\\"iosJR\\\": \\\"310\\\"}\"}")
        val configBean = GsonBuilder().create().fromJson<LiveConfigBean>(configStr, LiveConfigBean::class.java)
        // The safe call covers Gson returning null, as it does for empty input; either case falls
        // back to fetching the config.
        if (configBean?.APPID != null) {
            loadLiveClassifyData()
        } else {
            getLiveConfigBean()
        }
    }

    private fun getLiveConfigBean() {
        showLoadView()
        ApiLive.getConfigByFieldList(object : ApiLive.CommonCallback<LiveConfigBean> {
            override fun onSuccess(t: LiveConfigBean) {
                // Cached under the key startRequest reads, so a later refresh skips this request.
                mmkvManager.putString("live_config_bean", GsonBuilder().create().toJson(t))
                loadLiveClassifyData()
            }

            override fun onError(errMsg: String) {
                showFailedView()
            }

        })
    }

    private fun initClassifyData(data: List<RalsaVoGroupBean>) {
        mFragmentList.clear()
        mTabTitleList.clear()
        val items: MutableList<String> = arrayListOf()

        items.add("最热")

        // The hot fragment takes index 0, matching the first entry in items.
        mFragmentList.add(QuickLiveHotListFragment())
        for (group in data) {
            val groupID = group.id
            val groupName = group.name
            items.add(groupName)
            // Groups with leaves above 0 get an area fragment and the others a channel list; both
            // receive the same groupId and groupName arguments.
            if (group.leaves > 0) {
                val tmpFragment = QuickListChannelAreaFragment()
                val bundle = Bundle()
                bundle.putInt("groupId", groupID)
                bundle.putString("groupName", groupName)
                tmpFragment.arguments = bundle
                mFragmentList.add(tmpFragment)
            } else {
                val tmpFragment = QuickChannelListFragment()
                val bundle = Bundle()
                bundle.putInt("groupId", groupID)
                bundle.putString("groupName", groupName)
                tmpFragment.arguments = bundle
                mFragmentList.add(tmpFragment)
            }
        }
        // Tab ids are position strings ("0", "1", …), not group ids.
        mTabTitleList = items.mapIndexed { index, title -> QuickPagerTitle().also { it.id = index.toString() ; it.name = title }  }.toMutableList()
        mPagerAdapter = QuickTabTitlePagerAdapter(supportFragmentManager, mTabTitleList, mFragmentList)

        // A limit equal to the tab count keeps every fragment alive instead of rebuilding pages on
        // swipe.
        findViewById<QuickCustomScrollViewPager>(R.id.vp_channel_ViewPager).offscreenPageLimit = mTabTitleList.size
        findViewById<QuickCustomScrollViewPager>(R.id.vp_channel_ViewPager).adapter = mPagerAdapter
        findViewById<QuickRecyclerTabLayout>(R.id.tl_live_channel).setViewPager(findViewById<QuickCustomScrollViewPager>(R.id.vp_channel_ViewPager))

        // Example: ids [5, 9, 12] with selectID 9 give index 1, so page 2. No match leaves -1,
        // which becomes page 0, the hot tab.
        var selectIndex = -1
        for (index in data.indices) {
            if (data[index].id == selectID) {
                selectIndex = index
                break
            }
        }

        // 第0页为“最热”，分组页顺延一位
        selectIndex = max(selectIndex + 1, 0)

        findViewById<QuickCustomScrollViewPager>(R.id.vp_channel_ViewPager).setCurrentItem(selectIndex, false)

        // Page 0 is the hot tab and is not reported; page p maps to data[p - 1].
        if (selectIndex in 1..data.size) {
            UmengEvent.Living_TableClass_Scan(this, data[selectIndex - 1].name)
        }
        // Added after setCurrentItem, so the opening page is reported only by the explicit call
        // above.
        findViewById<QuickCustomScrollViewPager>(R.id.vp_channel_ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position in 1..data.size) {
                    UmengEvent.Living_TableClass_Scan(this@QuickLiveHomeActivity, data[position - 1].name)
                }
            }

        })
    }

    private fun loadLiveClassifyData() {
        showLoadView()
        ApiLive.tvGroupGetPageList(0, object : ApiLive.CommonCallback<List<RalsaVoGroupBean>> {
            override fun onSuccess(t: List<RalsaVoGroupBean>) {
                // An empty list leaves the pager as it was but still hides the loading view.
                if (t.isNotEmpty()) {
                    initClassifyData(t)
                }
                hideLoadVew()
            }

            override fun onError(errMsg: String) {
                showFailedView()
            }

        })
    }

    private fun showLoadView() {
        findViewById<View>(R.id.mLiveLoading).visibility = View.VISIBLE
        findViewById<View>(R.id.mLiveLoadFailed).visibility = View.GONE
    }

    private fun hideLoadVew() {
        findViewById<View>(R.id.mLiveLoading).visibility = View.GONE
        findViewById<View>(R.id.mLiveLoadFailed).visibility = View.GONE
    }

    private fun showFailedView() {
        // Shown 200 ms later; the refresh click listener is set again on each failure and restarts
        // from startRequest, so the config is checked again.
        findViewById<View>(R.id.mLiveLoadFailed)?.postDelayed({
            findViewById<View>(R.id.mLiveLoading).visibility = View.GONE
            findViewById<View>(R.id.mLiveLoadFailed).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btn_refresh).setOnClickListener {
                startRequest()
            }
        }, 200)
    }
}
