/*
 * Receives the play-count half of a pair of requests whose other half is the playbill callback;
 * both callbacks share the Ref holders passed in. The count result is stored and isFinishCount is
 * set before handleCountAndPlaybillData runs, so that method sees the flag of whichever request
 * has returned.
 */
package cn.ralsavo.android.fragment.index

import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.http.ApiLive

import kotlin.jvm.internal.Ref

class QuickIndexListFragmentPlaybillGetCurrentPlaying1(
    private val playCountMap: Ref.ObjectRef<Map<String, String>>,
    private val isFinishCount: Ref.BooleanRef,
    private val isFinishPlaybill: Ref.BooleanRef,
    private val fragment: QuickIndexListFragment,
    private val currentPage: Int,
    private val channelList: List<RalsaVoChannelBean>,
    private val playbillList: Ref.ObjectRef<List<PlaybillBean>>
) : ApiLive.CommonCallback<Map<String, String>> {
    override fun onSuccess(t: Map<String, String>) {
        playCountMap.element = t
        isFinishCount.element = true
        QuickIndexListFragment.handleCountAndPlaybillData(
            isFinishCount, isFinishPlaybill, fragment, currentPage, channelList, playbillList,
            playCountMap
        )
    }

    /**
     * On error the flag is still set so that the pair can complete, but playCountMap keeps its
     * earlier value.
     */
    override fun onError(errMsg: String) {
        isFinishCount.element = true
        QuickIndexListFragment.handleCountAndPlaybillData(
            isFinishCount, isFinishPlaybill, fragment, currentPage, channelList, playbillList,
            playCountMap
        )
    }
}
