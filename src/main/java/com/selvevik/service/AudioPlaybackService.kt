package com.selvevik.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.selvevik.R
import com.selvevik.data.audio.ChatAudioPlayer
import com.selvevik.util.Strings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps [ChatAudioPlayer] playing while the app is in the background;
 * it stops itself once the player has nothing loaded.
 */
@AndroidEntryPoint
class AudioPlaybackService : Hilt_AudioPlaybackService() {

    @Inject lateinit var player: ChatAudioPlayer

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title = Strings.get(R.string.music_player)
        startForeground(NOTIF_ID, foregroundNotification(
            CHANNEL_ID, title, android.R.drawable.ic_media_play, NotificationManager.IMPORTANCE_LOW,
        ))
        scope.launch {
            player.state.first { it.fileId == null }
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "audio_playback_channel"
        private const val NOTIF_ID = 9103

        fun start(context: Context) {
            context.startForegroundService(Intent(context, AudioPlaybackService::class.java))
        }
    }
}
