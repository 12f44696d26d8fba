/*
 * Loads the album list 15 albums per page and, before showing each page, fetches a short detail
 * list for every album. getData requests the page, then creates one detail future per album on the
 * io scheduler. It collects the futures on the main thread in order, and on completion joins them,
 * stores the item names on each album and passes the list to handleListData. Tapping an album
 * opens its detail screen by id.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickAlbumDetailActivity
import cn.ralsavo.android.adapter.QuickHomeAlbumListAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.http.Api

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Future

class QuickHomeAlbumFragment : BaseRecyclerViewFragment<Album, BaseViewHolder>() {


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun createAdapter(): BaseQuickAdapter<Album, BaseViewHolder> {

        // The click listener reads the album from the adapter's own data at the tapped position.
        adapter = QuickHomeAlbumListAdapter()
        (adapter as QuickHomeAlbumListAdapter).setOnItemClickListener { adapter, view, position ->
           QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(requireActivity(), (adapter!!.data[position] as Album).id)
        }
        return (adapter as QuickHomeAlbumListAdapter)
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        val url = String.format(ProtocolAddress.VIDEO_ALBUM_LIST, currentPage, 15)
        Api.getPrivateList(url, object : Api.CommonCallback<List<Album>> {
            override fun onSuccess(bean: List<Album>?) {
                // A null list stops here, with neither handleListData nor an error screen.
                if (bean != null) {
                    // Keyed by album so that onComplete can pair each album with its future. The
                    // linked map keeps the order the server returned.
                    val map: LinkedHashMap<Album, Future<List<QuickVideoPlayBean>>> = linkedMapOf()
                    Observable.fromIterable(bean)
                        .map {
                            return@map  Pair(it, getDetailPre3List(it))
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                map[it.first] = it.second
                            },
                            {
                                // An error ends the stream without onComplete, so this page never
                                // reaches handleListData.
                                it.printStackTrace()
                            },
                            {
                                handleListData(ArrayList<Album>(map.size).also { target ->
                                    map.forEach {
                                        it.key.detail = run {
                                            try {
                                                // get() waits for this album's result, and the name
                                                // of each returned item goes into detail. A failure
                                                // is printed and leaves detail null.
                                                return@run it.value.get()?.map {
                                                    return@map it.name
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                             null
                                        }

                                        target.add(it.key)
                                    }
                                }, currentPage)
                            }
                        )

                }
            }

            override fun onError(errMsg: String?) {
                handleError()
                setEmpty("网络有问题，点击重试", R.drawable.v3_icon_net_error, true)
            }
        })
    }

    /**
     * Fills VIDEO_ALBUM_DETAIL with "1", "3" and the album id, and returns the response as a
     * Future. The caller gets the result only when onComplete in getData calls get().
     */
    private fun getDetailPre3List(album: Album): Future<List<QuickVideoPlayBean>>
    {
        val url = String.format(
            ProtocolAddress.VIDEO_ALBUM_DETAIL,
            1.toString(), 3.toString(), album.id
        )
        return Api.getApiService().getAlbumList(url).toFuture()
    }

    override fun initBeforeGetData() {
    }
}
