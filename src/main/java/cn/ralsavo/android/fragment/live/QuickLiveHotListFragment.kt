/*
 * Shows the hot live channels as a single, unpaged list. getData fetches the hot channel list,
 * then playbillGetCurrentPlaying sends the play-count request and the current-programme request in
 * parallel. Once both have answered, setProgramNameToChannel merges their results into the channel
 * beans, sorts by play count and hands the wrapped items to the base class as page 1. While the
 * view exists, the fragment is registered on EventBus so collection changes redraw the list.
 */
package cn.ralsavo.android.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickChannelAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.event.QuickLiveCollectionEvent
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.QuickIndexHotMultiItemBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.http.ApiLive

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 直播 - 直播 - 热门
class QuickLiveHotListFragment : BaseRecyclerViewFragment<QuickIndexHotMultiItemBean, BaseViewHolder>() {

    /**
     * Height for a 16:9 image spanning the screen width; it is set before data loads and starts at
     * 0.
     */
    private var itemIvH = 0

    override fun initBeforeGetData() {
        // Integer math, so a 1080 px wide display gives 1080 * 9 / 16 = 607.
        itemIvH = Kits.Dimens.getDisplayWidth(mContext!!) * 9 / 16
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration is paired with the unregister in onDestroyView, so each view lifetime
        // registers once; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Unregistered before the view is torn down, so onCollectionChanged cannot touch the
        // adapter after the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun createAdapter(): BaseQuickAdapter<QuickIndexHotMultiItemBean, BaseViewHolder> {
        adapter = QuickChannelAdapter()
        return adapter!!
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        // All channels arrive in the first request, so any later page is answered with a null list
        // and no network call.
        if (currentPage > 1) {
            handleListData(null, currentPage)
            return
        }
        ApiLive.channelGetHotChannelList(object : ApiLive.CommonCallback<List<RalsaVoChannelBean>> {
            override fun onSuccess(t: List<RalsaVoChannelBean>) {
                playbillGetCurrentPlaying(currentPage, t)
            }

            override fun onError(errMsg: String) {
                // Shows the error text with the network-error icon before letting the base class
                // run its error handling.
                setEmpty(errMsg, R.drawable.v3_icon_net_error, true)
                handleError()
            }
        })
    }

    private fun playbillGetCurrentPlaying(
        currentPage: Int,
        channelList: List<RalsaVoChannelBean>
    ) {
        val channelIds = StringBuilder()
        for (channel in channelList) {
            channelIds.append(",").append(channel.id)
        }
        // Drops the leading comma. For example, ids 3 and 7 build ",3,7", which becomes "3,7".
        if (channelList.isEmpty()) {
            // With no channels, neither follow-up request is sent; loadAd passes null on to
            // handleListData.
            loadAd(channelList)
            return
        }
        val channelIdsStr = channelIds.substring(1, channelIds.length)

        // These locals are captured by both callbacks below and act as the join state for the two
        // parallel requests.
        var isFinishCount = false
        var isFinishPlaybill = false

        var playCountMap: Map<String, String>? = null
        var playbillList: List<PlaybillBean>? = null

        // Both requests must finish (successfully or not) before the list is built
        fun handleCountAndPlaybillData() {
            if (isFinishCount && isFinishPlaybill) {
                setProgramNameToChannel(channelList, playbillList, playCountMap)
            }
        }

        ApiLive.channelGetCurrentPlayCount(
            channelIdsStr,
            object : ApiLive.CommonCallback<Map<String, String>> {
                override fun onSuccess(t: Map<String, String>) {
                    playCountMap = t
                    isFinishCount = true
                    handleCountAndPlaybillData()
                }

                // A failure still marks the request finished, so the list is built anyway, with
                // playCountMap left null and play counts untouched.
                override fun onError(errMsg: String) {
                    isFinishCount = true
                    handleCountAndPlaybillData()
                }

            })
        ApiLive.playbillGetCurrentPlaying(
            channelIdsStr,
            object : ApiLive.CommonCallback<List<PlaybillBean>> {
                override fun onSuccess(t: List<PlaybillBean>) {
                    playbillList = t
                    isFinishPlaybill = true
                    handleCountAndPlaybillData()
                }

                // As with the count request, a failed playbill request leaves playbillList null,
                // so channels keep the programme names they already had.
                override fun onError(errMsg: String) {
                    isFinishPlaybill = true
                    handleCountAndPlaybillData()
                }

            })
    }

    private fun setProgramNameToChannel(
        channelList: List<RalsaVoChannelBean>,
        playbillList: List<PlaybillBean>?,
        playCountMap: Map<String, String>?
    ) {
        for (channel in channelList) {
            if (null != playbillList) {
                // Matches by the channel id as a string. The first non-empty title fills
                // programName, and any later match for the same channel overwrites programName2.
                for (playbill in playbillList!!) {
                    if (channel.id.toString() == playbill.channelId) {
                        if (!playbill.title.isNullOrEmpty()) {
                            if (!CollectionUtils.isEmpty(channel.programName)) {
                                channel.programName2 = playbill.title
                            } else {
                                channel.programName = playbill.title
                            }
                        }
                    }
                }
            }
            if (null != playCountMap) {
                // A channel id missing from the map sets playCount to null.
                channel.playCount = playCountMap[channel.id.toString()]
            }
        }
        // Counts that are null or not numeric sort as 0. For example, "120", null, "45", "abc"
        // orders as 120, 45, null, "abc", because the sort is stable and keeps tied items in their
        // original order.
        loadAd(channelList.sortedByDescending { it.playCount?.toIntOrNull() ?: 0 })
    }

    private fun loadAd(t: List<RalsaVoChannelBean>) {
        // Always delivered as page 1, since the whole list comes in one request.
        handleListData(wrapAdAndContent(t, null), 1)
    }


    private fun wrapAdAndContent(
        t: List<RalsaVoChannelBean>?,
        adList: List<Any>?
    ): List<QuickIndexHotMultiItemBean>? {
        // A null or empty channel list yields null instead of an empty list.
        if (t == null || t.isNullOrEmpty()) return null
        val bean =
            mutableListOf<QuickIndexHotMultiItemBean>()
        var i = 0
        val size = t.size
        while (i < size) {
            // Each channel becomes one item of type 1; adList is not read.
            bean.add(
                QuickIndexHotMultiItemBean(
                    1,
                    t[i]
                )
            )
            i++
        }
        return bean
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectionChanged(eventQuick: QuickLiveCollectionEvent) {
        // The event's contents are not used; every visible row is redrawn to pick up the new
        // collection state.
        adapter!!.notifyDataSetChanged()
    }
}
