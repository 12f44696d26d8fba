/*
 * Schedules and cancels one wall-clock alarm per playbill. The playbill id is the request code, so
 * each program has its own PendingIntent.
 */
package cn.ralsavo.android.common.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/** Reminders of reserved live programs: an alarm per playbill that fires AlarmReceiver at the start time. */
object AlarmTimer {

    private fun pendingIntent(context: Context, playbillId: Int, intent: Intent): PendingIntent {
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
        // PendingIntent matching ignores extras, so cancel's bare Intent to AlarmReceiver finds
        // the alarm set with extras. Setting the same playbill again replaces the earlier alarm
        // and its extras.
        return PendingIntent.getBroadcast(context, playbillId, intent, flags)
    }

    @JvmStatic
    fun setAlarmTimer(context: Context, time: Long, channelId: String, channelName: String?, programName: String?, playbillId: Int) {
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtra(AlarmConstant.channelId, channelId)
            .putExtra(AlarmConstant.channelName, channelName)
            .putExtra(AlarmConstant.programName, programName)
            .putExtra(AlarmReceiver.PLAYBILL_ID, playbillId)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP takes epoch milliseconds and wakes the device; from API 19 on, set() may
        // deliver somewhat late.
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, playbillId, intent))
    }

    @JvmStatic
    fun cancelAlarmTimer(context: Context, playbillId: Int) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pendingIntent(context, playbillId, Intent(context, AlarmReceiver::class.java)))
    }
}
