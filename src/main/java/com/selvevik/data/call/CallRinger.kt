package com.selvevik.data.call

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import com.selvevik.util.AppLogger

/**
 * Small audio helper that owns the MediaPlayer / ToneGenerator used during
 * call setup. Single-owner wrapper: [playOutgoing] / [playIncoming] / [stop]
 * follow state transitions. No reference counting — the last caller wins.
 */
class CallRinger(context: Context) {
    private val appCtx = context.applicationContext
    private var toneGenerator: ToneGenerator? = null
    private var ringtonePlayer: MediaPlayer? = null

    /** Caller side: play the ringback tone until stopped. */
    fun playOutgoing() {
        // Stopping first releases any earlier ringtone or ringback, so two sounds never overlap
        // and no player leaks.
        stop()
        try {
            // STREAM_VOICE_CALL is the correct "in-call" ToneGenerator stream.
            val generator = ToneGenerator(AudioManager.STREAM_VOICE_CALL, RINGBACK_VOLUME)
            // A failed constructor or startTone leaves toneGenerator null, so stop() has nothing
            // to release.
            generator.startTone(ToneGenerator.TONE_SUP_RINGTONE)
            toneGenerator = generator
        } catch (e: RuntimeException) {
            AppLogger.e("CallRinger", "ringback start failed: ${e.message}")
        }
    }

    /** Callee side: play the device's default ringtone on loop. */
    fun playIncoming() {
        stop()
        // Honor silent mode — no ringtone while the ringer is silent.
        val audioManager = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only silent mode skips the ring; vibrate mode still plays through the chosen stream.
        if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
            AppLogger.d("CallRinger", "ringer is silent — skipping ringtone")
            return
        }
        // Some devices have no default ringtone; the call still proceeds without sound.
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) ?: run {
            AppLogger.d("CallRinger", "no default ringtone — skipping incoming ring")
            return
        }
        // With a wired headset, ring on the voice-call stream; otherwise on
        // the ring stream.
        val headset = audioManager.isWiredHeadsetOn
        try {
            val mp = MediaPlayer()
            // Attributes must be set before setDataSource and prepare, or MediaPlayer ignores
            // them.
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(
                        if (headset) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_RING,
                    )
                    .setUsage(
                        if (headset) AudioAttributes.USAGE_VOICE_COMMUNICATION else AudioAttributes.USAGE_NOTIFICATION_RINGTONE,
                    )
                    .build(),
            )
            mp.setDataSource(appCtx, uri)
            mp.isLooping = true
            // Synchronous prepare blocks the calling thread while the ringtone loads.
            mp.prepare()
            mp.start()
            ringtonePlayer = mp
        } catch (e: Exception) {
            // A player that failed partway is not released here; only the field is cleared.
            AppLogger.e("CallRinger", "ringtone start failed: ${e.message}")
            ringtonePlayer = null
        }
    }

    /** Stops whichever of ring/ringback is currently playing. Safe to call
     *  repeatedly. */
    fun stop() {
        // Each call is wrapped separately so a failing stopTone still lets release run.
        toneGenerator?.run {
            try { stopTone() } catch (_: Exception) {}
            try { release() } catch (_: Exception) {}
        }
        toneGenerator = null
        ringtonePlayer?.run {
            // isPlaying itself can throw on a released or errored player, hence the guard.
            try { if (isPlaying) stop() } catch (_: Exception) {}
            try { release() } catch (_: Exception) {}
        }
        ringtonePlayer = null
    }

    /** Short tone for a connected call. One-shot — not tracked by
     *  [toneGenerator] so [stop] doesn't cut it off. Released after the
     *  tone finishes. */
    fun playConnected() {
        // Each one-shot gets its own generator, so it overlaps rather than replacing ringback.
        oneShot(ToneGenerator.TONE_PROP_PROMPT, 120)
    }

    /** Short beep for an ended call, via the same one-shot helper. */
    fun playEnded() {
        oneShot(ToneGenerator.TONE_PROP_BEEP2, 200)
    }

    private fun oneShot(tone: Int, durationMs: Int) {
        try {
            val tg = ToneGenerator(AudioManager.STREAM_VOICE_CALL, RINGBACK_VOLUME)
            tg.startTone(tone, durationMs)
            // Release slightly after the tone has finished playing.
            Handler(Looper.getMainLooper()).postDelayed({
                try { tg.release() } catch (_: Exception) {}
            }, durationMs.toLong() + 100)
        } catch (e: RuntimeException) {
            AppLogger.e("CallRinger", "oneShot tone failed: ${e.message}")
        }
    }

    private companion object {
        /**
         * ToneGenerator volume is on a 0 to 100 scale.
         */
        const val RINGBACK_VOLUME = 80
    }
}
