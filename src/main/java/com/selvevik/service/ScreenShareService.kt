/*
 * Posts the ongoing screen-share notification and moves the service to the foreground with the
 * media-projection type, then completes the deferred that start handed out. Callers await that
 * deferred before creating the projection. stop clears it and stops the service. The deferred
 * lives in the companion, so only one pending start is tracked at a time.
 */
package com.selvevik.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.selvevik.R
import com.selvevik.util.Strings
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * The mediaProjection foreground service a screen share needs: the projection may only be created once this
 * service runs in the foreground, which the Deferred from [start] reports. Its notification's Stop action
 * broadcasts to [ScreenShareStopReceiver].
 */
class ScreenShareService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists leaves the existing one in place, so repeated
        // starts do not duplicate it.
        nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, Strings.get(R.string.call_screen_share), NotificationManager.IMPORTANCE_LOW))
        // setPackage limits the broadcast to this app, which matches the receiver's not-exported
        // registration.
        val stop = PendingIntent.getBroadcast(
            this, 0, Intent(ScreenShareStopReceiver.ACTION_STOP).setPackage(packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_share)
            .setContentTitle(Strings.get(R.string.call_screen_share))
            .setOngoing(true)
            .addAction(0, Strings.get(R.string.call_screen_share_stop), stop)
            .build()
        // The media-projection type constant exists only from Android Q on, so older versions pass
        // 0.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION else 0
        ServiceCompat.startForeground(this, NOTIF_ID, notification, type)
        // Completed only after startForeground returns. The field is null when stop has already
        // run, so a late start completes nothing.
        ready?.complete(Unit)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "screen_share"
        private const val NOTIF_ID = 9103

        /** Completed by the service once it is in the foreground. */
        @Volatile private var ready: CompletableDeferred<Unit>? = null

        fun start(ctx: Context): Deferred<Unit> {
            val deferred = CompletableDeferred<Unit>()
            ready = deferred
            ContextCompat.startForegroundService(ctx, Intent(ctx, ScreenShareService::class.java))
            return deferred
        }

        fun stop(ctx: Context) {
            // Cleared before stopping, so a start command that is still queued cannot complete a
            // stale deferred.
            ready = null
            ctx.stopService(Intent(ctx, ScreenShareService::class.java))
        }
    }
}
