/*
 * Lists albums page by page, requesting each page through ProtocolAddress.VIDEO_ALBUM_LIST with a
 * page size of 15. Tapping an item opens the album detail screen by its id. Paging and the empty
 * and error states are handled through the base class's handleListData, handleError and setEmpty.
 */
package cn.ralsavo.android.fragment

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickAlbumDetailActivity
import cn.ralsavo.android.adapter.QuickAlbumListAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.widget.recycler.QuickSourceItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickAlbumFragment : BaseRecyclerViewFragment<Album, BaseViewHolder>() {

    override fun initBeforeGetData() {
        // 15 dp converted to pixels fills every padding argument of the decoration.
        val padding = ResourceUtils.dip2px(activity, 15)
        itemDecoration =
            QuickSourceItemDecoration(0, padding, padding, padding, 1, padding, true)
    }

    override fun createAdapter(): BaseQuickAdapter<Album, BaseViewHolder> {
        adapter = QuickAlbumListAdapter()
        // The lambda's adapter shadows the field; the item at position is cast to Album for its
        // id.
        adapter.setOnItemClickListener { adapter, view, position ->
            QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(
                requireActivity(),
                (adapter.data[position] as Album).id
            )
        }
        return adapter
    }


    override fun getData(currentPage: Int, showLoading: Boolean) {
        // The current page and page size 15 fill the format string's placeholders in that order.
        val url = String.format(
            ProtocolAddress.VIDEO_ALBUM_LIST,
            currentPage,
            15
        )
        Api.getPrivateList(url, object : Api.CommonCallback<List<Album>?> {
            override fun onSuccess(t: List<Album>?) {
                // A null list is ignored, so handleListData is not called for that page.
                if (t != null) handleListData(t, currentPage)
            }

            override fun onError(errMsg: String?) {
                // On error the empty view shows a retry message with the network error icon.
                handleError()
                setEmpty(
                    "网络有问题，点击重试",
                    R.drawable.v3_icon_net_error, true
                )
            }
        })
    }
}
