package cn.ralsavo.android.activity.player

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.PlatformAdapter
import cn.ralsavo.android.adapter.QuickTrailerListAdapter
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.util.gone
import com.blankj.utilcode.util.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {
    //平台列表适配器
    protected var sourceWeightAdapter: PlatformAdapter? = null
    //预告适配器
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter
    protected lateinit var mTvVideoTitle: AppCompatTextView
    protected lateinit var mTvVideoType: AppCompatTextView
    //简介
    protected lateinit var mTvVideoDescription: AppCompatTextView
    protected lateinit var mConstraintRecommend: ConstraintLayout
    protected lateinit var mConstraintEpisode: ConstraintLayout
    protected lateinit var mRecyclerViewVideoTrailer: RecyclerView
    /**剧集列表引用*/
    protected lateinit var mRecyclerViewVideoEpisode: RecyclerView
    /**花絮*/
    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView
    /**当前剧集，‘告诉’用户更新到哪里了*/
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    /**海报、缩略图*/
    protected lateinit var mIvVideoThumb: AppCompatImageView
    protected lateinit var mIvVideoFavor: AppCompatImageView
    protected lateinit var mTvVideoNewEpisode2: AppCompatTextView
    //广告容器
    protected lateinit var mNativeAdContainer: FrameLayout
    /**是否已重复请求过接口，失败时只重试一次*/
    protected var repeated = false
    var isRcommendRepeated = false

    protected fun loadVideoDetailInfo(videoId: String?) {
        // The source-weight list is reloaded only when the application reports it stale. Otherwise
        // the detail is loaded on its own.
        if (QuickGlobApplication.getInstance().isSourceWeightNeedReLoad()) {
            Api.getApiService().getEnabledSourceWeight(ProtocolAddress.ENABLED_SOURCE_LIST)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { responseBody: ResponseBody ->
                    val resp = responseBody.string()
                    if (!CollectionUtils.isEmpty(resp)) {
                        // Any exception here drops the rest of the array. Entries already put into
                        // the map stay there.
                        try {
                            val jsonObject = JSONObject(resp)
                            val jsonArray = jsonObject.optJSONArray("play")
                            if (!CollectionUtils.isArrayEmpty(jsonArray)) {
                                val length = jsonArray.length()
                                for (i in 0 until length) {
                                    val json = jsonArray.optJSONObject(i)
                                    val sourceWeight = QuickSourceWeight()
                                    // The map is keyed by this id, so a later entry with the same
                                    // id replaces an earlier one.
                                    sourceWeight.id = json.optInt("id")
                                    sourceWeight.name = json.optString("name")
                                    sourceWeight.sequence = json.optInt("sequence")
                                    sourceWeight.download_order = json.optInt("downloadOrder")
                                    sourceWeight.webplay_order = json.optInt("webPlayOrder")
                                    sourceWeight.appName = json.optString("app_name")
                                    sourceWeight.webplay = json.optInt("webPlay")
                                    sourceWeight.androidWebType = json.optInt("androidWebType")
                                    sourceWeight.webtype = json.optInt("webType")
                                    sourceWeight.image = json.optString("image")
                                    sourceWeight.hand_play = json.optInt("handPlay")
                                    sourceWeight.player_type = json.optInt("playerType")
                                    sourceWeight.half_screen = json.optInt("halfScreen")
                                    // A missing androidH5, androidPad or androidPc makes optString
                                    // return "", and JSONObject("") throws. The remaining
                                    // User-Agent fields are then skipped, but the entry is still
                                    // stored.
                                    try {
                                        val androidH5Json = JSONObject(json.optString("androidH5"))
                                        val androidPadJson = JSONObject(json.optString("androidPad"))
                                        val androidPcJson = JSONObject(json.optString("androidPc"))
                                        sourceWeight.androidH5 = androidH5Json.optString("User-Agent")
                                        sourceWeight.androidPad = androidPadJson.optString("User-Agent")
                                        sourceWeight.androidPc = androidPcJson.optString("User-Agent")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    //平台存入map，key为平台id
                                    QuickGlobApplication.getInstance().getSourceWeights().put(sourceWeight.id.toString(), sourceWeight)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The detail request runs even when the source list is empty or fails to
                    // parse, because those parse errors are caught above.
                    return@flatMap Api.getApiService().getVideoDetailInfo(
                        String.format(
                            ProtocolAddress.VIDEO_DETAIL, videoId ?: ""
                        )
                    )
                }.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickVideoPlayBean>() {
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Retry once. The flag is set on the first failure and nothing here resets
                        // it, so every later failure in this activity goes straight to the error
                        // layout.
                        if (repeated) {
                            getMVideoPlayEmptyView().showErrorLayout(true)
                            findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                                gone()
                            }

                            handleVideoInfo(null)
                        } else {
                            repeated = true
                            // A retry re-runs the whole method, so the source-weight list is
                            // fetched again if the reload check still holds.
                            loadVideoDetailInfo(videoId)
                        }
                    }

                    override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                        if (videoPlayBean != null) {
                            // The image list holds a single entry, the bean's main image.
                            val imageList: MutableList<String> = ArrayList()
                            imageList.add(videoPlayBean.image)
                            videoPlayBean.imageList = imageList
                            // Only webPlay == 1 counts as web play. Any other value, including 0,
                            // does not.
                            val webPlay = videoPlayBean.webPlay == 1
                            videoPlayBean.sourceWeights = QuickVideoPlayBean.getSourceWeight(
                                videoPlayBean.categoryId, videoPlayBean.sourcePeriodInfoV2,
                                webPlay
                            )
                            mVideoCategoryId = videoPlayBean.categoryId
                            mVideoId = videoPlayBean.id
                            mVideoPlayBean = videoPlayBean
                            // mVideoPlayBean and the id fields are assigned before
                            // processSourceSequence() and handleVideoInfo() are called.
                            processSourceSequence()
                            handleVideoInfo(videoPlayBean)
                        }
                        // A null bean still hides the error layout, but the recommend list is
                        // hidden.
                        getMVideoPlayEmptyView().showErrorLayout(false)
                        findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                            changeVisible(videoPlayBean != null)
                        }

                    }
                })
        } else {
            // The cached path does not build imageList or sourceWeights here, unlike the reload
            // path above.
            Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean?>() {
                override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                    if (videoPlayBean != null) {
                        mVideoCategoryId = videoPlayBean.categoryId
                        mVideoId = videoPlayBean.id
                        mVideoPlayBean = videoPlayBean
                        processSourceSequence()
                        handleVideoInfo(videoPlayBean)
                    }
                    getMVideoPlayEmptyView().showErrorLayout(false)
                    findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                        changeVisible(videoPlayBean != null)
                    }

                    // Index guard. When the bean was null, mVideoPlayBean still holds the earlier
                    // value, so the update text comes from that one.
                    if (mCurrentSourceIndex < mVideoPlayBean.sourceWeights.size) {
                        mTvVideoNewEpisode.text =
                            mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)
                        // With a release date, the second label reads as the date, a space, then
                        // the update text. Without one, both labels show the same update text.
                        if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) mTvVideoNewEpisode2.text =
                            "${mVideoPlayBean.releaseDate} ${
                                mVideoPlayBean.videoPartUpdateInfo(
                                    mCurrentSourceIndex
                                )
                            }" else mTvVideoNewEpisode2.text =
                            mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)
                    }
                }

                override fun onError(errMsg: String) {
                    // Same retry-once rule as onFailure above.
                    if (repeated) {
                        getMVideoPlayEmptyView().showErrorLayout(true)
                        findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                            gone()
                        }
                        handleVideoInfo(null)
                    } else {
                        repeated = true
                        loadVideoDetailInfo(videoId)
                    }
                }
            })
        }
    }
}
