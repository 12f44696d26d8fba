/*
 * Handles the broadcast that AlarmTimer schedules. It reads channel, program and playbill id from
 * the extras and makes sure the notification channel exists. It then posts a high-importance
 * notification whose tap starts the live detail activity by class name.
 */
package cn.ralsavo.android.common.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import cn.ralsavo.android.R

/** Posts the reminder that a reserved program starts now; tapping it opens the channel's live screen. */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Without a channel id there is nothing to open, so no notification is posted.
        val channelId = intent.getStringExtra(AlarmConstant.channelId) ?: return
        val channelName = intent.getStringExtra(AlarmConstant.channelName) ?: ""
        val programName = intent.getStringExtra(AlarmConstant.programName) ?: ""
        val playbillId = intent.getIntExtra(PLAYBILL_ID, 0)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            // Recreating an existing channel id does not add a second channel, so this runs on
            // every alarm.
            nm.createNotificationChannel(NotificationChannel(CHANNEL, "节目提醒", NotificationManager.IMPORTANCE_HIGH))
        }
        val open = Intent().setClassName(context, "cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity")
            .putExtra("channelId", channelId)
            .putExtra("channelName", channelName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // API 31 and up require a mutability flag. Using the playbill id as request code keeps one
        // PendingIntent, with its own extras, per playbill.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("节目提醒")
            .setContentText("$channelName《$programName》开始播出了")
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, playbillId, open, flags))
            .build()
        // With the same id, a repeated alarm for one playbill replaces its notification instead of
        // adding another.
        nm.notify(playbillId, notification)
    }

    companion object {
        const val PLAYBILL_ID = "playbillId"
        private const val CHANNEL = "program_remind"
    }
}
