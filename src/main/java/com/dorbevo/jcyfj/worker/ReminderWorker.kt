package com.dorbevo.jcyfj.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorbevo.jcyfj.MainActivity
import com.dorbevo.jcyfj.R

/**
 * Posts the reminder that DetailViewModel.scheduleReminder set up: the title and text come from its
 * "vodName" and "message" input data, and a tap opens MainActivity.
 */
class ReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val manager = NotificationManagerCompat.from(applicationContext)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder("reminder", NotificationManagerCompat.IMPORTANCE_HIGH).setName("追番提醒").build()
        )
        val intent = Intent(applicationContext, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(applicationContext, "reminder")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(inputData.getString("vodName"))
            .setContentText(inputData.getString("message"))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // One notification per work request, so reminders for different titles don't replace each other.
        manager.notify(id.hashCode(), notification)
        return Result.success()
    }
}
