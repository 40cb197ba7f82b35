// Stand-in for org.webrtc (io.getstream:stream-webrtc-android): tracks, sources and the capturer observer,
// only the members that com.selvevik.data.call uses. Tracks carry an id, a kind and an enabled flag; no media.
package org.webrtc

open class MediaStreamTrack internal constructor(private val id: String, private val kind: String) {
    @Volatile private var enabled = true

    fun id(): String = id
    fun kind(): String = kind
    fun enabled(): Boolean = enabled
    /**
     * Always returns true here; the real track forwards the flag to native media.
     */
    fun setEnabled(enable: Boolean): Boolean {
        enabled = enable
        return true
    }

    companion object {
        const val AUDIO_TRACK_KIND = "audio"
        const val VIDEO_TRACK_KIND = "video"
    }
}

class AudioTrack internal constructor(id: String) : MediaStreamTrack(id, AUDIO_TRACK_KIND)

class VideoTrack internal constructor(id: String) : MediaStreamTrack(id, VIDEO_TRACK_KIND)

class AudioSource internal constructor()

interface CapturerObserver {
    fun onCapturerStarted(success: Boolean)
    fun onCapturerStopped()
}

class VideoSource internal constructor(@Suppress("unused") private val isScreencast: Boolean) {
    /** Whether a capturer feeds this source; frames themselves are not modelled. */
    @Volatile var capturing = false
        private set

    /**
     * The real observer hands frames to native code; this one only toggles capturing.
     */
    val capturerObserver: CapturerObserver = object : CapturerObserver {
        override fun onCapturerStarted(success: Boolean) { capturing = success }
        override fun onCapturerStopped() { capturing = false }
    }

    fun dispose() { capturing = false }
}
