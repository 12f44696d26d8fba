/*
 * Shows one short drama in a small embedded player, with a scrolling header for title, description
 * and an episode strip, above a three-column grid of same-category recommendations. actionDrama
 * either hands off to the full-screen detail screen or starts this activity with a drama id and a
 * one-based episode index. initData reads those extras, and initView builds the player config and
 * every list before requestDramaInfo runs. requestDramaInfo fetches the drama, fills the header,
 * loads recommendations once, then calls playDrama, which rebuilds the player widget inside
 * dramaContainer. dramaId, drama and the zero-based dramaSelectIndex are shared by all these
 * steps, while the SDK and the detail screen take a one-based index.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.DramaListAdapter
import cn.ralsavo.android.adapter.DramaPartsAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.dialogfragment.DramaBriefDialogFragment
import cn.ralsavo.android.manager.WrapContentLinearLayoutManager
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickLoadMoreView
import cn.ralsavo.android.widget.recycler.CommonItemDecoration
import cn.ralsavo.android.widget.recycler.RecommendItemDecoration8

import com.blankj.utilcode.util.ConvertUtils
import com.bytedance.djxdemo.drama.DramaCustomDetailActivity
import com.bytedance.djxdemo.drama.DramaCustomDetailActivity as DramaDetailActivity
import com.bytedance.djxdemo.utils.DefaultAdListener
import com.bytedance.djxdemo.utils.DefaultDramaListener
import com.bytedance.djxdemo.video.model.DramaPart
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXElement
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.DJXDramaUnlockAdsCallback
import com.bytedance.sdk.djx.interfaces.listener.GameplayCustomUnlockLayoutStyle1
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaSceneType
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.welbevia.ads.gromore.util.UIUtils

class DramaPlayActivity : BaseAbstractActivity() {

    var dramaId: Long? = null
    var index: Int? = null

    companion object {
        /**
         * 启动播放
         */
        fun actionDrama(
            dramaId: Long, index: Int = 1, context: Context, name: String = ""
        ) {
            // The statistics event is recorded before either branch, so it counts both the
            // full-screen path and the embedded path.
            UmengEvent.commonStatistics("shortshow_detail_count", hashMapOf("name" to name))
            // When LogicUtil.isGotoPlayAndPopWindow() is false, the drama goes straight to the
            // full-screen detail screen; otherwise this activity is opened with the id and the
            // one-based index as extras and a bottom enter animation.
            if (!LogicUtil.isGotoPlayAndPopWindow()) {
                DramaCustomDetailActivity.playDrama(dramaId, index)
            } else {
                context.startActivity(
                    Intent(
                        context, DramaPlayActivity::class.java
                    ).apply {
                        putExtra("dramaId", dramaId)
                        putExtra("index", index)
                    },
                    ActivityOptionsCompat.makeCustomAnimation(
                        context, R.anim.bottomview_anim_enter, R.anim.bottom_window_anim_exit
                    ).toBundle()
                )
            }

        }
    }

    override fun getStatusBarColor(): Int = 0

    override fun getLayoutId(): Int = R.layout.ac_drama_play

    override fun initImmersionBar() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing dramaId extra yields -1 and a missing index yields 1.
        dramaId = intent.getLongExtra("dramaId", -1)
        index = intent.getIntExtra("index", 1)
        // Converts the one-based episode index to the zero-based selection, for example index 3
        // gives dramaSelectIndex 2.
        dramaSelectIndex = (index ?: 1) - 1
        // initView must run first, because the request callbacks write into its header views and
        // adapters and playDrama passes the dramaConfig that it builds.
        initView()
        requestDramaInfo()
    }

    /**
     * Holds the element of the current widget, whose view is the only child added to
     * dramaContainer; it is replaced on each successful playDrama.
     */
    var element: IDJXElement? = null;

    //dialog推荐页面的recycleview+适配器
    var mRecommendDramaAdapter: DramaListAdapter? = null

    //集数的recycleview+适配器
    var mDramaPartsAdapter: DramaPartsAdapter? = null

    var rcyDramaParts: RecyclerView? = null

    //标题
    var tvDramaTitle: TextView? = null

    //简介
    var tvDramaBrief: TextView? = null

    //总集数
    var tvDramaParts: TextView? = null

    //集全
    var tvDramaTotal: TextView? = null

    //描述
    var tvDramaDescript: TextView? = null

    //短剧简介dialogfragment
    var dramaBriefDialogFragment: DramaBriefDialogFragment? = null

    /**
     * Built once by initDramaConfig and passed to every widget that playDrama creates.
     */
    private var dramaConfig: DJXDramaDetailConfig? = null

    var drama: DJXDrama? = null
    /**
     * Buffer that collects recommendation results across pages until at least 15 are held or a
     * page comes back empty; it is then flushed into the adapter and cleared.
     */
    val dramaList = ArrayList<DJXDrama>()
    /**
     * Holds one DramaPart per episode and is rebuilt by handleDramaInfo; the same list instance is
     * given to DramaPartsAdapter.
     */
    val dramaPartList: MutableList<DramaPart> = ArrayList()
    /**
     * Next category page to request; it starts at 1 and advances after every non-empty page.
     */
    private var pageNumber = 1

    //相关短剧适配器一页数量
    private val pageSize = 60

    /**
     * 推荐走完标识
     */
    private var isRecommendFinish = false

    /**
     * 分集一页很多，此变量来记录当前选择项，从0开始
     */
    var dramaSelectIndex = 0

    /**
     * Every callback only logs or does nothing; initDramaConfig wraps this object in a
     * DefaultDramaListener before handing it to the config.
     */
    private val dramaDetailListener: IDJXDramaListener by lazy {
        object : DefaultDramaListener(null) {
            override fun onDramaRequest() {
                Log.i("drama", "drama onDramaRequest ")
            }

            override fun onDramaRequestSuccess(drama: DJXDrama?) {
                Log.i("drama", "drama onDramaRequestSuccess " + drama?.title)
            }

            override fun onDramaRequestFail(errorMsg: String?) {
                Log.i("drama", "drama onDramaRequestFail " + errorMsg)
            }

            override fun onVideoPlay(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
                Log.i("drama", "drama onVideoPlay dramaTitle=" + drama?.title)
            }

            override fun onVideoCompletion(
                drama: DJXDrama?, currentIndex: Int, playCompletion: Int
            ) {
                Log.i("drama", "drama onVideoCompletion " + drama?.title)
            }

            override fun onVideoPause(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
                Log.i("drama", "drama onVideoPause " + drama?.title)
            }

            override fun onVideoError(videoInfo: String?, errorCode: Int, errorMsg: String?) {
                Log.i("drama", "drama onVideoError " + videoInfo)
            }

            override fun onVideoContinue(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
            }

            override fun onVideoContinuePlay(
                drama: DJXDrama?, currentIndex: Int, playCompletion: Int
            ) {
            }

            /**
             * 播放器预加载状态，准备播放就绪时回调
             */
            override fun onVideoPrepared(drama: DJXDrama?, currentIndex: Int) {
                Log.i("drama", "drama onVideoPrepared " + drama?.title)
            }

            /**
             * 第三方播放器预加载回调，异步播放器初始化时回调
             */
            override fun onVideoPreload(drama: DJXDrama?, currentIndex: Int) {
                Log.i("drama", "drama onVideoPreload " + drama?.title)
            }

            /**
             * 视频释放回调，销毁播放器时回调
             */
            override fun onVideoDestroy(drama: DJXDrama?, currentIndex: Int) {
                Log.i("drama", "drama onVideoDestroy " + drama?.title)
            }

            /**
             * 视频解锁完成回调，提供解锁剧集信息
             */
            override fun onUnlockFinish(
                drama: DJXDrama?, currentIndex: Int, unlockType: Int
            ) {
                Log.i("drama", "drama onUnlockFinish :${drama?.title},currentIndex=${currentIndex}")
            }

            /**
             * 视频切换回调
             */
            override fun onVideoChange(
                preDrama: DJXDrama?,
                prePlayCompletion: Int,
                currentDrama: DJXDrama?
            ) {
                Log.i("drama", "drama onVideoChange 之前：${preDrama?.title},之后：${currentDrama?.title}")
            }
        }
    }

    /**
     * 短剧播放组件
     */
    protected var djxWidget: IDJXWidget? = null

    /**
     * 通过 Config 自定义解锁组件
     */
    fun initDramaConfig() {
        // Uses unlock mode MODE_SPECIFIC with the value 20 and a custom unlock layout whose two
        // click hooks forward straight to the SDK callback.
        val config =
            DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, 20, object :
                GameplayCustomUnlockLayoutStyle1() {
                override fun onFullScreenClick(
                    context: Context?,
                    parent: FrameLayout?,
                    currentIndex: Int,
                    totalNumber: Int,
                    callback: DJXDramaUnlockAdsCallback?
                ) {
                    // After the default handling, the full-screen click immediately tells the SDK
                    // to unlock the whole series.
                    super.onFullScreenClick(context, parent, currentIndex, totalNumber, callback)
                    //直接看全集
                    callback?.onFullScreenCallback()
                }

                override fun onAdCallback(
                    context: Context?,
                    parent: FrameLayout?,
                    currentIndex: Int,
                    totalNumber: Int,
                    callback: DJXDramaUnlockAdsCallback?
                ) {
                    // After the default handling, the ad click immediately reports the ad path to
                    // the SDK.
                    super.onAdCallback(context, parent, currentIndex, totalNumber, callback)
                    //观看广告解锁
                    callback?.onAdCallback()
                }
            })
        // The player is stripped down to plain video for the small container: like, favour, reward
        // dialog, back, top and bottom info and the more button are hidden, and infinite scroll is
        // off so it stays on this drama; the cellular toast is left visible.
        config.listener(DefaultDramaListener(dramaDetailListener))
        config.adListener(DefaultAdListener())
        config.hideLikeButton(true)
        config.hideFavorButton(true)
        config.hideRewardDialog(true)
        config.infiniteScrollEnabled(false)
        config.hideBack(true, null)
        config.hideTopInfo(true)
        config.hideBottomInfo(true)
        config.hideMore(true)
        config.hideCellularToast(false)
        config.setBottomOffset(5)
        dramaConfig = config
    }


    fun initView() {
        initDramaConfig()
        // The close button only finishes the activity; the player widget is released in onDestroy.
        findViewById<AppCompatImageView>(R.id.iv_finish).setOnClickListener {
            finish()
        }
        // Opens the full-screen detail screen at the currently selected episode, converted to
        // one-based; dramaId!! throws if no id is set.
        findViewById<AppCompatImageView>(R.id.iv_fullscreen).setOnClickListener {
            DramaCustomDetailActivity.playDrama(
                dramaId!!, dramaSelectIndex + 1
            )
        }

        // The header is added to the recommendation adapter below, so the title, description and
        // episode strip scroll together with the grid.
        val headerView = View.inflate(this, R.layout.ac_drama_bottom, null)
        tvDramaTitle = headerView.findViewById(R.id.tv_drama_title)

        tvDramaBrief = headerView.findViewById(R.id.tv_drama_brief)
        tvDramaParts = headerView.findViewById(R.id.tv_drama_parts)
        tvDramaTotal = headerView.findViewById(R.id.tv_drama_total)
        tvDramaDescript = headerView.findViewById(R.id.tv_drama_description)
        tvDramaBrief?.setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            // A new dialog is created when none exists or none is attached under the tag;
            // otherwise the existing one is shown again, still holding the description it was
            // created with.
            if (dramaBriefDialogFragment == null || supportFragmentManager.findFragmentByTag("dramaBriefDialogFragment") == null) {
                dramaBriefDialogFragment =
                    DramaBriefDialogFragment.DramaBriefObj.getInstance(drama?.desc)
                transaction.add(dramaBriefDialogFragment!!, "dramaBriefDialogFragment")
            } else transaction.show(dramaBriefDialogFragment!!)
            // The commit is skipped while finishing, and executePendingTransactions applies it at
            // once so the tag lookup on the next click sees the fragment.
            if (!isFinishing) {
                transaction.commitAllowingStateLoss()
                supportFragmentManager.executePendingTransactions()
            }
        }


        //加载推荐页面的recycleview+适配器
        if (findViewById<RecyclerView>(R.id.rcy_drama_recommend).itemDecorationCount > 0) {
            findViewById<RecyclerView>(R.id.rcy_drama_recommend).removeItemDecorationAt(0)
        }
        findViewById<RecyclerView>(R.id.rcy_drama_recommend).addItemDecoration(
            RecommendItemDecoration8(
                3, 0, mContext as Context, 6
            )
        )
        findViewById<RecyclerView>(R.id.rcy_drama_recommend).layoutManager =
            GridLayoutManager(mContext as Context?, 3)
        // Nested scrolling is turned off on the grid, which also holds the header.
        findViewById<RecyclerView>(R.id.rcy_drama_recommend).isNestedScrollingEnabled = false
        mRecommendDramaAdapter = DramaListAdapter(mContext as Activity)
        mRecommendDramaAdapter?.loadMoreModule?.loadMoreView = QuickLoadMoreView()
        mRecommendDramaAdapter?.addHeaderView(headerView)
        findViewById<RecyclerView?>(R.id.rcy_drama_recommend).adapter = mRecommendDramaAdapter
        // Scrolling to the end asks for the next page; requestDramaRecomend does nothing after the
        // end flag is set.
        mRecommendDramaAdapter?.loadMoreModule?.setOnLoadMoreListener {
            //上拉加载
            requestDramaRecomend()
        }
        // A recommendation tap resets to the first episode and reloads that drama; because the
        // adapter already holds data, only the header and player are refreshed, not the grid.
        mRecommendDramaAdapter?.setListener(object :
            cn.ralsavo.android.activity.DramaPlayActivity.OnRecommendClickListener {
            override fun onRecommendClick(bean: DJXDrama) {
                dramaSelectIndex = 0
                drama = bean
                dramaId = drama!!.id
                requestDramaInfo()
            }
        })


        //分集加载
        rcyDramaParts = headerView?.findViewById<RecyclerView>(R.id.rcy_drama_episode)
        // Horizontal episode strip that uses a layout manager able to wrap its content.
        rcyDramaParts?.layoutManager =
            WrapContentLinearLayoutManager(mContext as Context?, RecyclerView.HORIZONTAL, false) //解决RecycleView的layout_wrap_content
        mDramaPartsAdapter = DramaPartsAdapter(R.layout.item_episode, dramaPartList)
        rcyDramaParts?.adapter = mDramaPartsAdapter
        rcyDramaParts?.addItemDecoration(
            CommonItemDecoration(
                0,
                0,
                0,
                ConvertUtils.dp2px(8f),
            )
        )
        // position is zero-based, so tapping the third chip plays episode 3.
        mDramaPartsAdapter?.setOnItemClickListener { _, view, position ->
            dramaSelectIndex = position
            mDramaPartsAdapter?.selectIndex = position
            playDrama(dramaId!!, dramaSelectIndex + 1)
        }

        //加载一个空显示
        findViewById<QuickEmptyView>(R.id.mDramaEmptyView).tvRetry.setOnClickListener {
            requestDramaInfo()
        }
        findViewById<QuickEmptyView>(R.id.mDramaEmptyView).tvRetry.visibility = View.VISIBLE
    }

    /**
     * 递归查找短剧容器并模拟点击
     */
    fun pauseDrama(group: ViewGroup) {
        // Walks the view tree depth first and clicks each RelativeLayout whose string form
        // contains djx_drama_container.
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is ViewGroup) {
                var view = group.getChildAt(i)
                if (view is RelativeLayout) {
                    if (view.toString().contains("djx_drama_container")) {
                        view.performClick()
                    }
                }
                // Every child ViewGroup is searched recursively, whether or not it was clicked.
                view = group.getChildAt(i)
                pauseDrama(view as ViewGroup)
            }
        }
    }

    /**
     * 请求失败时显示空视图
     */
    fun processError() {

        // Only reveals the empty view; the header, grid and player keep whatever they last showed.
        findViewById<QuickEmptyView>(R.id.mDramaEmptyView).visible()
    }

    fun handleDramaInfo() {
        // Clearing first means switching drama replaces the episode strip instead of extending it.
        dramaPartList.clear()
        tvDramaTitle?.text = drama?.title
        tvDramaParts?.text = "${drama?.total}"+"集/已完结"
        tvDramaDescript?.text = drama?.desc
        tvDramaTotal?.text = ("${drama?.total}" + "集全")
        // Builds one part per episode numbered from 1, for example total 3 gives parts 1, 2 and 3;
        // a total of 0 gives an empty strip, and a null drama throws.
        for (i in 1..drama!!.total) {
            //显示从1开始
            dramaPartList.add(DramaPart(i, dramaId!!))
        }
        mDramaPartsAdapter?.setList(dramaPartList)
        // The highlight is set after setList, so the strip reflects dramaSelectIndex for the new
        // list.
        mDramaPartsAdapter?.selectIndex = dramaSelectIndex
    }

    fun requestDramaInfo() {
        val dramaIds = ArrayList<Long>()
        dramaIds.add(dramaId!!)
        // Requests metadata for the single current id; an empty or null result goes to
        // processError, and only the first entry is used.
        DJXSdk.service().requestDrama(dramaIds, object : IDJXService.IDJXCallback<List<DJXDrama?>> {
            override fun onSuccess(drama: List<DJXDrama?>?, extra: DJXOthers?) {
                if (drama.isNullOrEmpty()) processError()
                else {
                    this@DramaPlayActivity.drama = drama[0]
                    handleDramaInfo()
                    // The first page of recommendations is fetched only while the grid is empty,
                    // so it is built once from the first drama's type.
                    if (mRecommendDramaAdapter?.data.isNullOrEmpty()) requestDramaRecomend()
                    // Playback starts only after the header is filled, at the selected episode
                    // converted to one-based.
                    playDrama(dramaId!!, dramaSelectIndex + 1)
                }
            }

            override fun onError(error: DJXError) {
                processError()
            }

        })
    }

    fun requestDramaRecomend() {
        // The end flag stops both user load-more requests and the recursive page chaining below.
        if (isRecommendFinish) return
        // Fetches a page of dramas in the same category as the current drama; drama!! throws if no
        // drama has loaded yet.
        DJXSdk.service().requestDramaByCategory(
            drama!!.type, pageNumber, pageSize, 0,
            object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(drama: List<DJXDrama>?, extra: DJXOthers?) {
                    // An empty page marks the end: leftover buffered items are appended first,
                    // then load-more is ended and the flag is set.
                    if (drama.isNullOrEmpty()) {
                        if (dramaList.isNotEmpty()) {
                            mRecommendDramaAdapter?.addData(dramaList.map { QuickVideoMultiBean(5588003, it) })
                            dramaList.clear()
                        }
                        mRecommendDramaAdapter?.loadMoreModule?.loadMoreEnd(false)
                        isRecommendFinish = true
                    } else {
                        // Appends the page's items to the buffer.
                        dramaList.addAll(listOf(drama).flatten())
                        // Small pages are chained: page 1 returning 10 items leaves 10 below 15,
                        // so page 2 is requested; if it returns 8, the buffer holds 18 and is
                        // flushed.
                        if (dramaList.size < 15) {
                            pageNumber++
                            requestDramaRecomend()
                        } else {
                            val quickVideoMultiBeans = ArrayList<QuickVideoMultiBean>()
                            dramaList.forEach {
                                quickVideoMultiBeans.add(
                                    QuickVideoMultiBean(
                                        5588003,
                                        it
                                    )
                                )
                            }
                            // 已显示的剧集不再重复追加
                            dramaList.clear()
                            // Only a first page that alone reaches 15 items replaces the grid
                            // data; in the chained example pageNumber is already 2, so the items
                            // are appended.
                            if (pageNumber == 1) {
                                mRecommendDramaAdapter?.setNewData(quickVideoMultiBeans)
                            } else {
                                mRecommendDramaAdapter?.addData(quickVideoMultiBeans)
                            }
                            // Marks this load-more round complete and moves to the next page for
                            // the following scroll.
                            mRecommendDramaAdapter?.loadMoreModule?.loadMoreComplete()
                            pageNumber++
                        }
                    }
                }

                // Failures are only logged; the end flag stays unset, so a later load-more can try
                // again.
                override fun onError(error: DJXError) {
                    Log.i("Drama", "Drama list by category load fail," + error.msg)
                }
            })
    }


    fun playDrama(dramaId: Long, index: Int = 1) {
        Log.i("Dramaxxx", "playDrama id=$dramaId index = $index")
        // Sizes the container to 163dp wide with a 163:233 aspect ratio, for example 489 px wide
        // gives 489 * 233 / 163 = 699 px high.
        val w = UIUtils.dp2px(this, 163f)
        val h = w * 233 / 163
        findViewById<FrameLayout>(R.id.dramaContainer).layoutParams.width = w
        findViewById<FrameLayout>(R.id.dramaContainer).layoutParams.height = h
        // The drama is fetched again by id, and the widget is only replaced when this request
        // succeeds.
        DJXSdk.service().requestDrama(listOf(dramaId), object : IDJXService.IDJXCallback<List<DJXDrama?>?>{
            override fun onSuccess(drama: List<DJXDrama?>?, extra: DJXOthers?) {

                // The previous widget is destroyed before its replacement is created; drama!![0]!!
                // throws on a null or empty result.
                djxWidget?.destroy()
                djxWidget = DJXSdk.factory().createDraw(
                    DJXWidgetDramaDetailParams.obtain(
                        DJXDramaSceneType.SCENE_DRAMA_COLLECTION, arrayListOf(drama!![0]!!), index, 0, 0
                    ).enterFrom(enterFrom).requestParam(""), dramaConfig
                )
                djxWidget?.hideCurrent()
                // Clears the old element's view so the container holds only the new one.
                findViewById<FrameLayout>(R.id.dramaContainer).removeAllViewsInLayout()
                element = djxWidget!!.element
                findViewById<FrameLayout>(R.id.dramaContainer).addView(element!!.view)
            }

            // Errors are ignored, so the previous widget and its view stay in place.
            override fun onError(error: DJXError?) {

            }

        })


    }

    /**
     * Passed as the entry source to every widget that playDrama creates.
     */
    var enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT

    override fun onDestroy() {
        super.onDestroy()
        // Releases the current player widget when the activity is destroyed.
        djxWidget?.destroy()
    }

    /**
     * Implemented inline in initView and set on the recommendation adapter to switch to the tapped
     * drama.
     */
    interface OnRecommendClickListener {
        fun onRecommendClick(bean: DJXDrama)
    }
}
