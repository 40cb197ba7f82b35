/*
 * Runs as a foreground service with a minimal-importance sync notification, so the process keeps
 * foreground status. Callers start and stop it through the companion's two helpers.
 */
package com.selvevik.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.selvevik.R
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.util.Strings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Foreground service that keeps the process, and with it the accounts' connections, alive in the
 * background when FCM is unavailable or the user turned keep-alive on (MainActivity, Settings).
 */
@AndroidEntryPoint
class KeepAliveService : Hilt_KeepAliveService() {

    @Inject lateinit var prefs: UserPreferences

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Every start posts the same notification id again. START_STICKY lets the system recreate the
     * service, with a null intent, after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title = Strings.get(R.string.connection)
        startForeground(NOTIF_ID, foregroundNotification(
            CHANNEL_ID, title, android.R.drawable.stat_notify_sync_noanim, NotificationManager.IMPORTANCE_MIN,
        ))
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "keep_alive_channel"
        private const val NOTIF_ID = 9102

        /**
         * startForegroundService requires the service to call startForeground shortly after it
         * starts, and onStartCommand does so on every start.
         */
        fun start(context: Context) {
            context.startForegroundService(Intent(context, KeepAliveService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, KeepAliveService::class.java))
        }
    }
}
