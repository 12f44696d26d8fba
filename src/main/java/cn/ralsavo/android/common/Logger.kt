/*
 * Forwards to android.util.Log by level and replaces a null message with an empty string. dd, ii
 * and ee route through d, i and e, while ww and vv call Log directly. @JvmStatic lets Java call
 * them as static methods.
 */
package cn.ralsavo.android.common

import android.util.Log

/** Log helper: the doubled names (dd, ii, ...) and the plain ones both go to logcat. */
object Logger {
    @JvmStatic fun d(tag: String?, msg: String?) { Log.d(tag, msg ?: "") }
    @JvmStatic fun i(tag: String?, msg: String?) { Log.i(tag, msg ?: "") }
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag, msg ?: "") }
    @JvmStatic fun dd(tag: String?, msg: String?) = d(tag, msg)
    @JvmStatic fun ii(tag: String?, msg: String?) = i(tag, msg)
    @JvmStatic fun ee(tag: String?, msg: String?) = e(tag, msg)
    @JvmStatic fun ww(tag: String?, msg: String?) { Log.w(tag, msg ?: "") }
    @JvmStatic fun vv(tag: String?, msg: String?) { Log.v(tag, msg ?: "") }
}
