package com.selvevik.data.audio

import android.content.Context
import android.media.MediaPlayer
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.service.AudioPlaybackService
import com.selvevik.util.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

private const val TAG = "ChatAudioPlayer"

/**
 * Plays one voice message at a time. Tapping the play button on a different bubble
 * stops the previous one and starts the new one. The observed [state] exposes the
 * current track, its playback status and progress.
 */
@Singleton
class ChatAudioPlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: MessengerRepository,
) {

    /**
     * Main dispatcher keeps every player and state mutation on one thread; SupervisorJob keeps a
     * failed fetch from cancelling later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var player: MediaPlayer? = null
    private var tickJob: Job? = null
    private var loadJob: Job? = null

    private val _state = MutableStateFlow(AudioPlaybackState())
    val state: StateFlow<AudioPlaybackState> = _state

    /** Tap entry point: toggles play/pause for [fileId], switching tracks if needed. */
    fun toggle(fileId: String) {
        val current = _state.value
        when {
            current.fileId == fileId && current.isPlaying -> pause()
            current.fileId == fileId -> resume()
            else -> playNew(fileId)
        }
    }

    /** Seek to [positionMs] in the current track. No-op if nothing is loaded. */
    fun seekTo(positionMs: Long) {
        val p = player ?: return
        // Position is truncated to Int milliseconds; state still records the requested Long even
        // if the seek threw.
        runCatching { p.seekTo(positionMs.toInt()) }
        _state.value = _state.value.copy(positionMs = positionMs)
    }

    /** Stop and release the current track. Idempotent. */
    fun stop() {
        tickJob?.cancel()
        tickJob = null
        player?.release()
        player = null
        _state.value = AudioPlaybackState()
    }

    private fun pause() {
        player?.pause()
        tickJob?.cancel()
        tickJob = null
        _state.value = _state.value.copy(isPlaying = false)
    }

    private fun resume() {
        val p = player ?: return
        p.start()
        _state.value = _state.value.copy(isPlaying = true)
        startTicking()
    }

    private fun playNew(fileId: String) {
        // Tear down whatever was playing before kicking off the new fetch/prepare.
        tickJob?.cancel()
        tickJob = null
        player?.release()
        player = null
        _state.value = AudioPlaybackState(fileId = fileId, isLoading = true)
        // Started before the fetch so playback has a service context from the moment loading
        // begins.
        AudioPlaybackService.start(context)

        loadJob?.cancel()
        loadJob = scope.launch {
            val localFile = ensureCachedFile(fileId) ?: run {
                AppLogger.w(TAG, "Failed to fetch audio $fileId")
                // Only reset state if this fetch still owns it; otherwise a late failure would
                // wipe the newer track's state.
                if (_state.value.fileId == fileId) _state.value = AudioPlaybackState()
                return@launch
            }
            // The user may have already tapped another track while we were fetching.
            if (_state.value.fileId != fileId) return@launch

            val mp = try {
                MediaPlayer().apply {
                    setDataSource(localFile.absolutePath)
                    prepare()
                }
            } catch (e: Exception) {
                AppLogger.e(TAG, "MediaPlayer prepare failed: ${e.message}")
                if (_state.value.fileId == fileId) _state.value = AudioPlaybackState()
                return@launch
            }
            mp.setOnCompletionListener {
                tickJob?.cancel()
                tickJob = null
                // Pins the position to the full duration so the bubble shows a finished track
                // instead of the last 100 ms tick.
                _state.value = _state.value.copy(isPlaying = false, positionMs = _state.value.durationMs)
            }
            player = mp
            mp.start()
            _state.value = AudioPlaybackState(
                fileId = fileId,
                isPlaying = true,
                isLoading = false,
                positionMs = 0L,
                durationMs = mp.duration.toLong().coerceAtLeast(0L),
            )
            startTicking()
        }
    }

    private fun startTicking() {
        tickJob?.cancel()
        tickJob = scope.launch {
            while (isActive) {
                // Exits the loop once stop() or a track switch has nulled the player.
                val p = player ?: break
                // currentPosition can throw if the player was released between ticks; fall back to
                // 0.
                val pos = runCatching { p.currentPosition.toLong() }.getOrDefault(0L)
                _state.value = _state.value.copy(positionMs = pos)
                delay(100)
            }
        }
    }

    /**
     * Returns a cached copy of the audio file, downloading it first if it is missing.
     * Returns null when the download or the cache write fails.
     */
    private suspend fun ensureCachedFile(fileId: String): File? = withContext(Dispatchers.IO) {
        // Any character outside letters, digits, '_' and '-' becomes '_', and the result is capped
        // at 80 chars, so the id can't escape cacheDir or overlong the filename. Distinct ids that
        // map to the same name share one cache entry.
        val safeName = fileId.replace(Regex("[^A-Za-z0-9_-]"), "_").take(80)
        val cacheFile = File(context.cacheDir, "audio_$safeName")
        // A zero-length file counts as a cache miss, so a truncated or empty earlier write is
        // downloaded again.
        if (cacheFile.exists() && cacheFile.length() > 0) return@withContext cacheFile
        val bytes = repository.fileDownload(fileId) ?: return@withContext null
        try {
            cacheFile.writeBytes(bytes)
        } catch (e: Exception) {
            AppLogger.e(TAG, "Failed to write audio cache: ${e.message}")
            return@withContext null
        }
        cacheFile
    }
}
