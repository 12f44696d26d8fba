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

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {

    companion object {
        /**
         * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException,
         * so it must be set before a promotion click.
         */
        private lateinit var gFromPlayDetail: String  //播放详情
    }

    //region
    protected lateinit var mRcySource: RecyclerView
    protected var sourceWeightAdapter: PlatformAdapter? = null
    //endregion

    //region Ui
    protected lateinit var mIvMallSlide: ImageView


    //endregion
    /**
     * 加载影片详情信息
     *
     * @param videoId
     */
    protected fun loadVideoDetailInfo(videoId: String?) {
        //播放源权重需要重新加载时，先重新加载权重，再加载影片详情
        if (QuickGlobApplication.getInstance().isSourceWeightNeedReLoad) {
            Api.getApiService()
                .getEnabledSourceWeight(ProtocolAddress.ENABLED_SOURCE_LIST)//重新加载权重数据
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { s: ResponseBody ->
                    val str = s.string()
                    if (!CollectionUtils.isEmpty(str)) {
                        try {
                            val jsonObject = JSONObject(str)
                            val webPlays = jsonObject.optJSONArray("play")
                            if (!CollectionUtils.isArrayEmpty(webPlays)) {
                                val len = webPlays.length()
                                for (i in 0 until len) {
                                    val jsonObject1 = webPlays.optJSONObject(i)
                                    val sourceWeight = QuickSourceWeight()
                                    sourceWeight.id = jsonObject1.optInt("id")
                                    sourceWeight.name = jsonObject1.optString("name")
                                    sourceWeight.sequence = jsonObject1.optInt("sequence")
                                    sourceWeight.download_order = jsonObject1.optInt("downloadOrder")

                                    sourceWeight.webplay_order = jsonObject1.optInt("webPlayOrder")

                                    sourceWeight.appName = jsonObject1.optString("app_name")
                                    sourceWeight.webplay = jsonObject1.optInt("webPlay")
                                    sourceWeight.androidWebType = jsonObject1.optInt("androidWebType")
                                    sourceWeight.webtype = jsonObject1.optInt("webType")

                                    sourceWeight.image = jsonObject1.optString("image")
                                    sourceWeight.hand_play = jsonObject1.optInt("handPlay")
                                    sourceWeight.player_type = jsonObject1.optInt("playerType")

                                    sourceWeight.half_screen = jsonObject1.optInt("halfScreen")

                                    // All three User-Agent objects are parsed before any field is
                                    // assigned. If any one is missing or invalid (JSONObject("")
                                    // throws), none of the three is set, but the weight is still
                                    // stored.
                                    try {
                                        val objectH5 = JSONObject(jsonObject1.optString("androidH5"))
                                        val objectPad = JSONObject(jsonObject1.optString("androidPad"))
                                        val objectPc = JSONObject(jsonObject1.optString("androidPc"))
                                        sourceWeight.androidH5 = objectH5.optString("User-Agent")
                                        sourceWeight.androidPad = objectPad.optString("User-Agent")
                                        sourceWeight.androidPc = objectPc.optString("User-Agent")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    val priorityMaps = QuickGlobApplication.getInstance().sourceWeights
                                    // Keyed by the id as a string, so an id seen again replaces
                                    // the earlier entry. Entries absent from this response stay in
                                    // the map.
                                    priorityMaps[sourceWeight.id.toString()] = sourceWeight //加入/更新权重信息
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    //获取影片详情信息
                    Api.getApiService().getVideoDetailInfo(String.format(ProtocolAddress.VIDEO_DETAIL, videoId ?: ""))
                }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickVideoPlayBean?>() {
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Retry only once. The first failure sets repeated and reloads; once
                        // repeated is true, a failure shows the error layout, hides the
                        // recommendations and passes null to handleVideoInfo.
                        if (repeated) {
                            mVideoPlayEmptyView.showErrorLayout(true)
                            findViewById<RecyclerView>(R.id.recycler_view_video_recommend).gone()
                            handleVideoInfo(null)
                        } else {
                            repeated = true
                            // The retry re-enters this method, so if the weight reload flag is
                            // still set, it reloads the source weights again.
                            loadVideoDetailInfo(videoId)
                        }
                    }

                    override fun onSuccess(o: QuickVideoPlayBean?) {
                        if (o != null) {
                            val imgList: MutableList<String> = ArrayList()
                            val img = o.image
                            imgList.add(img)
                            // The image list is replaced by a one-item list holding the main
                            // image.
                            o.imageList = imgList
                            o.sourceWeights = QuickVideoPlayBean.getSourceWeight(
                                o.categoryId,
                                o.sourcePeriodInfoV2,
                                o.webPlay == 1
                            )
                            mVideoCategoryId = o.categoryId
                            mVideoId = o.id
                            mVideoPlayBean = o
                            processSourceSequence()
                            handleVideoInfo(o)
                        }
                        // The error layout is hidden even when the bean is null. The
                        // recommendation list is shown only for a non-null bean.
                        mVideoPlayEmptyView.showErrorLayout(false)
                        val recommendRv =
                            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
                        recommendRv.changeVisible(o != null)
                    }
                })
        } else {
            Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean?>() {


                override fun onSuccess(bean: QuickVideoPlayBean?) {
                    if (bean != null) {
                        mVideoCategoryId = bean.categoryId // 设置视频类别Id
                        mVideoId = bean.id // 设置当前视频id
                        mVideoPlayBean = bean //设置对象
                        processSourceSequence() //播放顺序处理
                        handleVideoInfo(bean) //处理
                    }
                    mVideoPlayEmptyView.showErrorLayout(false)
                    val recommendRv = findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
                    recommendRv.changeVisible(bean != null)
                }


                override fun onError(msg: String) {
                    if (repeated) {
                        mVideoPlayEmptyView.showErrorLayout(true)
                        findViewById<RecyclerView>(R.id.recycler_view_video_recommend).gone()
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
     * 处理源列表
     */
    protected open fun processSourceList(bean: QuickVideoPlayBean) {
        // Excluded sources are removed before the empty check. If nothing is left, the early
        // return also skips setting web_play_button_show.
        bean.sourceWeights = QuickSourceWeight.exclude(bean.sourceWeights)
        if (ObjectUtils.isEmpty(bean.sourceWeights)) {
            // 视频无平台
            mRcySource.visibility = View.GONE
            findViewById<TextView>(R.id.tvNoPlatform).visibility = View.VISIBLE
            return
        }
        val json = MMKVManager.getInstance().getString("priority_source_seq", "[]")
        val priorityList = GsonUtils.fromJson(json, Any::class.java)
        // A non-null result from the cloud priority list decides the order. Otherwise sources with
        // a bigVipEntrance sort first: intro1 = true and intro2 = false gives 0 - 1 = -1, so p1
        // comes first. Ties return 0, and the stable sort keeps their order.
        bean.sourceWeights.sortWith { p1: QuickSourceWeight, p2: QuickSourceWeight ->
            val result = QuickVideoPlayBean.checkNetConfigPriority(priorityList, p1, p2)
            // 云端配置的优先级最高
            result?.let { return@sortWith it }
            val hasIntro1 = ObjectUtils.isNotEmpty(GsonUtils.fromJson(p1.bigVipEntrance, Any::class.java))
            val hasIntro2 = ObjectUtils.isNotEmpty(GsonUtils.fromJson(p2.bigVipEntrance, Any::class.java))
            // 有会员权益介绍的会排在最前
            return@sortWith (if (hasIntro2) 1 else 0) - if (hasIntro1) 1 else 0
        }
        // Only the first source after sorting is checked. A cloud priority can put a source
        // without an entrance first.
        val hasGoodsBigVip = ObjectUtils.isNotEmpty(
            GsonUtils.fromJson(
                bean.sourceWeights[0].bigVipEntrance,
                Any::class.java
            )
        ) || LogicUtil.isGotoPlayAndPopWindow()
        mReceiverGroup.getGroupValue().putBoolean("web_play_button_show", hasGoodsBigVip)
        if (hasGoodsBigVip) {
            UmengEvent.commonStatistics(
                "shop_goods_details_play_button_show", "show", "show"
            )
        }
        mRcySource.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNoPlatform).visibility = View.GONE
        // The adapter, layout manager and click listener are created on the first call only. Later
        // calls only swap the list.
        if (sourceWeightAdapter == null) {
            sourceWeightAdapter = PlatformAdapter(bean.sourceWeights)
            mRcySource.layoutManager =
                WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mRcySource.isNestedScrollingEnabled = false
            mRcySource.adapter = sourceWeightAdapter
            sourceWeightAdapter?.setOnItemClickListener { _, _, i ->
                val sourceWeight = bean.sourceWeights[i]
                switchSource(true, i, sourceWeight) //开始播放
                UmengEvent.commonStatistics(
                    "shop_goods_details_count_source_click",
                    "sourceclick",
                    sourceWeight.name
                )
            }
        } else {
            sourceWeightAdapter!!.setList(bean.sourceWeights)
        }
    }

    protected fun processProductRegion() {
        val jsonString = MMKVManager.getInstance().getString("MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW", "{}")

        val anyObject = GsonUtils.fromJson(jsonString, Any::class.java)

        // The poster config is looked up by the current source id as a string.
        val map = JU.m<LinkedTreeMap<*, *>>(anyObject, mCurrentSourceWeight.id.toString())

        // With no config or with children mode on, the return also skips the slide animation, the
        // click region and the show event.
        if (ObjectUtils.isEmpty(map) || SpManager.isChildrenModeOpen()) {
            mVipProductIv.gone()
            return
        }
        mVipProductIv.visible()

        val image = JU.s(map, "image")

        GlideUtil.loadImage4Corner(this, image, mVipProductIv, true, 8)

        mIvMallSlide.visible()
        val ivMallSlide = mIvMallSlide
        // The 1000 ms delay lets the views get their measured widths. The slide runs from -width
        // of the slide image to the product width plus its own width.
        ivMallSlide.postDelayed({
                translationX( ivMallSlide, ivMallSlide,  -ivMallSlide.width.toFloat(),(mVipProductIv.width + ivMallSlide.width).toFloat())
            }, 1000
        )
        mViewClickRegion.post {
            val config = LogicUtil.getCommonConfig("clickRegion")
            val region = config.split(",")
            // clickRegion holds four fractions: left, top, right, bottom. For example, width 400
            // with "0.1,0,0.9,1" gives left and right margins of 40 and top and bottom margins of
            // 0. Any other count of parts leaves the margins unchanged, and they apply only to
            // ConstraintLayout params.
            if (region.size == 4) {
                val width = mViewClickRegion.width
                val height = mViewClickRegion.height
                val layoutParams = mViewClickRegion.layoutParams
                val params = if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams
                } else null
                params?.apply {
                    leftMargin = (width * Util.parserDouble(region[0])).toInt()
                    topMargin = (height * Util.parserDouble(region[1])).toInt()
                    rightMargin = (width * (1 - Util.parserDouble(region[2]))).toInt()
                    bottomMargin = (height * (1 - Util.parserDouble(region[3]))).toInt()
                }
            }
        }
        UmengEvent.commonStatistics(
            "shop_goods_details_promotion_count_show", "show", JU.s(map, "categName")
        )
        mViewClickRegion.setOnClickListener {
            BuyMemberActivity.Obj.action(map, gFromPlayDetail)
            UmengEvent.commonStatistics(
                "shop_goods_details_promotion_count_click", "click", JU.s(map, "categName")
            )
        }
    }

    /**
     * Each call starts a 2000 ms animation and posts itself again after 2000 ms, so the slide
     * repeats for as long as the view runs its posted callbacks.
     */
    private fun translationX(
        view: ImageView, ivTranX: ImageView, from: Float, to: Float
    ) {
        val moveEven = ObjectAnimator.ofFloat(view, "translationX", from, to).apply {
            duration = 2000
        }
        moveEven.start()
        val delay: () -> Unit = {
            translationX(view, ivTranX, from, to)
        }
        // Each round replaces the tag with the newly posted runnable, so the pending callback can
        // be read from the view.
        ivTranX.tag = delay
        ivTranX.postDelayed(delay, 2000)
    }

    /**
     * 统计播放次数接口回调
     */
    private inner class ReportPlayObserver : BaseObserver<String?>() {
        /**
         * The play count report's result and failure are both ignored.
         */
        override fun onSuccess(responseBody: String?) {
            // 播放次数统计接口
        }

        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
            //播放次数统计接口
        }
    }

    /**
     * 影片播放次数上报
     */
    private fun reportPlay() {
        //播放次数统计接口
        Api.getApiService().getStringOfUrl(String.format(ProtocolAddress.VIDEO_VISIT, mVideoId))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportPlayObserver())
    }
}
