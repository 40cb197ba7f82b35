/*
 * Runs an update download as a foreground service and mirrors the downloader's progress into one
 * ongoing notification. A start command posts a placeholder notification, starts the downloader
 * and attaches a single observer to its state flow. Each Downloading state rebuilds the
 * notification under the same id. Entering ReadyToInstall, DownloadStalled or Idle removes the
 * notification and stops the service. The scope and observerJob fields are shared between start
 * commands and onDestroy.
 */
package com.selvevik.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.selvevik.MainActivity
import com.selvevik.R
import com.selvevik.data.update.UpdateDownloader
import com.selvevik.data.update.UpdateUiState
import com.selvevik.util.Strings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Foreground-сервис вокруг [UpdateDownloader].
 *
 * Жизненный цикл:
 *   1. UI зовёт [start] (static-helper) → сервис стартует foreground,
 *      показывает noti, дёргает downloader.start.
 *   2. На каждом изменении состояния downloader-а noti обновляется через
 *      NotificationManager.notify.
 *   3. Когда downloader переходит в ReadyToInstall, DownloadStalled или Idle —
 *      сервис убирает noti и вызывает stopSelf().
 */
@AndroidEntryPoint
class UpdateDownloadService : Hilt_UpdateDownloadService() {

    @Inject lateinit var downloader: UpdateDownloader

    /**
     * Uses the Main dispatcher, so handleState and its notification calls run on the main thread;
     * onDestroy cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Stays non-null after the first start command, so repeated starts never add a second
     * collector.
     */
    private var observerJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        ensureChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // A cancel command stops the downloader and removes the notification before stopping
            // the service, whether or not a download is running.
            ACTION_CANCEL -> {
                downloader.cancel()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_NOT_STICKY
            }
        }
        // Любой прочий start трактуем как «начни / возобнови скачку».
        val mandatory = intent?.getBooleanExtra(EXTRA_MANDATORY, false) ?: false
        // Uses Idle only to get the indeterminate placeholder notification from buildNotification.
        // It is posted before the download starts because a service launched with
        // startForegroundService must enter the foreground promptly.
        startForeground(NOTIF_ID, buildNotification(UpdateUiState.Idle))
        // Runs on every non-cancel start command, so a second start passes its mandatory flag to
        // the downloader again.
        downloader.start(mandatory = mandatory)
        if (observerJob == null) {
            observerJob = scope.launch {
                // collectLatest drops the handling of an older state when a newer one arrives;
                // handleState does not suspend, so each state is still handled in turn.
                downloader.state.collectLatest { state ->
                    handleState(state)
                }
            }
        }
        // START_NOT_STICKY: the system will not restart the service after killing it, so the
        // download is not resumed automatically.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        observerJob?.cancel()
        observerJob = null
        scope.cancel()
        super.onDestroy()
    }

    private fun handleState(state: UpdateUiState) {
        // A non-Downloading state outside the three listed ones returns without touching the
        // notification or the service.
        if (state !is UpdateUiState.Downloading) {
            // ReadyToInstall / DownloadStalled / Idle —
            // foreground больше не нужен, отдаём сервис.
            if (state is UpdateUiState.ReadyToInstall ||
                state is UpdateUiState.DownloadStalled ||
                state is UpdateUiState.Idle
            ) {
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            return
        }
        // Notifying with NOTIF_ID replaces the foreground notification instead of adding a second
        // one.
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIF_ID, buildNotification(state))
    }

    private fun buildNotification(state: UpdateUiState): Notification {
        val openAppIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Request codes 0 and 1 keep the open-app and cancel PendingIntents distinct, and
        // FLAG_UPDATE_CURRENT refreshes an existing one.
        val openAppPi = PendingIntent.getActivity(
            this, 0, openAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val cancelIntent = Intent(this, UpdateDownloadService::class.java).apply {
            action = ACTION_CANCEL
        }
        val cancelPi = PendingIntent.getService(
            this, 1, cancelIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentIntent(openAppPi)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)

        when (state) {
            is UpdateUiState.Downloading -> {
                // When totalBytes is unknown the percentage stays 0. Otherwise progress 0.42 gives
                // 42, and coerceIn clamps stray values into 0..100.
                val pct = if (state.totalBytes > 0) {
                    (state.progress * 100).toInt().coerceIn(0, 100)
                } else 0
                val title = when (state.phase) {
                    UpdateUiState.Downloading.Phase.ACTIVE -> Strings.get(R.string.downloading_update_2)
                    UpdateUiState.Downloading.Phase.WAITING_BACKOFF ->
                        Strings.get(R.string.fmt_146d2b, state.nextRetryInSec)
                    UpdateUiState.Downloading.Phase.WAITING_NETWORK ->
                        Strings.get(R.string.waiting_network_2)
                }
                val text = if (state.totalBytes > 0) {
                    Strings.get(R.string.fmt_728d18, pct, toMb(state.downloadedBytes), toMb(state.totalBytes), state.attempt)
                } else {
                    Strings.get(R.string.fmt_479069, state.attempt)
                }
                builder
                    .setContentTitle(title)
                    .setContentText(text)
                    .setProgress(100, pct, state.totalBytes <= 0)
                    .addAction(0, Strings.get(R.string.cancel), cancelPi)
            }
            else -> {
                // This branch serves the startup placeholder, so it shows an indeterminate bar and
                // has no cancel button.
                builder
                    .setContentTitle(Strings.get(R.string.downloading_update_2))
                    .setProgress(0, 0, true)
            }
        }
        return builder.build()
    }

    private fun ensureChannel() {
        // Notification channels exist only from Android O, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                Strings.get(R.string.downloading_updates),
                NotificationManager.IMPORTANCE_LOW, // тихий прогресс, без баннера
            ).apply {
                setShowBadge(false)
                description = Strings.get(R.string.apk_download_progress)
            }
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }
    }

    private fun toMb(n: Long): String {
        // For example, 15,728,640 bytes is 15.0 MB and shows as "15", while 1,572,864 bytes shows
        // as "1.5". Values below 10 keep one decimal, and the default locale decides the decimal
        // separator.
        val mb = n.toDouble() / (1024.0 * 1024.0)
        return if (mb >= 10) mb.toInt().toString() else "%.1f".format(mb)
    }

    companion object {
        const val CHANNEL_ID = "update_download_channel"
        /**
         * startForeground and notify share this id, so every update rewrites the same
         * notification.
         */
        private const val NOTIF_ID = 9101
        private const val ACTION_START = "com.selvevik.update.START"
        private const val ACTION_CANCEL = "com.selvevik.update.CANCEL"
        private const val EXTRA_MANDATORY = "mandatory"

        /** Запустить скачку в foreground-сервисе. */
        fun start(context: Context, mandatory: Boolean) {
            val intent = Intent(context, UpdateDownloadService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_MANDATORY, mandatory)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, a service started this way must call startForeground soon;
                // onStartCommand does this first.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /** Отменить активную скачку + убрать noti. */
        fun cancel(context: Context) {
            val intent = Intent(context, UpdateDownloadService::class.java).apply {
                action = ACTION_CANCEL
            }
            // The service handles this intent by cancelling the downloader and stopping itself.
            context.startService(intent)
        }
    }
}
