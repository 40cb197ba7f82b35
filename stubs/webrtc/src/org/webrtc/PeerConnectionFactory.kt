// Stand-in for org.webrtc (io.getstream:stream-webrtc-android): the factory, its options and codec factories and
// the EGL base, only the members that com.selvevik.data.call uses. Nothing native is loaded.
package org.webrtc

import android.content.Context
import org.webrtc.audio.AudioDeviceModule

/**
 * Factory calls here build plain objects and ignore their arguments, while EGL creation and
 * release do nothing.
 */
interface EglBase {
    interface Context

    val eglBaseContext: Context

    fun release()

    companion object {
        @JvmStatic fun create(): EglBase = object : EglBase {
            override val eglBaseContext = object : Context {}
            override fun release() {}
        }
    }
}

class DefaultVideoEncoderFactory(
    @Suppress("unused") private val eglContext: EglBase.Context?,
    @Suppress("unused") private val enableIntelVp8Encoder: Boolean,
    @Suppress("unused") private val enableH264HighProfile: Boolean,
)

class DefaultVideoDecoderFactory(@Suppress("unused") private val eglContext: EglBase.Context?)

class PeerConnectionFactory private constructor() {
    class InitializationOptions private constructor() {
        class Builder internal constructor() {
            fun setEnableInternalTracer(enable: Boolean) = this
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            @JvmStatic fun builder(context: Context) = Builder()
        }
    }

    class Builder internal constructor() {
        fun setAudioDeviceModule(audioDeviceModule: AudioDeviceModule) = this
        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory) = this
        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory) = this
        /**
         * Works even when initialize was never called, unlike the real factory, which throws
         * IllegalStateException.
         */
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    private var disposed = false

    fun createPeerConnection(configuration: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        if (disposed) null else PeerConnection(configuration, observer)

    fun createAudioSource(constraints: MediaConstraints) = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource) = AudioTrack(id)

    fun createVideoSource(isScreencast: Boolean) = VideoSource(isScreencast)

    fun createVideoTrack(id: String, source: VideoSource) = VideoTrack(id)

    fun dispose() { disposed = true }

    companion object {
        @JvmStatic fun initialize(options: InitializationOptions) {}
        @JvmStatic fun builder() = Builder()
    }
}
