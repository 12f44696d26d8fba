/*
 * Loads the channels of one group and shows them as a single unpaged list, adding each channel's
 * currently playing programme before display. getData fetches the channels by groupId,
 * playbillGetCurrentPlaying asks for the playbills of all those channels in one comma-joined
 * request, and setProgramNameToChannel writes the matched titles into the channel beans. Every
 * successful path ends in handleListData with each channel wrapped as item type 1. A failed
 * playbill request still shows the channels, just without programme text. The fragment is
 * subscribed to EventBus between onCreateView and onDestroyView so that collection changes redraw
 * the list.
 */
package cn.ralsavo.android.fragment.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickChannelAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.event.QuickLiveCollectionEvent
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.QuickIndexHotMultiItemBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.CU
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.http.ApiLive
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickChannelListFragment : BaseRecyclerViewFragment<QuickIndexHotMultiItemBean, BaseViewHolder>() {


    private var groupId = 0
    private var groupName: String? = ""

    /**
     * Read once, when the fragment instance is constructed.
     */
    public var configBean: LiveConfigBean? = CU.getConfigBean()

    override fun initBeforeGetData() {
        // requireArguments throws if the fragment was created without arguments; a missing groupId
        // reads as 0.
        groupId = requireArguments().getInt("groupId")
        groupName = requireArguments().getString("groupName")
    }

    override fun createAdapter(): BaseQuickAdapter<QuickIndexHotMultiItemBean, BaseViewHolder> {
        adapter = QuickChannelAdapter()
        return adapter
    }

    /**
     * Paging is off because one request returns the whole group, so currentPage is only passed
     * through to handleListData.
     */
    override fun canAutoLoadMore(): Boolean {
        return false
    }

    override fun canLoadMore(): Boolean {
        return false
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        ApiLive.channelGetPageList(groupId.toString(), object : ApiLive.CommonCallback<List<RalsaVoChannelBean>> {
            override fun onSuccess(t: List<RalsaVoChannelBean>) {
                playbillGetCurrentPlaying(currentPage, t)
            }

            override fun onError(errMsg: String) {
                // Only a failure here shows the error empty state; a playbill failure later still
                // lists the channels.
                setEmpty(errMsg, R.drawable.v3_icon_net_error, true)
                handleError()
            }
        })
    }


    private fun playbillGetCurrentPlaying(currentPage: Int, channelList: List<RalsaVoChannelBean>?) {
        // A null list reaches handleListData as null, and an empty list as an empty list, with no
        // playbill request.
        if (channelList == null || channelList.isEmpty()) {
            handleListData(channelList?.map { QuickIndexHotMultiItemBean(1, it) }, currentPage)
            return
        }
        var ids = ""
        for (channelBean in channelList) {
            ids += ","
            ids += channelBean.id
        }
        // Drops the leading comma, e.g. ids 3 and 7 build ",3,7", which becomes "3,7".
        ids = ids.substring(1, ids.length)

        ApiLive.playbillGetCurrentPlaying(ids, object : ApiLive.CommonCallback<List<PlaybillBean>> {
            override fun onSuccess(t: List<PlaybillBean>) {
                setProgramNameToChannel(currentPage, channelList, t)
            }

            override fun onError(errMsg: String) {
                handleListData(channelList.map { QuickIndexHotMultiItemBean(1, it) }, currentPage)
            }
        })

    }


    /**
     * Mutates the channel beans in place before they are wrapped for the adapter.
     */
    private fun setProgramNameToChannel(
            currentPage: Int, channelList: List<RalsaVoChannelBean>, playbillList: List<PlaybillBean>?
    ) {
        //获取当前正在播放的节目
        if (playbillList == null) {
            handleListData(channelList.map { QuickIndexHotMultiItemBean(1, it) }, currentPage)
            return
        }
        var startTime = ""
        var showTitle: String?
        for (channelBean in channelList) {
            for (playbillBean in playbillList) {
                // Matching is by string, so the numeric channel id must equal the playbill's
                // channelId text exactly.
                if (channelBean.id.toString() == playbillBean.channelId) {
                    showTitle = playbillBean.title
                    if (!TextUtils.isEmpty(showTitle)) {
                        if (!CollectionUtils.isEmpty(playbillBean.playStartTime)) {
                            val value = Kits.Date.getDateFromString(playbillBean.playStartTime)
                            startTime = Kits.Date.getHm(value.time) + " "
                        }
                        // If several playbills match one channel, the first sets programName and
                        // every later one sets programName2, which overwrites the previous value.
                        if (!CollectionUtils.isEmpty(channelBean.programName)) {
                            // Built from the start time plus its trailing space and four more
                            // spaces, then the title, e.g. "20:30     News".
                            channelBean.programName2 = String.format("%s    %s", startTime, playbillBean.title)
                        } else {
                            // This form has a fixed label, a full-width colon and the title, and
                            // it carries no start time.
                            channelBean.programName = String.format("%s：%s", "正在播放", playbillBean.title)
                        }
                    }
                }
            }
        }
        handleListData(channelList.map { QuickIndexHotMultiItemBean(1, it) }, currentPage)
    }


    /**
     * Delivered on the main thread because it touches the adapter, and it redraws every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectionChanged(eventQuick: QuickLiveCollectionEvent) {
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


}
