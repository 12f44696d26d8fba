/*
 * Lists albums page by page, with pull-to-refresh, loading more at the bottom and opening an
 * album's detail screen on tap. loadPrivate requests the next page and either replaces or extends
 * mAlbumList, which the adapter shows. onRefresh and the retry button reset the paging state and
 * call loadPrivate again. The request callbacks, the scroll listener and onRefresh all share
 * mPage, mRefresh and mBottom, so the order of their updates decides whether a result replaces or
 * extends the list.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickAlbumListAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.QuickSourceItemDecoration

import kotlinx.android.synthetic.main.ac_video_private.*

class QuickAlbumActivity : BaseAbstractActivity(), SwipeRefreshLayout.OnRefreshListener {

    object PrivateObj {
        fun cationPrivateList(activity: Activity) {
            activity.startActivity(Intent(activity, QuickAlbumActivity::class.java))
        }
    }

    // Holds every loaded album in order. Item clicks index into this list, so it must match the
    // adapter's rows.
    private var mAlbumList = ArrayList<Album>()
    lateinit var mAlbumListAdapter: QuickAlbumListAdapter
    // The last page asked for; 0 means nothing has been requested yet. loadPrivate raises it
    // before each request, so the first call asks for page 1.
    var mPage = 0
    var mRefresh = false
    // Set when a later page comes back empty. While it is true, reaching the bottom no longer
    // loads more.
    var mBottom = false
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        loadPrivate()
    }

    private fun loadPrivate() {
        // The blocking loader shows only for the first page or a refresh, not while further pages
        // are appended.
        if (mPage == 0 || mRefresh) showLoading()
        mPage++
        Api.getPrivateList(String.format(ProtocolAddress.VIDEO_ALBUM_LIST, "$mPage", 15),
                object : Api.CommonCallback<List<Album>> {
                    override fun onSuccess(albumList: List<Album>) {
                        hideLoading()
                        // The first page or a refresh replaces the list and clears mBottom, so
                        // scrolling can load more again.
                        if (mPage == 1 || mRefresh) {
                            mRefresh = false
                            mBottom = false
                            mAlbumList.clear()
                        }
                        if (!Kits.Empty.check(albumList)) {
                            mAlbumList.addAll(albumList)
                            mAlbumListAdapter.setList(mAlbumList)
                        } else {
                            // An empty page after the first marks the end of the list. An empty
                            // first page shows the empty layout instead.
                            if (mPage > 1) {
                                mBottom = true
                            } else {
                                mPrivateEmptyView.showEmptyLayout(true)
                            }
                        }
                        mPrivateRefreshView.isRefreshing = false
                    }

                    override fun onError(errMsg: String?) {
                        hideLoading()
                        // Only a failed first page shows the error layout. Later page failures
                        // step the page number back so the same page is asked for again.
                        if (mPage == 1) {
                            mPrivateEmptyView.showErrorLayout(true)
                        } else {
                            mPage--
                        }
                        mPrivateRefreshView.isRefreshing = false
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_video_private
    }

    /**
     * 初始化视图
     * */
    private fun initView() {
        mPrivateTopView.setTopTitle(R.string.private_txt)
        mPrivateTopView.setTopBackState(true)
        mPrivateTopView.setOnLeftClickListener(this)
        mPrivateRefreshView.setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
        mAlbumListAdapter = QuickAlbumListAdapter()
        mPrivateRecyclerView.setHasFixedSize(true)
        mPrivateRecyclerView.layoutManager = LinearLayoutManager(this)
        mPrivateRecyclerView.adapter = mAlbumListAdapter
        mPrivateRecyclerView.addItemDecoration(QuickSourceItemDecoration(size0 = 0,
                size1 = ResourceUtils.dip2px(mContext, 15)))
        mPrivateRefreshView.setOnRefreshListener(this)
        mAlbumListAdapter.setOnItemClickListener { _, _, position ->
            val album = mAlbumList[position]
            // A tap opens the detail screen with the id of the album at that row.
            QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(mContext as Activity, album.id)
        }
        mPrivateRecyclerView.addOnScrollListener(object : QuickOnRcvScrollListener() {
            override fun onBottom() {
                super.onBottom()
                if (!mBottom) loadPrivate()
            }
        })
        mPrivateEmptyView.tvRetry.setOnClickListener { onRefresh() }
    }

    override fun onRefresh() {
        mRefresh = true
        // Resetting mPage to 0 makes loadPrivate ask for page 1 again. The error layout is hidden
        // first so the reload can be seen.
        mPage = 0
        mPrivateEmptyView.showErrorLayout(false)
        loadPrivate()
    }
}
