package cn.ralsavo.android.activity.player

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.pay.BuyMemberActivity
import cn.ralsavo.android.adapter.PlatformAdapter
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.WrapContentLinearLayoutManager
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Player screen that loads video detail, orders the source list and shows a per-source promotion
 * poster.
 */
abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {

    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView
    protected var sourceWeightAdapter: PlatformAdapter? = null
    /**
     * Set after the first failed detail load so that at most one retry is made.
     */
    protected var repeated = false
    var isRcommendRepeated = false
    protected lateinit var mRcySource: RecyclerView
    protected lateinit var mIvMallSlide: ImageView
    companion object {
        private const val gFromPlayDetail = ""
    }

    /**
     * Source weights are fetched first only when the application marks them for reload. The detail
     * request follows in the same chain. Otherwise the detail is loaded directly.
     */
    protected fun loadVideoDetailInfo(videoId: String?) {
        // 获取在线源, 将源包装到全局变量, 加载视频详情
        if (QuickGlobApplication.getInstance().isSourceWeightNeedReLoad) {
            Api.getApiService()
                .getEnabledSourceWeight(ProtocolAddress.ENABLED_SOURCE_LIST)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .flatMap { responseBody: ResponseBody ->

                    val jsonSourceWeight = responseBody.string()

                    if (!CollectionUtils.isEmpty(jsonSourceWeight)) {

                        // 包装源配置到源集合
                        try {

                            val jsonObject = JSONObject(jsonSourceWeight)

                            val jsonArraySource = jsonObject.optJSONArray("play")

                            if (!CollectionUtils.isArrayEmpty(jsonArraySource)) {
                                for (i in 0 until jsonArraySource.length()) {

                                    val jsonObjectSource = jsonArraySource.optJSONObject(i)

                                    val sourceWeight = QuickSourceWeight()

                                    sourceWeight.id = jsonObjectSource.optInt("id")
                                    sourceWeight.name = jsonObjectSource.optString("name")
                                    sourceWeight.sequence = jsonObjectSource.optInt("sequence")
                                    sourceWeight.download_order =
                                        jsonObjectSource.optInt("downloadOrder")
                                    sourceWeight.webplay_order =
                                        jsonObjectSource.optInt("webPlayOrder")
                                    sourceWeight.appName = jsonObjectSource.optString("app_name")
                                    sourceWeight.webplay = jsonObjectSource.optInt("webPlay")
                                    sourceWeight.androidWebType =
                                        jsonObjectSource.optInt("androidWebType")
                                    sourceWeight.webtype = jsonObjectSource.optInt("webType")
                                    sourceWeight.image = jsonObjectSource.optString("image")
                                    sourceWeight.hand_play = jsonObjectSource.optInt("handPlay")
                                    sourceWeight.player_type = jsonObjectSource.optInt("playerType")
                                    sourceWeight.half_screen = jsonObjectSource.optInt("halfScreen")

                                    // All three user-agent fields are assigned only after all
                                    // three objects parse. A missing or malformed key therefore
                                    // leaves all three unset for this source, while its other
                                    // fields are kept.
                                    try {
                                        val jsonObjectAndroidH5 =
                                            JSONObject(jsonObjectSource.optString("androidH5"))
                                        val jsonObjectAndroidPad =
                                            JSONObject(jsonObjectSource.optString("androidPad"))
                                        val jsonObjectAndroidPc =
                                            JSONObject(jsonObjectSource.optString("androidPc"))

                                        sourceWeight.androidH5 =
                                            jsonObjectAndroidH5.optString("User-Agent")
                                        sourceWeight.androidPad =
                                            jsonObjectAndroidPad.optString("User-Agent")
                                        sourceWeight.androidPc =
                                            jsonObjectAndroidPc.optString("User-Agent")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    val sourceWeights = QuickGlobApplication.getInstance()
                                        .sourceWeights
                                    // Keyed by the id as a string, so a later entry with the same
                                    // id replaces the earlier one. A missing "id" reads as 0, like
                                    // every absent optInt field.
                                    sourceWeights[sourceWeight.id.toString()] = sourceWeight
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // 获取视频详情

                    Api.getApiService()
                        .getVideoDetailInfo(
                            String.format(
                                ProtocolAddress.VIDEO_DETAIL,
                                videoId ?: ""
                            )
                        )
                }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    BaseObserver<QuickVideoPlayBean?>() {
                    // The first failure retries the whole load once. A second failure shows the
                    // error layout, hides the recommendations and passes null to handleVideoInfo.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        if (repeated) {
                            mVideoPlayEmptyView.showErrorLayout(true)
                            val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                            viewById.gone()
                            handleVideoInfo(null)
                        } else {
                            repeated = true
                            loadVideoDetailInfo(videoId)
                        }
                    }

                    // A null bean still clears the error layout, but it hides the recommendations
                    // and skips handleVideoInfo.
                    override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                        if (null != videoPlayBean) {
                            val list: MutableList<String> = ArrayList()
                            // The image list is replaced with a single entry, the cover image.
                            list.add(videoPlayBean.image)
                            videoPlayBean.imageList = list
                            // Source weights are rebuilt from the category, the period info and
                            // whether webPlay equals 1.
                            videoPlayBean.sourceWeights = QuickVideoPlayBean.getSourceWeight(
                                videoPlayBean.categoryId,
                                videoPlayBean.sourcePeriodInfoV2,
                                videoPlayBean.webPlay == 1
                            )
                            mVideoCategoryId = videoPlayBean.categoryId
                            mVideoId = videoPlayBean.id
                            mVideoPlayBean = videoPlayBean
                            processSourceSequence()
                            handleVideoInfo(videoPlayBean)
                        }
                        mVideoPlayEmptyView.showErrorLayout(false)
                        val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                        viewById.changeVisible(null != videoPlayBean)
                    }
                })
        } else {
            Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean?>() {
                override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                    if (null != videoPlayBean) {
                        mVideoCategoryId = videoPlayBean.categoryId
                        mVideoId = videoPlayBean.id
                        mVideoPlayBean = videoPlayBean
                        processSourceSequence()
                        handleVideoInfo(videoPlayBean)
                    }
                    mVideoPlayEmptyView.showErrorLayout(false)
                    val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                    viewById.changeVisible(null != videoPlayBean)
                }

                // Same single-retry rule as the network path, shared through the repeated flag.
                override fun onError(errMsg: String) {
                    if (repeated) {
                        mVideoPlayEmptyView.showErrorLayout(true)
                        val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                        viewById.gone()
                        handleVideoInfo(null)
                    } else {
                        repeated = true
                        loadVideoDetailInfo(videoId)
                    }
                }
            })
        }
    }

    /**
     * Excluded sources are dropped before anything is shown. An empty result hides the source
     * list, shows the no-platform text, and returns before the priority config is read.
     */
    protected open fun processSourceList(videoPlayBean: QuickVideoPlayBean) {
        videoPlayBean.sourceWeights = QuickSourceWeight.exclude(videoPlayBean.sourceWeights)
        if (ObjectUtils.isEmpty(videoPlayBean.sourceWeights)) {
            mRcySource.visibility = View.GONE
            val tvNoTranscoding = this.findViewById<TextView>(R.id.tvNoPlatform)
            tvNoTranscoding.visibility = View.VISIBLE
            return
        }
        val mmkVManager = MMKVManager.getInstance()
        // With no stored priority, an empty JSON array is parsed.
        val priorityResult = mmkVManager!!.getString("priority_source_seq", "[]")
        val sequence = GsonUtils.fromJson(
            priorityResult, Any::class.java
        )
        // A result from the network priority config decides the order when it is non-null.
        // Otherwise a source whose bigVipEntrance parses to something non-empty sorts before one
        // whose does not (-1 puts o1 first). Ties keep their current order.
        videoPlayBean.sourceWeights.sortWith { o1: QuickSourceWeight, o2: QuickSourceWeight ->
            QuickVideoPlayBean.checkNetConfigPriority(sequence, o1, o2)?.let { return@sortWith it }
            return@sortWith (if (ObjectUtils.isNotEmpty(
                    GsonUtils.fromJson(
                        o2.bigVipEntrance,
                        Any::class.java
                    )
                )
            ) 1 else 0) - if (ObjectUtils.isNotEmpty(GsonUtils.fromJson(o1.bigVipEntrance, Any::class.java))) 1 else 0
        }
        mRcySource.visibility = View.VISIBLE
        val tvNoTranscoding = this.findViewById<TextView>(R.id.tvNoPlatform)
        tvNoTranscoding.visibility = View.GONE
        // The adapter and layout manager are created on the first call only. Later calls just
        // replace the adapter's list.
        if (null == sourceWeightAdapter) {
            sourceWeightAdapter = PlatformAdapter(videoPlayBean.sourceWeights)
            mRcySource.layoutManager =
                WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mRcySource.isNestedScrollingEnabled = false
            mRcySource.adapter = sourceWeightAdapter

            sourceWeightAdapter?.setOnItemClickListener { _, _, position ->
                val sourceWeight = videoPlayBean.sourceWeights[position]
                switchSource(true, position, sourceWeight)
                UmengEvent.commonStatistics(
                    "shop_goods_details_count_source_click",
                    "sourceclick",
                    sourceWeight.name
                )
            }
        } else {
            sourceWeightAdapter?.setList(videoPlayBean.sourceWeights)
        }
    }

    protected fun processProductRegion() {
        val result = MMKVManager.getInstance()
            .getString("MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW", "{}")
        val object1 = GsonUtils.fromJson(
            result, Any::class.java
        )
        val resultMap: LinkedTreeMap<*, *>? = JU.m(
            object1,
            mCurrentSourceWeight.id.toString()
        )
        // The poster config is looked up by the current source id. With no entry, or with children
        // mode on, the poster is hidden and no animation, click region or statistics are set up.
        if (ObjectUtils.isEmpty(resultMap) || SpManager.isChildrenModeOpen()) {
            mVipProductIv.gone()
            return
        }
        mVipProductIv.visible()
        GlideUtil.loadImage4Corner(
            this,
            JU.s(resultMap, "image"),
            mVipProductIv,
            true,
            8
        )
        val ivTranX = mIvMallSlide
        ivTranX.visible()
        // Start after a 1000 ms delay so both image views have been laid out and report real
        // widths. For an icon 40 px wide beside a 300 px poster, it slides from -40 to 340, which
        // is fully out on the left to past the poster's right edge.
        ivTranX.postDelayed({
            translationX(
                ivTranX,
                ivTranX,
                -ivTranX.width.toFloat(),
                (mVipProductIv.width + ivTranX.width).toFloat()
            )
        }, 1000)
        // Post so the width and height are measured. The config holds fractions for the left, top,
        // right and bottom edges. With "0.1,0.2,0.9,0.8" on a 400×200 view, the margins are left
        // 40, top 40, right 40 and bottom 40. Any count other than four values, or params that are
        // not ConstraintLayout ones, leaves the margins unchanged.
        mViewClickRegion.post {
            val s = LogicUtil.getCommonConfig("clickRegion")
            val split = s.split(",").toTypedArray()
            if (split.size == 4) {
                val width = mViewClickRegion.width
                val height = mViewClickRegion.height
                val layoutParams = mViewClickRegion.layoutParams
                val layoutParams1 =
                    if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
                layoutParams1?.let {
                    it.leftMargin = (width * Util.parserDouble(split[0])).toInt()
                    it.topMargin = (height * Util.parserDouble(split[1])).toInt()
                    it.rightMargin =
                        (width * (1f - Util.parserDouble(split[2]))).toInt()
                    it.bottomMargin =
                        (height * (1f - Util.parserDouble(split[3]))).toInt()
                }
            }
        }
        UmengEvent.commonStatistics(
            "shop_goods_details_promotion_count_show",
            "show",
            JU.s(resultMap, "categName")
        )
        mViewClickRegion.setOnClickListener {
            val obj = BuyMemberActivity.Obj
            // resultMap is non-empty here, since the check above returned otherwise.
            obj.action(resultMap!!, gFromPlayDetail)
            UmengEvent.commonStatistics(
                "shop_goods_details_promotion_count_click",
                "click",
                JU.s(resultMap, "categName")
            )
        }
    }

    private fun translationX(view: ImageView, ivTranX: ImageView, start: Float, end: Float) {
        val animator = ObjectAnimator.ofFloat(view, "translationX", start, end)
        animator.duration = 2000
        animator.start()
        // 动画结束后循环播放
        val run = { translationX(view, ivTranX, start, end) }
        ivTranX.tag = run
        ivTranX.postDelayed(run, 2000)
    }

    /**
     * 上报播放
     */
    private fun reportPlay() {
        // Fire-and-forget visit report. Both the result and any failure are ignored.
        Api.getApiService()
            .getStringOfUrl(String.format(ProtocolAddress.VIDEO_VISIT, mVideoId))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody?>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}

                override fun onSuccess(responseBody: ResponseBody?) {}
            })
    }

}
