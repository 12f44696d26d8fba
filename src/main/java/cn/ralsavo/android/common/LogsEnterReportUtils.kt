/*
 * Writes each entry-point code to Logger.dd under the LogsEnterReport tag, without any network
 * call.
 */
package cn.ralsavo.android.common

/** Entry-point report (reward dialogs, play screens, home) by code; the log server is a fixed address, so it goes to the log only. */
object LogsEnterReportUtils {
    @JvmStatic
    fun report(code: String) = Logger.dd("LogsEnterReport", code)
}
