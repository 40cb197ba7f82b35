// Stand-in for org.webrtc (io.getstream:stream-webrtc-android): camera and screen capturers, only the members that
// com.selvevik.data.call uses. Camera2Enumerator lists the cameras that CameraManager reports; capturers only tell
// their source that capture started or stopped. No frames are produced.
package org.webrtc

import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.projection.MediaProjection

/**
 * SurfaceTextureHelper owns no thread or texture, and the camera capturer opens no device, keeping
 * only a name that switchCamera moves along the enumerator's list.
 */
class SurfaceTextureHelper private constructor() {
    fun dispose() {}

    companion object {
        @JvmStatic fun create(threadName: String, sharedContext: EglBase.Context?) = SurfaceTextureHelper()
    }
}

interface VideoCapturer {
    fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, capturerObserver: CapturerObserver)
    fun startCapture(width: Int, height: Int, framerate: Int)
    @Throws(InterruptedException::class) fun stopCapture()
    fun dispose()
}

interface CameraVideoCapturer : VideoCapturer {
    interface CameraSwitchHandler {
        fun onCameraSwitchDone(isFrontCamera: Boolean)
        fun onCameraSwitchError(errorDescription: String?)
    }

    interface CameraEventsHandler

    fun switchCamera(switchEventsHandler: CameraSwitchHandler?)
}

/** Starts and stops capture on the source it was initialised with. */
private open class SourceCapturer : VideoCapturer {
    private var observer: CapturerObserver? = null

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, capturerObserver: CapturerObserver) {
        observer = capturerObserver
    }

    /**
     * Reports success at once on the calling thread, while the real capturer reports only after
     * the camera session opens, possibly with false.
     */
    override fun startCapture(width: Int, height: Int, framerate: Int) { observer?.onCapturerStarted(true) }

    override fun stopCapture() { observer?.onCapturerStopped() }

    override fun dispose() { observer = null }
}

class Camera2Enumerator(context: Context) {
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    val deviceNames: Array<String> get() = cameraManager.cameraIdList

    fun isFrontFacing(deviceName: String): Boolean =
        cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT

    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer =
        object : SourceCapturer(), CameraVideoCapturer {
            private var current = deviceName

            override fun switchCamera(switchEventsHandler: CameraVideoCapturer.CameraSwitchHandler?) {
                val names = deviceNames
                if (names.size < 2) {
                    switchEventsHandler?.onCameraSwitchError("No camera to switch to")
                    return
                }
                current = names[(names.indexOf(current) + 1) % names.size]
                switchEventsHandler?.onCameraSwitchDone(isFrontFacing(current))
            }
        }
}

class ScreenCapturerAndroid(
    @Suppress("unused") private val mediaProjectionPermissionResultData: Intent,
    @Suppress("unused") private val mediaProjectionCallback: MediaProjection.Callback,
) : VideoCapturer by SourceCapturer() {
    /** Read by CallManager through reflection, as in the real class; no projection is created here. */
    @Suppress("unused") private val mediaProjection: MediaProjection? = null
}
