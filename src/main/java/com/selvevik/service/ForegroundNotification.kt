package com.selvevik.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/** Creates [channelId] (named [title]) if needed and builds the ongoing notice of a foreground service. */
internal fun Context.foregroundNotification(channelId: String, title: String, icon: Int, importance: Int): Notification {
    val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    nm.createNotificationChannel(NotificationChannel(channelId, title, importance))
    return NotificationCompat.Builder(this, channelId)
        .setSmallIcon(icon)
        .setContentTitle(title)
        .setOngoing(true)
        .build()
}
