/*
 * Handles the response listing index modules for a comma-separated ids string. Matching modules
 * are added to the fragment's mModelList in the order of ids. The fragment then either enters a
 * special single-module mode or loads the inner data for the page. Both callbacks first check that
 * the fragment still has a view, because the fragment's UI is touched afterwards.
 */
package cn.ralsavo.android.fragment.index

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickIndexModelList
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickVpSwipeRefreshLayout

import com.blankj.utilcode.util.ObjectUtils

class QuickIndexListFragmentLoadIndexModelListByIds1(
    private val ids: String,
    private val fragment: QuickIndexListFragment,
    private val currentPage: Int
) : Api.CommonCallback<List<QuickIndexModelList>> {
    override fun onSuccess(indexModelList: List<QuickIndexModelList>?) {
        if (fragment.view == null) return
        if (!indexModelList.isNullOrEmpty()) {
            run {

                val newList = mutableListOf<QuickIndexModelList>()

                // The outer loop runs over ids, so the ids string decides the order; an id listed
                // twice adds its module twice.
                val split = ids.split(",")
                for (id in split) {
                    indexModelList?.forEach {
                        if (it.id == Util.parserInt(id)) {
                            newList.add(it)
                        }
                    }
                }

                return@run newList
            }.forEach {
                // Only layouts 0 to 19 inclusive are kept; any other layout is dropped.
                if (it.layout in 0..19) {
                    fragment.mModelList.add(it)
                }
            }
            // Special mode is used only when exactly one module is held and that module has a
            // non-empty requrl.
            if (fragment.mModelList.size == 1 && ObjectUtils.isNotEmpty(fragment.mModelList[0].requrl)) {
                //自定义模式
                fragment.specialMode = fragment.mModelList[0]
                fragment.processSpecialLayout()
            } else {
                // Both branches load the page; the first also records it as mSpeicalPage.
                if (fragment.mModeIndex == 0 && !SpManager.isChildrenModeOpen) {
                    fragment.mSpeicalPage = currentPage
                    fragment.loadIndexInnerData(currentPage)
                } else {
                    fragment.loadIndexInnerData(currentPage)
                }
            }
            // Skipped when the fragment's view no longer exists.
            fragment.view?.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setRefreshing(false)
        } else {
            // An empty or null response is passed on as an empty list for this page.
            fragment.handleListData(arrayListOf(), currentPage)
        }
    }

    override fun onError(errMsg: String?) {
        if (fragment.view == null) return
        fragment.handleError()
        fragment.setEmpty("无网络，请检查网络设置", R.drawable.v3_icon_net_error, true)
    }
}
