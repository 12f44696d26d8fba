/*
 * Callback that takes an IP string and opens QuickFeedbackActivity. The IP goes in under ipAddress
 * and the url fixed at construction goes in under url; activity serves only as the Intent's
 * context.
 */
package cn.ralsavo.android.common

import android.app.Activity
import android.content.Intent
import cn.ralsavo.android.activity.QuickFeedbackActivity
import com.blankj.utilcode.util.ActivityUtils

class FeedbackIpAction(val activity: Activity, val url: String) : (String) -> Unit {
    override fun invoke(ip: String) {
        ActivityUtils.startActivity(
            Intent(activity, QuickFeedbackActivity::class.java)
                .putExtra("ipAddress", ip).putExtra("url", url)
        )
    }
}
