package cn.ralsavo.android.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppStoreUtils {
    /** Opens the market page of the package. */
    @JvmStatic
    fun gotoMarket(context: Context, packageName: String) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. When no app
            // handles market links, nothing happens.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}
