/*
 * Rewrites the browser's launch intent before the parent activity starts: the "ipAddress" extra is
 * appended to the "url" extra as an "ip" query parameter, and a default title is set when none was
 * given.
 */
package cn.ralsavo.android.activity

import android.net.Uri
import android.os.Bundle
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity

/** The feedback page ("url"), told the user's IP address ("ipAddress") so a report carries it. */
class QuickFeedbackActivity : QuickUserPrivateBrowserActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val url = intent.getStringExtra("url") ?: ""
        val ip = intent.getStringExtra("ipAddress")
        // A missing or empty url is left as it is, and no "ip" parameter is added without an
        // address.
        if (!ip.isNullOrEmpty() && url.isNotEmpty()) {
            intent.putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("ip", ip).build().toString())
        }
        if (!intent.hasExtra("title")) intent.putExtra("title", "意见反馈")
        super.onCreate(savedInstanceState)
    }
}
