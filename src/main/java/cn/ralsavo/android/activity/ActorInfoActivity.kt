/*
 * Shows an actor's detail page from the ActorsBean passed as "actorInfo", which action() supplies.
 * initView sizes the collapsing app bar, loads the actor image, sets up a three-column grid and
 * starts two requests: actor details, which fill the info text and the expandable intro, and the
 * first page of that actor's videos. Video pages accumulate in mVideoList and the whole list is
 * re-sent to the adapter each time. Reaching the bottom of the NestedScrollView requests the next
 * page until an empty page sets mBottom. The collapsing toolbar shows the actor's name only while
 * fully collapsed.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.CategoryListAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickActorInfo
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.listener.AppBarStateChangeListener
import cn.ralsavo.android.listener.OnNestScrollListener
import cn.ralsavo.android.widget.QuickExpandableTextView
import cn.ralsavo.android.widget.recycler.RecommendItemDecoration

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class ActorInfoActivity : BaseAbstractActivity() {

    /**
     * Assigned in initView before loadActorProduct runs, so it must stay set before any product
     * request is made, or the callback would hit an uninitialized property.
     */
    private lateinit var mActorListAdapter: CategoryListAdapter
    /**
     * Holds every page loaded so far. Each successful page is appended here, and the full list is
     * then rebuilt for the adapter.
     */
    private val mVideoList = arrayListOf<Any>()
    /**
     * Pre-incremented per request, so the first request asks for page 1.
     */
    private var mPage = 0
    /**
     * Becomes true when a page returns empty, after which bottom scrolls stop requesting more.
     */
    private var mBottom = false
    private var mData: Any? = null

    override fun initData(savedInstanceState: Bundle?) {
        mData = intent.getSerializableExtra("data")
        // initView runs first, so the adapter and requests exist before the intro toggle wiring
        // below.
        initView();
        findViewById<ImageView>(R.id.mIvActorBack).setOnClickListener {
            finish()
        }
        // Starts with the drop-down arrow. The state listener below keeps the label and the arrow
        // matched to the intro's expanded state.
        LogicUtil.setTVDrawableRight(findViewById(R.id.tvShowMore), R.mipmap.v3_tv_drop_down, 12, 7, 2)
        // Forwards the tap to the expandable view's inner text view, which toggles it and fires
        // the state listener.
        findViewById<TextView>(R.id.tvShowMore).setOnClickListener {
            findViewById<QuickExpandableTextView>(R.id.mTvActorIntro).textView.performClick()
        }
        findViewById<QuickExpandableTextView>(R.id.mTvActorIntro).setOnExpandStateChangeListener { _, isExpanded ->
            findViewById<TextView>(R.id.tvShowMore).text = if (isExpanded) "折叠" else "展开"
            LogicUtil.setTVDrawableRight(
                findViewById<TextView>(R.id.tvShowMore),
                if (isExpanded) R.mipmap.v3_tv_drop_up else R.mipmap.v3_tv_drop_down,
                12,
                7,
                2
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_actor_info
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    private fun initView() {
        setSupportActionBar(findViewById(R.id.mActorToolBar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }

        // Full screen width with a 5:8 height. For example, a 1080 px wide screen gives a 675 px
        // tall app bar.
        findViewById<AppBarLayout>(R.id.mActorAppBar).layoutParams.width = ScreenUtils.getScreenWidth()
        findViewById<AppBarLayout>(R.id.mActorAppBar).layoutParams.height = ScreenUtils.getScreenWidth() * 5 / 8
        // Precondition: the intent must carry a non-null "actorInfo" of this type, otherwise the
        // cast throws.
        val actorInfo: QuickVideoPlayBean.ActorsBean =
            intent.getSerializableExtra("actorInfo") as QuickVideoPlayBean.ActorsBean

        GlideUtil.loadImageView(mContext, actorInfo.image, findViewById(R.id.mIvActorThumb), true)
        // Three columns, matching the span count given to RecommendItemDecoration below.
        var manager = GridLayoutManager(mContext, 3)
        manager.isSmoothScrollbarEnabled = true
        findViewById<RecyclerView>(R.id.mActorProductRecyclerView).layoutManager = manager
        // The grid scrolls with the NestedScrollView, whose bottom detection drives paging.
        findViewById<RecyclerView>(R.id.mActorProductRecyclerView).isNestedScrollingEnabled = false
        // Drops an earlier decoration so spacing does not stack if this setup runs again on the
        // same RecyclerView.
        if (findViewById<RecyclerView>(R.id.mActorProductRecyclerView).itemDecorationCount > 0)
            findViewById<RecyclerView>(R.id.mActorProductRecyclerView).removeItemDecorationAt(0)
        findViewById<RecyclerView>(R.id.mActorProductRecyclerView).addItemDecoration(
            RecommendItemDecoration(
                3,
                0,
                this,
                0
            )
        )
        this.mActorListAdapter = CategoryListAdapter(this, "影人详情")
        findViewById<RecyclerView>(R.id.mActorProductRecyclerView).adapter = mActorListAdapter

        // Both requests run in parallel, and only the actor-detail request shows and hides the
        // loading indicator.
        loadActorInfo(actorInfo.id)
        loadActorProduct(actorInfo.name)

        findViewById<NestedScrollView>(R.id.mActorNestScrollView).setOnScrollChangeListener(object :
            OnNestScrollListener() {
            override fun onBottom() {
                super.onBottom()
                if (mBottom) return
                loadActorProduct(actorInfo.name)
            }
        })
        findViewById<CollapsingToolbarLayout>(R.id.mActorCollapsingToolBar).setCollapsedTitleTextColor(
            Color.parseColor("#FF3A4149")
        )
        findViewById<AppBarLayout>(R.id.mActorAppBar).addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {

            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: State?
            ) {
                // The title is cleared in the expanded and intermediate states and set only when
                // the bar is fully collapsed.
                when (state) {
                    State.EXPANDED -> {
                        findViewById<CollapsingToolbarLayout>(R.id.mActorCollapsingToolBar).title =
                            ""
                    }
                    State.COLLAPSED -> {
                        findViewById<CollapsingToolbarLayout>(R.id.mActorCollapsingToolBar).title =
                            actorInfo.name
                    }
                    State.IDLE -> {
                        findViewById<CollapsingToolbarLayout>(R.id.mActorCollapsingToolBar).title =
                            ""
                    }
                    null -> {}
                }
            }
        })
    }

    /**
     * A null result hides loading and leaves the text views untouched. An error hides loading and
     * shows the message.
     */
    private fun loadActorInfo(actorId: Int) {
        showLoading();
        Api.getActorDetail(actorId, object : Api.CommonCallback<QuickActorInfo?> {
            override fun onSuccess(actorInfo: QuickActorInfo?) {
                hideLoading()
                actorInfo?.let {
                    // Four lines: name, gender, birthday and country. setFontSize applies to the
                    // segment just appended, so only the name is 18sp.
                    SpanUtils.with(findViewById(R.id.mTvActorInfo))
                        .appendLine(actorInfo.name)
                        .setFontSize(ConvertUtils.sp2px(18f))
                        .appendLine("性别：" + actorInfo.gender)
                        .appendLine("出生日期：" + actorInfo.birthday)
                        .append("出生地：" + actorInfo.country)
                        .create()
                    findViewById<QuickExpandableTextView>(R.id.mTvActorIntro).setText(actorInfo.intro);
                }
            }

            override fun onError(errMsg: String) {
                hideLoading()
                showToastShort(errMsg)
            }

        })
    }

    private fun loadActorProduct(actorName: String) {
        // For example, the third call sends pageNum=3 with length=15 and trailer=15 and the
        // actor's name.
        val url =
            ProtocolAddress.VIDEO_PLAY_BEAN_LIST + "?length=15&pageNum=" + (++mPage) + "&actorName=" + actorName + "&trailer=15";
        Api.getVideoPlayBeanList(
            url,
            object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                override fun onSuccess(videoPlayBeanList: List<QuickVideoPlayBean>) {
                    // A null or empty list marks the end. A non-empty one extends the accumulated
                    // list.
                    if (ObjectUtils.isNotEmpty(videoPlayBeanList)) {
                        mVideoList.addAll(videoPlayBeanList)
                        val multiBeans = mutableListOf<QuickVideoMultiBean>()
                        for (item in mVideoList) {
                            // list item view type
                            multiBeans.add(
                                QuickVideoMultiBean(
                                    5588003,
                                    item
                                )
                            )
                        }
                        // Replaces the adapter's content with all pages so far. For example, two
                        // pages of 15 give 30 items.
                        mActorListAdapter.setNewData(multiBeans)
                    } else {
                        mBottom = true
                    }
                }

                override fun onError(errMsg: String?) {
                    showToastShort(errMsg)
                }
            }
        )
    }

    companion object {

        /**
         * Entry point that supplies the "actorInfo" extra initView requires.
         */
        fun action(activity: Activity, actorInfo: QuickVideoPlayBean.ActorsBean) {
            val intent = Intent(activity, ActorInfoActivity::class.java)
            intent.putExtra("actorInfo", actorInfo);
            activity.startActivity(intent);
        }
    }
}
