/*
 * Orders channels by play count from highest to lowest, comparing o2 before o1 and treating a
 * missing or non-numeric count as zero.
 */
package cn.ralsavo.android.fragment.index

import cn.ralsavo.android.bean.live.RalsaVoChannelBean

class QuickIndexListFragmentSetProgramNameToChannelSortedByDescending1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as RalsaVoChannelBean).playCount?.toIntOrNull()
                ?: 0, (o1 as RalsaVoChannelBean).playCount?.toIntOrNull() ?: 0
        )
    }
}
