/*
 * Receives the playbill half of a pair of requests whose other half is the play-count callback;
 * both callbacks share the Ref holders passed in. The playbill list is stored and isFinishPlaybill
 * is set before handleCountAndPlaybillData runs, so that method sees the flag of whichever request
 * has returned.
 */
package cn.ralsavo.android.fragment.index

import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.http.ApiLive

import kotlin.jvm.internal.Ref

class QuickIndexListFragmentPlaybillGetCurrentPlaying2(
    private val playbillList: Ref.ObjectRef<List<PlaybillBean>>,
    private val isFinishPlaybill: Ref.BooleanRef,
    private val isFinishCount: Ref.BooleanRef,
    private val fragment: QuickIndexListFragment,
    private val currentPage: Int,
    private val channelList: List<RalsaVoChannelBean>,
    private val playCountMap: Ref.ObjectRef<Map<String, String>>
) : ApiLive.CommonCallback<List<PlaybillBean>> {
    override fun onSuccess(t: List<PlaybillBean>) {
        playbillList.element = t
        isFinishPlaybill.element = true
        QuickIndexListFragment.handleCountAndPlaybillData(
            isFinishCount, isFinishPlaybill, fragment, currentPage, channelList, playbillList,
            playCountMap
        )
    }

    /**
     * On error the flag is still set so that the pair can complete, but playbillList keeps its
     * earlier value.
     */
    override fun onError(errMsg: String) {
        isFinishPlaybill.element = true
        QuickIndexListFragment.handleCountAndPlaybillData(
            isFinishCount, isFinishPlaybill, fragment, currentPage, channelList, playbillList,
            playCountMap
        )
    }
}
