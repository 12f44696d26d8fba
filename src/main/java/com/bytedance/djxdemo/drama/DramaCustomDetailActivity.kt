/*
 * Plays one short drama full-screen inside an SDK drama-detail widget, starting at a chosen
 * episode. playDrama fetches the drama by id, puts it and the episode into companion fields, then
 * launches the activity. onCreate reads those fields to fill the title and episode labels and, if
 * the SDK has started, builds the widget and places its fragment in the container. The unlock
 * listener confirms each unlock request at once and reports custom ads as shown and rewarded
 * without displaying an ad of its own. Episode changes reported by the widget update the index
 * label, and the title area or the episodes button opens a picker that moves the widget to the
 * chosen episode.
 */
package com.bytedance.djxdemo.drama

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.bytedance.djxdemo.R
import com.bytedance.djxdemo.utils.DefaultAdListener
import com.bytedance.djxdemo.utils.DefaultDramaListener
import com.bytedance.djxdemo.utils.DemoLog
import com.bytedance.djxdemo.utils.LogicUtil
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUnlockModeType
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.gyf.immersionbar.ImmersionBar

class DramaCustomDetailActivity : AppCompatActivity() {

    /**
     * Stays null until initWidget runs with a non-null drama, and is destroyed in onDestroy.
     */
    internal var dpWidget: IDJXWidget? = null

    /**
     * Copied from the companion outerDrama in onCreate; initWidget needs it to build the widget.
     */
    internal var drama: DJXDrama? = null

    /**
     * Set after the first init call so a repeat call cannot add a second widget.
     */
    private var isInited: Boolean = false

    // 剧集选项配置
    private val freeSet = 20
    /**
     * Number of episodes that unlockFlowStart asks to unlock with each confirmation.
     */
    private val lockSet = 10
    private val adMode: DJXDramaUnlockAdMode = DJXDramaUnlockAdMode.MODE_SPECIFIC

    private val enableInfiniteScroll = true

    /**
     * Passed to the widget params as the string "-1".
     */
    private val fromGid: Int = -1

