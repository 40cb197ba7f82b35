package com.selvevik.ui.components

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.camera.core.Camera
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.selvevik.util.AppLogger
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Стейт записи видео-кружка. Владеет CameraX [VideoCapture] и [Recording].
 *
 * Жизненный цикл:
 *   - [prepare] — просто подготовить callbacks (НЕ биндит камеру)
 *   - [attachCapture] стартует запись
 *     через `videoCapture.output.prepareRecording(...).start(...)`.
 *   - [onDrag] обновляет [dragOffsetX] для UI и auto-cancel-флаг.
 *   - [lock] — выставляет [isLocked].
 *   - [stopAndSend] — `recording.stop()`, в callback Finalize файл уходит
 *     в [sendCallback] вместе с duration и значением 240.
 *   - [cancel] — `recording.stop()` без отправки; файл удаляется на Finalize.
 */
class VideoNoteRecorderState(
    private val context: Context,
    private val scope: CoroutineScope,
) {
    companion object {
        private const val TAG = "VideoNoteRecorder"
    }

    sealed class StartResult {
        object Ok : StartResult()
        object PermissionDenied : StartResult()
        data class Failed(val message: String) : StartResult()
    }

    var isActive by mutableStateOf(false); private set
    var isRecording by mutableStateOf(false); private set
    var durationSec by mutableStateOf(0); private set
    var dragOffsetX by mutableStateOf(0f)
    var dragOffsetY by mutableStateOf(0f)
    var willCancel by mutableStateOf(false); private set
    var isLocked by mutableStateOf(false); private set
    var useFrontCamera by mutableStateOf(true)
    /** Фонарик: включён / есть ли вспышка у камеры. */
    var torchEnabled by mutableStateOf(false); private set
    var hasFlashUnit by mutableStateOf(false); private set

    private var videoCapture: VideoCapture<Recorder>? = null
    internal var activeRecording: Recording? = null
    internal var outFile: File? = null
    internal var recordStartMs: Long = 0L
    internal var timerJob: Job? = null
    internal var sendCallback: ((File, Int, Int) -> Unit)? = null
    private var boundCamera: Camera? = null
    /** true только во время флипа камеры — чтобы на Finalize не слать файл, а дождаться следующего биндинга. */
    internal var isFlipping: Boolean = false

    private val executor = Executors.newSingleThreadExecutor()

    /** Подготовить callbacks. */
    fun prepare(onSend: (File, Int, Int) -> Unit): StartResult {
        // A second prepare during an active session keeps the first callback and state.
        if (isActive) return StartResult.Ok
        val camGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        val micGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        // Both camera and microphone are required because recording always enables audio.
        if (!camGranted || !micGranted) return StartResult.PermissionDenied

        sendCallback = onSend
        durationSec = 0
        dragOffsetX = 0f
        dragOffsetY = 0f
        willCancel = false
        isLocked = false
        isRecording = false
        isActive = true
        return StartResult.Ok
    }

    /** Прикрепляет VideoCapture и камеру и стартует запись, если она ещё не идёт. */
    fun attachCapture(vc: VideoCapture<Recorder>, camera: Camera? = null) {
        videoCapture = vc
        boundCamera = camera
        // Flash support is re-read for every bound camera, since front and back cameras may
        // differ.
        hasFlashUnit = camera?.cameraInfo?.hasFlashUnit() == true
        // переприменить сохранённое состояние фонарика на новой камере
        if (hasFlashUnit) {
            runCatching { camera?.cameraControl?.enableTorch(torchEnabled) }
        } else {
            // Without a flash unit the saved torch state is dropped, so a camera that has one
            // later starts with the torch off.
            torchEnabled = false
        }
        // после биндинга новой камеры (в т.ч. после флипа) флип-запись завершена,
        // если старая запись уже финализирована; иначе флаг снимет следующий вызов
        if (!isRecording) isFlipping = false
        // Если видео-кружок неактивен или запись уже идёт — ничего не стартуем.
        if (!isActive || isRecording) return

        val outputFile = File(context.cacheDir, "video_note_${System.currentTimeMillis()}.mp4")
        val options = FileOutputOptions.Builder(outputFile).build()
        try {
            val pending = vc.output.prepareRecording(context, options).withAudioEnabled()
            // Only Finalize is handled; other recorder events are ignored.
            activeRecording = pending.start(executor) { event ->
                when (event) {
                    is VideoRecordEvent.Finalize -> {
                        val file = outputFile
                        // The Finalize event arrives on the single-thread executor; state changes
                        // are moved into scope so they happen there rather than on the recorder
                        // thread.
                        scope.launch {
                            // A flip stops the recording on purpose: the partial file is deleted
                            // and only the recording fields are reset, leaving isActive true so
                            // a fresh recording starts on the new camera, here if it is already
                            // attached, otherwise on the next attachCapture.
                            if (isFlipping) {
                                AppLogger.d(TAG, "flip discard: size=${file.length()}")
                                file.delete()
                                timerJob?.cancel(); timerJob = null
                                activeRecording = null; outFile = null; recordStartMs = 0L
                                isRecording = false; durationSec = 0
                                videoCapture?.let { if (it !== vc) attachCapture(it, boundCamera) }
                                return@launch
                            }
                            // The callback and start time are read before cleanupAfterFinalize
                            // clears them; cancel() nulls sendCallback earlier, which is what
                            // turns a stop into a discard.
                            val cb = sendCallback
                            // Duration is rounded down to whole seconds with a floor of 1, e.g.
                            // 2.7 s gives 2 and 0.4 s gives 1; a zero start time also gives 1.
                            val dur = if (recordStartMs > 0L) {
                                ((System.currentTimeMillis() - recordStartMs) / 1000).toInt().coerceAtLeast(1)
                            } else 1
                            sendCallback = null
                            cleanupAfterFinalize()
                            // Only a file larger than 1024 bytes with no error and a live callback
                            // is sent; every other outcome deletes the file.
                            if (!event.hasError() && file.length() > 1024 && cb != null) {
                                cb(file, dur, 240)
                            } else {
                                AppLogger.d(TAG, "video note finalize: discarded (hasError=${event.hasError()}, size=${file.length()})")
                                file.delete()
                            }
                        }
                    }
                }
            }
            // Fields are set only after start() returns, so a throwing start leaves them untouched
            // before the catch resets everything.
            outFile = outputFile
            recordStartMs = System.currentTimeMillis()
            isRecording = true
            timerJob = scope.launch {
                while (isRecording) {
                    delay(250L)
                    // The timer polls every 250 ms, so the shown seconds lag real time by at most
                    // a quarter second.
                    durationSec = ((System.currentTimeMillis() - recordStartMs) / 1000).toInt()
                    // Recording is capped at 60 seconds; stop() leads to the normal Finalize path,
                    // so the note is still sent.
                    if (durationSec >= 60) {
                        activeRecording?.stop()
                        break
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "videoCapture start failed: ${e.message}")
            outputFile.delete()
            // сбрасываем всё состояние, иначе isActive остаётся true.
            cleanupAfterFinalize()
        }
    }

    /** Фонарик: ничего не делает, если у камеры нет вспышки. */
    fun toggleTorch() {
        if (!hasFlashUnit) return
        torchEnabled = !torchEnabled
        runCatching { boundCamera?.cameraControl?.enableTorch(torchEnabled) }
    }

    /** Переключить фронтальную/заднюю камеру. Останавливает текущую запись
     *  (discard на Finalize через флаг [isFlipping]). */
    fun flipCamera() {
        if (!isActive) return
        // Set before stop() so the Finalize event sees the flag and discards the file instead of
        // sending it.
        isFlipping = true
        // Если запись запущена — stop()+discard через флаг isFlipping.
        if (isRecording) activeRecording?.stop()
        // Если запись ещё не запущена — просто меняем камеру.
        useFrontCamera = !useFrontCamera
    }

    /** Обновляет позицию drag'а и флаг отмены. */
    fun onDrag(dx: Float, dy: Float, cancelThresholdPx: Float) {
        dragOffsetX = dx
        dragOffsetY = dy
        // Only a leftward drag past the threshold arms cancellation; vertical movement is stored
        // but ignored here.
        willCancel = dx < -cancelThresholdPx
    }

    fun lock() { isLocked = true }

    fun cancel() {
        if (!isActive) return
        sendCallback = null
        // With nothing recording there is no Finalize to wait for, so the state is reset at once.
        val recording = activeRecording ?: return cleanupAfterFinalize()
        recording.stop() // Finalize → cleanupAfterFinalize + удаление файла
    }

    fun stopAndSend() {
        if (isActive && isRecording) {
            activeRecording?.stop()
            // Finalize callback вызовет sendCallback и cleanup
        } else {
            // With nothing recording there is no Finalize to wait for, so the state is reset at
            // once.
            cleanupAfterFinalize()
        }
    }

    /** Сбрасывает всё состояние записи и фонарика после завершения или отмены. */
    internal fun cleanupAfterFinalize() {
        timerJob?.cancel()
        timerJob = null
        activeRecording = null
        outFile = null
        recordStartMs = 0L
        isRecording = false
        isActive = false
        durationSec = 0
        dragOffsetX = 0f
        dragOffsetY = 0f
        willCancel = false
        isLocked = false
        // сброс фонарика — на следующей записи начинаем выключенным
        runCatching { boundCamera?.cameraControl?.enableTorch(false) }
        torchEnabled = false
        boundCamera = null
        hasFlashUnit = false
        isFlipping = false
    }

}
