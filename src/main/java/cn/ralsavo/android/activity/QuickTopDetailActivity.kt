/*
 * Shows one ranking list: the first page of up to 20 videos for a category, with an optional
 * video-type filter. actionTopDetail puts categoryId, titleName and videoTypeName into the intent.
 * initView reads them, sets the title and builds the adapter, and it must run before loadTopList,
 * which uses those fields. The request result fills the adapter and switches the empty or error
 * view. Tapping a row opens the PPTV browser for official entries and the general player for the
 * rest.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickAlbumDetailListAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

/**
 * 排行详情
 */
class QuickTopDetailActivity : BaseAbstractActivity() {

    /**
     * Built in initView with an empty list. loadTopList's success callback replaces its contents.
     */
    lateinit var topDetailAdapter: QuickAlbumDetailListAdapter
    private lateinit var categoryId: String
    private lateinit var videoTypeName: String

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        loadTopList()
    }

    /**
     * Example: categoryId "5" with an empty videoTypeName gives VIDEO_PLAY_BEAN_LIST +
     * "?length=20&pageNum=1&categoryId=5&trailer=15&recommend=0&hot=0&order=0". Values are
     * appended as given.
     */
    private fun loadTopList() {
        val sb = StringBuffer(ProtocolAddress.VIDEO_PLAY_BEAN_LIST)
        sb.append("?length=").append(20)
        sb.append("&pageNum=").append(1)
        sb.append("&categoryId=").append(categoryId)
        sb.append("&trailer=15&recommend=0&hot=0&order=0")
        // The videoType parameter is added only when the name is not empty.
        val videoTypeNameLen = if (videoTypeName.isEmpty()) "" else ("&videoType=" + videoTypeName)
        sb.append(videoTypeNameLen)
        showLoading()

        Api.getVideoPlayBeanList(sb.toString(),
            object : Api.CommonCallback<List<QuickVideoPlayBean>?> {
                override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                    hideLoading()
                    topDetailAdapter.setList(videoPlayBeans)
                    val mEmptyView = findViewById<QuickEmptyView>(R.id.mAlbumListEmptyView)
                    // The empty layout is shown for a null or empty result, and the list still
                    // receives the same value.
                    mEmptyView.showEmptyLayout(videoPlayBeans==null || videoPlayBeans.isEmpty())
                }

                override fun onError(errMsg: String?) {
                    hideLoading()
                    val mEmptyView = findViewById<QuickEmptyView>(R.id.mAlbumListEmptyView)
                    mEmptyView.showErrorLayout(true)
                }
            })
    }

    private fun initView() {
        // A missing extra is null, and null.toString() gives the text "null". A missing
        // videoTypeName would therefore be non-empty and add "&videoType=null".
        categoryId = intent.getStringExtra("categoryId").toString()
        videoTypeName = intent.getStringExtra("videoTypeName").toString()

        findViewById<QuickTopTitleView>(R.id.albumTopTitleView)
            .setTopTitle(intent.getStringExtra("titleName"))

        //设置布局管理器
        topDetailAdapter = QuickAlbumDetailListAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.mAlbumDetailRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mAlbumDetailRecyclerView)
            .setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.mAlbumDetailRecyclerView).setAdapter(topDetailAdapter)
        findViewById<QuickTopTitleView>(R.id.albumTopTitleView).setTopBackState(true)
        findViewById<QuickTopTitleView>(R.id.albumTopTitleView).setOnLeftClickListener(this)

        //item点击事件
        topDetailAdapter.setOnItemClickListener { adapter, view, i ->
            val bean: QuickVideoPlayBean = topDetailAdapter.data[i]
            // Official entries go to the PPTV browser with a bottom-slide animation, carrying the
            // VIP flag, the whole bean and the source label.
            if (QuickVideoPlayBean.isPPOfficcal(bean)){
                //说明是Pptv官方的
                val intent = Intent(mContext, QuickVideoBrowserPptvActivity::class.java)
                intent.putExtra("isVip", LogicUtil.judgeIsVip(bean))
                intent.putExtra("video_bean", bean)
                intent.putExtra("play_place", "排行详情")
                val options = ActivityOptionsCompat.makeCustomAnimation(
                    mContext,
                    R.anim.v3_bottomview_anim_enter,
                    R.anim.v3_bottom_window_anim_exit
                )
                mContext.startActivity(intent, options.toBundle())
                // Returning here keeps the general player from also opening for the same tap.
                return@setOnItemClickListener
            }
            QuickVideoPlayerActivity.actionVideoPlayer(mContext, bean.id,
                "排行详情")
        }
    }

    companion object {
        //跳转到TopDetail，videoType 名字
        fun actionTopDetail(activity: Activity, videoTypeName: String, categoryId: String, titleName: String) {
            val intent = Intent(activity, QuickTopDetailActivity::class.java)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("titleName", titleName)
            intent.putExtra("videoTypeName", videoTypeName)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_album_detail
    }
}
