// Stand-in for org.webrtc.audio (io.getstream:stream-webrtc-android): the audio device module, only the members
// that com.selvevik.data.call uses. It records and plays nothing, so the record-data callback is never called.
package org.webrtc.audio

import android.content.Context
import java.nio.ByteBuffer

/**
 * Builder options are dropped and release frees nothing, as no audio device is opened.
 */
interface AudioDeviceModule {
    fun release()
}

interface AudioRecordDataCallback {
    fun onAudioDataRecorded(audioFormat: Int, channelCount: Int, sampleRate: Int, audioBuffer: ByteBuffer)
}

class JavaAudioDeviceModule private constructor() : AudioDeviceModule {
    class Builder internal constructor() {
        fun setAudioRecordDataCallback(callback: AudioRecordDataCallback) = this
        fun createAudioDeviceModule(): JavaAudioDeviceModule = JavaAudioDeviceModule()
    }

    override fun release() {}

    companion object {
        @JvmStatic fun builder(context: Context) = Builder()
    }
}
