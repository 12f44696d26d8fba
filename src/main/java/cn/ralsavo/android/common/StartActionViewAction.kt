/*
 * Opens url in whichever app handles an ACTION_VIEW intent, records statistics, then finishes the
 * top activity only if it is a QuickVideoBrowserActivity.
 */
package cn.ralsavo.android.common

import android.content.Intent
import android.net.Uri
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.x5.QuickVideoBrowserActivity
import com.blankj.utilcode.util.ActivityUtils

internal class StartActionViewAction(private val url: String, private val sourceWeight: QuickSourceWeight?) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityUtils.startActivity(intent)
        //统计
        UmengEvent.playFinishCount(-1)
        // A missing sourceWeight or id sends null rather than a source name looked up by
        // LogicUtil.getSourceNameById.
        UmengEvent.pullAppStatistics(sourceWeight?.id?.let { LogicUtil.getSourceNameById(it) })
        val curActivity = ActivityUtils.getTopActivity()
        if (curActivity is QuickVideoBrowserActivity) {
            curActivity.finish()
        }
    }
}
