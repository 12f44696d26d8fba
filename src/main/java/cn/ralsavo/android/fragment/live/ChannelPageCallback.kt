/*
 * Handles the channel-page reply for one area that QuickListChannelAreaFragment.loadAreaChannels
 * asked for. A non-empty list goes on to the fragment's current-programme lookup. An empty list
 * for an area with a positive index instead moves on to the next area, if that area is still
 * unloaded.
 */
package cn.ralsavo.android.fragment.live

import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.http.ApiLive
import com.blankj.utilcode.util.ObjectUtils

class ChannelPageCallback(
    private var areaPos: Int,
    private var fragment: QuickListChannelAreaFragment,
    private var areaId: Int,
    private var scrollDirection: String
) : ApiLive.CommonCallback<List<RalsaVoChannelBean>> {
    override fun onSuccess(t: List<RalsaVoChannelBean>) {
        //当前分组没有频道时，接着加载下一个分组
        if (ObjectUtils.isEmpty(t)) {
            // areaPos is -1 when the caller passed no index, so such empty replies skip this
            // branch and reach playbillGetCurrentPlaying, whose handleListData clears isloading.
            if (areaPos > 0) {
                if (areaPos + 1 < fragment.areaList.size) {
                    if (CollectionUtils.isListEmpty(fragment.areaChannelMap[fragment.areaList.get(areaPos + 1).id])) {
                        fragment.loadAreaChannels(
                            fragment.areaList.get(areaPos + 1).id,
                            QuickListChannelAreaFragment.SCROLL_NOT,
                            areaPos + 1
                        )
                    }
                    return;
                }
            }
        }
        fragment.playbillGetCurrentPlaying(areaId, t, scrollDirection)

    }

    override fun onError(errMsg: String) {
        fragment.isloading = false
    }

}
