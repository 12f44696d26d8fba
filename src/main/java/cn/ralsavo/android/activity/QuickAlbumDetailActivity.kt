/*
 * Shows one album: it reads an album id from the launching intent, requests the album's title for
 * the top bar and its video list for a RecyclerView, and sends a tapped video to one of three
 * player screens. initData runs initView before loadAlbumList, so the id, the backing list and the
 * adapter all exist before the list request starts. The adapter is built over mAlbumList itself,
 * so the list callback appends to that same list and passes it back to the adapter. Other screens
 * open this one through AlbumDetailObj, which supplies the id extra.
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
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

import java.io.Serializable

class QuickAlbumDetailActivity : BaseAbstractActivity() {

    lateinit var mAlbumDetailListAdapter: QuickAlbumDetailListAdapter
    private lateinit var mAlbumId: String
    /**
     * Backing list shared with the adapter; the click handler indexes into it by adapter position.
     */
    lateinit var mAlbumList: ArrayList<QuickVideoPlayBean>

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        loadAlbumList()
    }

    /**
     * Only sets the title, so an error, or an album that Kits.Empty.check flags, leaves the top
     * bar title as it was.
     */
    private fun loadAlbum() {
        Api.loadAlbumDetailInfo(mAlbumId, object : Api.CommonCallback<Album> {
            override fun onSuccess(album: Album) {
                if (!Kits.Empty.check(album)) {
                    findViewById<QuickTopTitleView>(R.id.albumTopTitleView).setTopTitle(album.title)
                }
            }

            override fun onError(errMsg: String) {
            }
        })
    }

    /**
     * 加载播放列表
     */
    private fun loadAlbumList() {
        // Each path of the callback below calls hideLoading, so the indicator is cleared on
        // success, on empty data and on error.
        showLoading()
        // Builds the request address by filling the album-detail pattern with the fixed values "1"
        // and 15 and the album id.
        val format = String.format(
            ProtocolAddress.VIDEO_ALBUM_DETAIL,
            "1", 15, mAlbumId
        )
        Api.getAlbumListData(format, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(albumList: List<QuickVideoPlayBean>) {
                hideLoading()
                // An empty result is handled like an error: the empty layout is shown instead of
                // the list.
                if (!Kits.Empty.check(albumList)) {
                    mAlbumList.addAll(albumList)
                    mAlbumDetailListAdapter.setList(mAlbumList)
                } else {
                    findViewById<QuickEmptyView>(R.id.mAlbumListEmptyView).showEmptyLayout(true)
                }
            }

            override fun onError(errMsg: String) {
                hideLoading()
                findViewById<QuickEmptyView>(R.id.mAlbumListEmptyView).showEmptyLayout(true)
            }
        })
    }


    private fun initView() {
        // getStringExtra returns null when the extra is absent, and Kotlin's toString on null
        // yields the text "null", so mAlbumId is never null.
        mAlbumId = intent.getStringExtra("albumId").toString()
        loadAlbum()
        mAlbumList = ArrayList()
        mAlbumDetailListAdapter = QuickAlbumDetailListAdapter(mAlbumList)
        findViewById<RecyclerView>(R.id.mAlbumDetailRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mAlbumDetailRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mAlbumDetailRecyclerView).adapter = mAlbumDetailListAdapter
        findViewById<QuickTopTitleView>(R.id.albumTopTitleView).setTopBackState(true)
        findViewById<QuickTopTitleView>(R.id.albumTopTitleView).setOnLeftClickListener(this)

        // i is the tapped position and is used directly as an index into mAlbumList. Mini-app
        // items go to gotoPp, whose last argument is true only when categoryId equals 3. Official
        // items open QuickVideoBrowserPptvActivity, and all other items open
        // QuickVideoPlayerActivity by id.
        mAlbumDetailListAdapter.setOnItemClickListener { _, view, i ->
            val item = mAlbumList[i]
            if (LogicUtil.isPPMiniApp(item)) {
                LogicUtil.gotoPp(
                    mContext,
                    mAlbumList[i].id,
                    "专辑详情",
                    mAlbumList[i].categoryId == 3
                )
            } else {
                if (QuickVideoPlayBean.isPPOfficcal(mAlbumList[i])) {
                    var intent = Intent(mContext, QuickVideoBrowserPptvActivity::class.java)
                    // The whole bean is passed under "video_bean", and the cast throws at runtime
                    // if the bean does not implement Serializable.
                    intent.putExtra("video_bean", mAlbumList[i] as Serializable)
                    intent.putExtra(
                        "play_place",
                        "专辑详情"
                    )
                    // The options bundle makes the browser screen open with the bottom-view enter
                    // and exit animations.
                    var compat = ActivityOptionsCompat.makeCustomAnimation(
                        mContext,
                        R.anim.v3_bottomview_anim_enter,
                        R.anim.v3_bottom_window_anim_exit
                    )
                    mContext.startActivity(intent,compat.toBundle())
                } else {
                    QuickVideoPlayerActivity.actionVideoPlayer(
                        mContext, mAlbumList[i].id,
                        "专辑详情"
                    )
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.ac_album_detail
    }

    /**
     * Entry point for other screens; the "albumId" key must match the key read in initView.
     */
    object AlbumDetailObj {
        fun actionAlbumDetail(activity: Activity, albumId: String) {
            val intent = Intent(activity, QuickAlbumDetailActivity::class.java)
            intent.putExtra("albumId", albumId)
            activity.startActivity(intent)
        }
    }
}
