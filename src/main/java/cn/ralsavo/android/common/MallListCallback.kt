/*
 * Handles the mall item list reply. It hides the loading indicator, finds the entry whose itemId
 * matches, sends analytics events that depend on the from source, and shows a toast when the list
 * is empty. The list itself is not passed on to any caller.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.activity.player.QuickVideoPlayerOtherActivity
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.http.Api
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils

class MallListCallback(
    private val activity: BaseAbstractActivity,
    private val from: String,
    private val title: String,
    private val itemId: Int
) : Api.CommonCallback<Any> {

    override fun onSuccess(map: Any?) {
        activity.hideLoading()
        val list = JU.al<List<Any?>>(map, "data")
        // Stays 0 when no itemId matches, so the first entry's itemName is reported in that case.
        var targetIndex = 0
        for (item in list) {
            if (itemId == JU.i(item, "itemId")) {
                targetIndex = list.indexOf(item)
            }
        }

        // The isNotEmpty check guards list[targetIndex], which would throw on an empty list even
        // at index 0.
        if (QuickVideoPlayerOtherActivity.gFromPlayDetail == from && list.isNotEmpty()) {
            UmengEvent.commonStatistics(
                "shop_goods_details_promotion_count",
                "click",
                JU.s(list[targetIndex], "itemName")
            )
            UmengEvent.commonStatistics(
                "shop_goods_details_promotion_count_click",
                "click",
                JU.s(list[targetIndex], "itemName")
            )
        }
        // This event for the from literal records the title passed in, not an item name.
        if ("我的页面入口" == from) {
            UmengEvent.commonStatistics(
                "mine_vip_topup_click",
                "click",
                title
            )
        }
        // An empty list sends no item events above, and this toast is the only sign of it.
        if (!ObjectUtils.isNotEmpty(list)) {
            ToastUtils.showLong("加载失败")
        }
    }

    override fun onError(errMsg: String?) {
        // The loading indicator is hidden on both the success and error paths.
        activity.hideLoading()
        ToastUtils.showLong("加载失败")
    }
}