    companion object {
        private const val TAG = "DramaDetailActivity"

        /**
         * Static, so it is shared by every instance and must be set before the activity is created
         * to take effect.
         */
        var enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT

        /**
         * The result arrives asynchronously, and the activity is started only if the response has
         * at least one drama.
         */
        fun playDrama(id: Long,index : Int = 1){
            Log.e("ADD","DramaCustomDetailActivity 全屏播放热播")
            DJXSdk.service().requestDrama(listOf(id), object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onError(error: DJXError) {
                    Log.e(TAG, "playDrama onError: $error")
                }

                override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                    // 取请求到的短剧，从指定集数开始播放
                    data?.firstOrNull()?.let { result ->
                        result.index = index
                        // Static hand-off to the new activity; a later call overwrites an earlier
                        // one before it is read.
                        outerDrama = result
                        currentIndex = index
                        ActivityUtils.startActivity(DramaCustomDetailActivity::class.java)
                    }
                }
            })
        }
        /**
         * Episode preselected in the picker; only playDrama and a picker choice change it.
         */
        var currentIndex : Int = 0
        var outerDrama : DJXDrama? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_custom_detail)
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .init()

        drama = outerDrama
        outerDrama?.let {
            val dramaTitle = findViewById<TextView>(R.id.tvDramaTitle)
            SpanUtils.with(dramaTitle)
                .append("《"+it.title+"》")
                .append("全"+it.total+"集")
                .setForegroundColor(Color.parseColor("#A6FFFFFF"))
                .create()
            val indexTitle = findViewById<TextView>(R.id.tvDramaIndex)
            indexTitle?.text = "第${it.index}集"
        }

        // init is private and called only here, so if the SDK has not started at this point, no
        // widget is ever shown.
        if(DJXSdk.isStartSuccess()){
            init()
        }
    }

    private fun init() {
        if (isInited) {
            return
        }
        initWidget()
        // With a null drama, dpWidget stays null and no fragment or click listener is added, yet
        // isInited still becomes true.
        dpWidget?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, it.fragment).commit()
            findViewById<FrameLayout>(R.id.djx_drama_title_layout).setOnClickListener { v ->
                onTitleClick(this@DramaCustomDetailActivity, v)
            }
        }
        isInited = true
    }

    private fun initWidget() {
        // The unlock listener below is handed to the SDK, which calls it whenever a locked episode
        // is reached.
        val builder = DJXDramaDetailConfig.obtain(adMode, freeSet, object : IDJXDramaUnlockListener {
            override fun unlockFlowStart(
                drama: DJXDrama,
                unlockCallback: IDJXDramaUnlockListener.UnlockCallback,
                extra: Map<String, Any>?
            ) {
                DemoLog.d(TAG, "unlockFlowStart: map: $extra")
                // 不需要金币弹窗时，默认直接确认解锁
                unlockCallback.onConfirm(DJXDramaUnlockInfo(
                    dramaId = drama.id,
                    lockSet,
                    DJXDramaUnlockMethod.METHOD_AD,
                    false,
                    unlockModeType = DJXUnlockModeType.UNLOCKTYPE_CONTINUES
                ))
            }

            override fun unlockFlowEnd(
                drama: DJXDrama,
                errCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
                extra: Map<String, Any>?
            ) {
                // 解锁流程结束
                DemoLog.d(TAG, "unlockFlowEnd:  code: ${errCode?.name}, map: $extra")
            }

            override fun showCustomAd(
                drama: DJXDrama,
                customAdCallback: IDJXDramaUnlockListener.CustomAdCallback
            ) {
                DemoLog.d(TAG, "showCustomAd: $drama")
                // 参数 customAdCallback: 激励广告回调
                val r = DJXRewardAdResult(true)
                customAdCallback.onShow("1")
                customAdCallback.onRewardVerify(r)
            }
        })
        builder.infiniteScrollEnabled(enableInfiniteScroll)
        builder.listener(DefaultDramaListener(dramaDetailListener))
        builder.adListener(DefaultAdListener())
        builder.hideLikeButton(true)
        builder.hideFavorButton(true)
        builder.hideRewardDialog(true)
        builder.infiniteScrollEnabled(false)
        builder.hideBack(false, null)
        builder.hideTopInfo(true)
        builder.hideBottomInfo(true)
        builder.hideMore(true)
        builder.hideCellularToast(false)
        builder.setBottomOffset(5)
        drama?.let {
            // The widget opens at the drama's index, which playDrama set from its index argument.
            dpWidget = DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams.obtain(it.id,it.index, builder)
                    .fromGid(fromGid.toString())
                    .from(enterFrom)
            )
        }
    }

    /**
     * initWidget reads this before its declaration, and lazy defers creation until that first
     * access, when the activity already exists.
     */
    private val dramaDetailListener by lazy { DramaDetailListener(this) }

    /**
     * Drama 动作监听
     *
     */
    private class DramaDetailListener(private val activity: DramaCustomDetailActivity) : IDJXDramaListener {

        override fun onDramaChapterChange(index: Int, drama: DJXDrama, chapterId: String?) {
            DemoLog.d(TAG, "onDramaChapterChange: index $index chapterId $chapterId")
            // The widget index is zero-based, so index 0 shows as 第1集.
            activity.findViewById<TextView>(R.id.tvDramaIndex)?.text = "第${index + 1}集"
        }

        override fun onDramaChapterShow(index: Int, drama: DJXDrama, chapterId: String?, isVertical: Boolean) {
            DemoLog.d(TAG, "onDramaChapterShow index: $index chapterId: $chapterId isVertical $isVertical")
        }

        override fun onDramaBtnShow(
            index: Int,
            drama: DJXDrama,
            episodesBtn: Boolean,
            likeBtn: Boolean,
            collectionBtn: Boolean
        ) {
            DemoLog.d(TAG, "onDramaBtnShow index: $index episodesBtn: $episodesBtn likeBtn: $likeBtn collectionBtn $collectionBtn")
        }

        override fun onDramaBtnClick(index: Int, drama: DJXDrama, type: Int, isPositive: Boolean) {
            DemoLog.d(TAG, "onDramaBtnClick index: $index type: $type isPositive $isPositive ")
            // Only the episodes button is handled, and it opens the same picker as a tap on the
            // title area.
            when(type){
                IDJXDramaListener.DRAMA_BTN_TYPE_EPISODES -> {
                    activity.onTitleClick(activity, activity.findViewById(R.id.tvDramaTitle))
                }
            }
        }

        override fun onDramaChapterComplete(index: Int, drama: DJXDrama, chapterId: String?) {
            DemoLog.d(TAG, "onDramaChapterComplete: index $index chapterId $chapterId")
        }

        /**
         * Left empty; the SDK calls it during playback.
         */
        override fun onDramaProgress(chapterId: String?, total: Long, current: Long, percent: Int) {

        }

        override fun onVideoVolumeChange(volume: Int) {
        }

        override fun onVideoSpeedChange(preSpeed: Float, speed: Float) {
        }

        override fun onDramaSwitchScreen(from: Int, to: Int) {
        }

        override fun onDramaCardClick(clickItemView: View?) {

        }
    }

    /**
     * 处理剧集选集按钮点击事件
     * @param view View
     */
    private fun onTitleClick(activity: DramaCustomDetailActivity, view: View?) {
        // The picker needs the full drama data, so nothing is shown before playDrama has stored a
        // drama.
        val drama = outerDrama ?: return
        LogicUtil.showDramaEpisodeDlg(
            activity,
            drama.id,
            drama.title,
            currentIndex,
            drama.total,
            drama.coverImage
        ) { index ->
            // 切换到选中的集数
            currentIndex = index
            // The widget switches episodes, and the next onDramaChapterChange callback updates the
            // index label.
            activity.dpWidget?.setCurrentDramaIndex(index)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the widget's SDK resources; it is null when no drama was available.
        dpWidget?.destroy()
    }

}
