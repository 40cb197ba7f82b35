package com.selvevik.service

import android.app.Notification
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

/**
 * Keeps the process in the foreground while a call is active, with an ongoing notification naming the peer.
 * CallManager starts it when a call turns Active and stops it when the call ends.
 */
class CallForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val peerName = intent?.getStringExtra(EXTRA_PEER_NAME).orEmpty()
        val hasVideo = intent?.getBooleanExtra(EXTRA_HAS_VIDEO, false) ?: false
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL else 0
        ServiceCompat.startForeground(this, NOTIF_ID, buildNotification(peerName, hasVideo), type)
        return START_NOT_STICKY
    }

    private fun buildNotification(peerName: String, hasVideo: Boolean): Notification {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, Strings.get(R.string.call), NotificationManager.IMPORTANCE_LOW))
        // Tapping brings the app (and its call overlay) back to the front.
        val open = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_action_call)
            .setContentTitle(peerName.ifBlank { Strings.get(R.string.call_2) })
            .setContentText(Strings.get(if (hasVideo) R.string.video_call else R.string.audio_call))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(open)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "ongoing_call"
        private const val NOTIF_ID = 9102
        private const val EXTRA_PEER_NAME = "peer_name"
        private const val EXTRA_HAS_VIDEO = "has_video"

        fun start(ctx: Context, peerName: String, hasVideo: Boolean) {
            val intent = Intent(ctx, CallForegroundService::class.java)
                .putExtra(EXTRA_PEER_NAME, peerName)
                .putExtra(EXTRA_HAS_VIDEO, hasVideo)
            ContextCompat.startForegroundService(ctx, intent)
        }

        fun stop(ctx: Context) {
            ctx.stopService(Intent(ctx, CallForegroundService::class.java))
        }
    }
}
