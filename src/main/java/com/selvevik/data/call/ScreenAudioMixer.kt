package com.selvevik.data.call

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.os.Build
import androidx.annotation.RequiresApi
import com.selvevik.util.AppLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.webrtc.audio.AudioRecordDataCallback

/**
 * Mixes the device's playback (captured through the screen share's MediaProjection) into the microphone buffers
 * WebRTC records, so the peer hears the shared screen's sound. Between [start] and [stop] a reader thread keeps
 * the latest playback samples; each recorded mic buffer gets them added in place.
 */
class ScreenAudioMixer : AudioRecordDataCallback {
    @Volatile private var record: AudioRecord? = null
    private var reader: Thread? = null
    private val pending = ArrayDeque<Short>()

    @SuppressLint("MissingPermission") // RECORD_AUDIO is held during any call
    @RequiresApi(Build.VERSION_CODES.Q)
    fun start(projection: MediaProjection) {
        if (record != null) return
        val config = AudioPlaybackCaptureConfiguration.Builder(projection)
            .addMatchingUsage(android.media.AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(android.media.AudioAttributes.USAGE_GAME)
            .addMatchingUsage(android.media.AudioAttributes.USAGE_UNKNOWN)
            .build()
        val format = AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_IN_MONO).build()
        val r = try {
            AudioRecord.Builder().setAudioFormat(format).setAudioPlaybackCaptureConfig(config).build()
                .also { it.startRecording() }
        } catch (e: Exception) {
            AppLogger.w("ScreenAudioMixer", "playback capture unavailable: ${e.message}")
            return
        }
        record = r
        reader = Thread({
            val buf = ShortArray(SAMPLE_RATE / 50)
            while (record === r) {
                val n = r.read(buf, 0, buf.size)
                if (n <= 0) continue
                synchronized(pending) {
                    for (i in 0 until n) pending.addLast(buf[i])
                    // Keep at most half a second, so a stalled mic cannot grow the backlog.
                    while (pending.size > SAMPLE_RATE / 2) pending.removeFirst()
                }
            }
        }, "ScreenAudioMixer").apply { isDaemon = true; start() }
    }

    fun stop() {
        val r = record ?: return
        record = null
        reader?.join(200)
        reader = null
        try { r.stop() } catch (_: Exception) {}
        r.release()
        synchronized(pending) { pending.clear() }
    }

    /** Adds the captured playback to mono 16-bit mic buffers of the same rate; other formats pass unchanged. */
    override fun onAudioDataRecorded(audioFormat: Int, channelCount: Int, sampleRate: Int, audioBuffer: ByteBuffer) {
        if (record == null || audioFormat != AudioFormat.ENCODING_PCM_16BIT || channelCount != 1 || sampleRate != SAMPLE_RATE) return
        val samples = audioBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        synchronized(pending) {
            for (i in 0 until samples.limit()) {
                val extra = pending.removeFirstOrNull() ?: break
                samples.put(i, (samples.get(i) + extra).coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort())
            }
        }
    }

    private companion object {
        const val SAMPLE_RATE = 48_000
    }
}
