/*
 * Records microphone audio to an M4A file in the app cache and exposes Compose state for a
 * hold-to-record UI. start checks the permission, starts MediaRecorder, then launches two loops on
 * the given scope: one updates elapsed seconds and one samples amplitude every 100ms. onDrag and
 * lock only change UI flags. cancel and stopAndSend both end the session through stopInternal, and
 * stopAndSend first hands the file, duration and a compact waveform to the caller.
 */
package com.selvevik.ui.components

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.selvevik.R
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Records a voice message via MediaRecorder (AAC in M4A) straight into a file
 * in the cache directory.
 *
 * Fires an amplitude poll at 10Hz and accumulates into a waveform for the shape
 * rendered in the recording pill.
 */
class VoiceRecorderState(
    private val context: Context,
    private val scope: CoroutineScope
) {
    companion object {
        private const val TAG = "VoiceRecorderState"
    }

    /**
     * Ok is also returned when a recording is already running. Failed carries the exception
     * message, or a localized fallback.
     */
    sealed class StartResult {
        object Ok : StartResult()
        object PermissionDenied : StartResult()
        data class Failed(val message: String) : StartResult()
    }

    var isActive by mutableStateOf(false)
        private set
    /**
     * Whole seconds, truncated: 1700ms elapsed gives 1.
     */
    var durationSec by mutableStateOf(0)
        private set
    var dragOffsetX by mutableStateOf(0f)
    var dragOffsetY by mutableStateOf(0f)
    /**
     * True while the latest drag is further left than the threshold.
     */
    var willCancel by mutableStateOf(false)
        private set
    var isLocked by mutableStateOf(false)
        private set

    // 10Hz samples, capped at 600 entries (60s); the full buffer feeds the
    // waveform sent with the message.
    private var amplitudes: MutableList<Int> = mutableListOf()
    /**
     * Holds up to the 40 newest samples, as a fresh copy on each tick so Compose sees a new value.
     */
    var recentAmplitudes by mutableStateOf<List<Int>>(emptyList())
        private set

    /**
     * Set only after start succeeds and cleared by stopInternal.
     */
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var timerJob: Job? = null
    private var ampJob: Job? = null

    fun lock() { isLocked = true }

    /**
     * The permission is checked before any file or recorder is created.
     */
    fun start(): StartResult {
        if (isActive) return StartResult.Ok
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) return StartResult.PermissionDenied

        val file = File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
        val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            @Suppress("DEPRECATION") MediaRecorder()
        }
        // Source, format and encoder must be set before the output file and prepare, or
        // MediaRecorder throws.
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // Mono 22.05kHz at 32kbps keeps voice messages small.
            r.setAudioSamplingRate(22050)
            r.setAudioChannels(1)
            r.setAudioEncodingBitRate(32000)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            AppLogger.e(TAG, "MediaRecorder.start failed: ${e.message}")
            runCatching { r.release() }
            file.delete()
            return StartResult.Failed(e.message ?: Strings.get(R.string.couldn_t_start_recording))
        }
        recorder = r
        outputFile = file

        durationSec = 0
        dragOffsetX = 0f
        dragOffsetY = 0f
        willCancel = false
        isLocked = false
        // A new list keeps samples from a previous session out of this waveform.
        amplitudes = mutableListOf()
        isActive = true

        // Both loops end when stopInternal cancels their job, because delay throws on
        // cancellation.
        timerJob = scope.launch {
            val start = System.currentTimeMillis()
            while (isActive) {
                delay(250)
                durationSec = ((System.currentTimeMillis() - start) / 1000).toInt()
            }
        }
        ampJob = scope.launch {
            while (isActive) {
                delay(100)
                // maxAmplitude is the peak since the previous call. Any error is recorded as 0.
                val amp = runCatching { recorder?.maxAmplitude ?: 0 }.getOrDefault(0)
                amplitudes.add(amp)
                // Drop the oldest sample past 600; the UI only gets the newest 40.
                if (amplitudes.size > 600) amplitudes.removeAt(0)
                // With 45 samples, this copies indices 5 through 44.
                recentAmplitudes = if (amplitudes.size > 40)
                    amplitudes.subList(amplitudes.size - 40, amplitudes.size).toList()
                else amplitudes.toList()
            }
        }
        return StartResult.Ok
    }

    fun cancel() {
        if (!isActive) return
        stopInternal()
        outputFile?.delete()
        outputFile = null
    }

    /**
     * Duration and waveform are read before stopInternal tears the session down.
     */
    fun stopAndSend(onSend: (File, Int, ByteArray) -> Unit) {
        if (!isActive) return
        val file = outputFile
        val dur = durationSec
        val waveform = buildWaveform()
        stopInternal()
        // A recording under one second has dur 0, so its file is deleted and onSend is not called.
        if (file != null && file.length() > 0 && dur > 0) {
            onSend(file, dur, waveform)
        } else {
            file?.delete()
        }
        outputFile = null
    }

    /** @param cancelThresholdPx leftward drag distance past which releasing cancels the recording. */
    fun onDrag(dx: Float, dy: Float, cancelThresholdPx: Float) {
        dragOffsetX = dx
        dragOffsetY = dy
        willCancel = dx < -cancelThresholdPx
    }

    private fun stopInternal() {
        timerJob?.cancel(); timerJob = null
        ampJob?.cancel(); ampJob = null
        val r = recorder
        recorder = null
        if (r != null) {
            // stop can throw when too little audio was captured. The failure is ignored and
            // release is still attempted.
            runCatching { r.stop() }
            runCatching { r.release() }
        }
        isActive = false
        dragOffsetX = 0f
        dragOffsetY = 0f
        willCancel = false
        isLocked = false
        recentAmplitudes = emptyList()
    }

    // Reduces the samples to at most 50 peak bars scaled to 0..255.
    private fun buildWaveform(): ByteArray {
        if (amplitudes.isEmpty()) return ByteArray(0)
        val maxBars = 50
        val step = (amplitudes.size / maxBars).coerceAtLeast(1)
        val result = mutableListOf<Int>()
        var i = 0
        while (i < amplitudes.size && result.size < maxBars) {
            var peak = 0
            for (j in i until minOf(i + step, amplitudes.size)) {
                if (amplitudes[j] > peak) peak = amplitudes[j]
            }
            result.add(peak)
            i += step
        }
        // Bars are scaled to the loudest bar, so a bar of 4000 under a peak of 8000 becomes 127.
        // An all-zero buffer divides by 1.
        val peak = result.maxOrNull() ?: 1
        val safePeak = if (peak == 0) 1 else peak
        // Only the low 8 bits are stored, so 255 reads back as -1 when the Byte is treated as
        // signed.
        return ByteArray(result.size) { (result[it] * 255L / safePeak).coerceIn(0, 255).toByte() }
    }
}
