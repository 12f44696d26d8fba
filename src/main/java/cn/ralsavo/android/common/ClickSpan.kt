/*
 * Clickable text span that opens its link in QuickUserPrivateBrowserActivity with the given title,
 * and draws itself underlined in a given colour.
 */
package cn.ralsavo.android.common

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cn.ralsavo.android.http.InterceptorUtil
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity

class ClickSpan(
    private val url: String,
    private val title: String,
    private val activity: Activity,
    private val textColor: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent()
        // The url is passed through InterceptorUtil.replaceWithFirstServerDomain first, so the
        // browser gets the rewritten address rather than the raw one.
        intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(url))
        intent.putExtra("title", title)
        intent.setClass(activity, QuickUserPrivateBrowserActivity::class.java)
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // textColor must be a valid colour string.
        ds.color = Color.parseColor(textColor)
        ds.isUnderlineText = true
    }
}
