/*
 * Compose UI for recording short circular video notes with CameraX, driven by one shared
 * VideoNoteRecorderState. The mic button's gesture loop reports to that state. A tap calls a
 * toggle callback, a long press asks the state to prepare, leftward drag offsets are passed to it,
 * and release ends in cancel, too-short, or send. The overlay is composed only while the state is
 * active. It hosts a PreviewView whose camera binding hands the VideoCapture and Camera back to
 * the state. It also draws a ring that fills over 60 seconds, a timer, and lens and torch controls
 * from the state's fields. The button and the overlay share no data except the state object each
 * one receives.
 */
package com.selvevik.ui.components

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.FlipCameraAndroid
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue
import com.selvevik.util.AppLogger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Circular video note recorder:
 *  - Hold the mic button → start recording
 *  - Drag left to cancel
 *  - Release finger to send
 *
 * Uses CameraX [VideoCapture].
 */
private fun bindCameraX(
    context: Context,
    previewView: PreviewView,
    lifecycleOwner: LifecycleOwner,
    useFrontCamera: Boolean,
    onReady: (VideoCapture<Recorder>, Camera) -> Unit,
) {
    // The provider arrives as a future. The listener runs on the main executor, so binding and the
    // onReady call both happen on the main thread, some time after this function returns.
    val future: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(context)
    future.addListener({
        try {
            val provider = future.get()
            // The preview frames are rendered into the supplied PreviewView's surface, so this
            // view is the on-screen circle.
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            val selector = CameraSelector.Builder()
                .requireLensFacing(
                    if (useFrontCamera) CameraSelector.LENS_FACING_FRONT
                    else CameraSelector.LENS_FACING_BACK
                ).build()
            // The recorder is asked for SD quality only, which keeps the resulting note files
            // small.
            val captureBuilder = Recorder.Builder()
                .setQualitySelector(
                    QualitySelector.from(
                        Quality.SD
                    )
                ).build()
            val videoCapture = VideoCapture.withOutput(captureBuilder)
            // The provider is shared across the process, so earlier use cases are removed first.
            // Rebinding after a lens flip then replaces the old camera instead of adding a second
            // binding.
            provider.unbindAll()
            // The camera follows the owner's lifecycle, so it stops when that owner stops without
            // any explicit unbind here.
            val camera = provider.bindToLifecycle(lifecycleOwner, selector, preview, videoCapture)
            // This is reached only on a successful bind. It is the only path by which the state
            // gets a VideoCapture and Camera.
            onReady(videoCapture, camera)
        } catch (e: Exception) {
            // A failure is only logged, and onReady is not called, so the state is left without an
            // attached capture.
            AppLogger.e("VideoNote", "CameraX bind failed: ${e.message}")
        }
    }, ContextCompat.getMainExecutor(context))
}

/**
 * Creates the recorder state once per composition slot, together with a main-thread scope. The
 * SupervisorJob keeps one failing child from cancelling the others. The state receives the
 * application context rather than the Activity context.
 */
@Composable
fun rememberVideoNoteRecorderState(): VideoNoteRecorderState {
    val context = LocalContext.current
    val scope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    return remember {
        VideoNoteRecorderState(context.applicationContext, scope)
    }
}

/**
 * A 48dp mic button whose gesture decides the whole recording flow. On release, a drag past the
 * cancel point discards the recording. If the state never started recording, it is cancelled and
 * onTooShort fires. Otherwise stopAndSend is called, with onSend passed in earlier through
 * prepare.
 */
@Composable
fun VideoNoteMicButton(
    state: VideoNoteRecorderState,
    onTapToggle: () -> Unit,
    onPermissionMissing: () -> Unit,
    onSend: (file: File, durationSec: Int, sizeBytes: Int) -> Unit,
    onStartError: (String) -> Unit = {},
    onTooShort: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val haptic = LocalHapticFeedback.current
    // The gesture below starts once, so it reads the latest callbacks through these.
    val currentOnTapToggle by rememberUpdatedState(onTapToggle)
    val currentOnPermissionMissing by rememberUpdatedState(onPermissionMissing)
    val currentOnSend by rememberUpdatedState(onSend)
    val currentOnStartError by rememberUpdatedState(onStartError)
    val currentOnTooShort by rememberUpdatedState(onTooShort)
    val density = LocalDensity.current
    // The cancel distance is passed to onDrag in pixels; at density 3.0, 120dp becomes 360px.
    val cancelThresholdPx = with(density) { 120.dp.toPx() }
    // The button grows to 125% while the state is active and animates back to normal size
    // afterwards.
    val scale = animateFloatAsState(
        targetValue = if (state.isActive) 1.25f else 1f,
        label = "vnScale",
    )
    Box(
        modifier = modifier
            .size(48.dp)
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value)
            .clip(CircleShape)
            .background(
                if (state.isActive) messengerBlue.copy(alpha = 0.18f)
                else Color.Transparent
            )
            .pointerInput(Unit) {
                // The block restarts for every new gesture, so each press is handled independently
                // of the previous one.
                awaitEachGesture {
                    // Setting requireUnconsumed to false lets a press start a gesture even when
                    // another handler has already consumed the down event.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    // Wait a tiny moment to detect long-press vs tap
                    val longPress = awaitLongPressOrCancellation(down.id)
                    // A null result covers both a lift before the long-press timeout and a
                    // cancelled gesture. Both are treated as a tap.
                    if (longPress == null) {
                        currentOnTapToggle()
                        return@awaitEachGesture
                    }
                    // Long press → start
                    val res = state.prepare(currentOnSend)
                    // Only Ok falls through to drag tracking. The other two results report through
                    // their callbacks and end this gesture.
                    when (res) {
                        is VideoNoteRecorderState.StartResult.Ok -> haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        is VideoNoteRecorderState.StartResult.PermissionDenied -> {
                            currentOnPermissionMissing(); return@awaitEachGesture
                        }
                        is VideoNoteRecorderState.StartResult.Failed -> {
                            currentOnStartError(res.message); return@awaitEachGesture
                        }
                    }
                    // Drag is measured from the first touch point, not from where the long press
                    // was recognised.
                    val startX = down.position.x
                    // track drags until release
                    while (true) {
                        val event = awaitPointerEvent()
                        // Events that do not involve the original pointer are skipped, so a second
                        // finger cannot steer the cancel logic.
                        val change = event.changes.firstOrNull { it.id == down.id } ?: continue
                        if (!change.pressed) break
                        // The value is negative for leftward movement. With startX 500 and the
                        // finger at 200, dx is -300, which is still short of a 360px threshold.
                        // Vertical movement is always reported as 0.
                        val dx = change.position.x - startX
                        state.onDrag(dx, 0f, cancelThresholdPx)
                    }
                    // Release
                    if (state.willCancel) state.cancel()
                    else if (!state.isRecording) { state.cancel(); currentOnTooShort() }
                    else state.stopAndSend()
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Default.Videocam,
            contentDescription = stringResource(R.string.video_note_2),
            tint = if (state.isActive) messengerBlue else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Shows the live circular camera preview and recording controls, but only while the state is
 * active. On deactivation the whole subtree, including the PreviewView, leaves composition. The
 * next activation creates and binds a fresh one.
 */
@Composable
fun VideoNoteRecorderOverlay(
    state: VideoNoteRecorderState,
    modifier: Modifier = Modifier,
) {
    if (!state.isActive) return
    // The camera binding is tied to this composition's lifecycle owner, not to the state.
    val owner = LocalLifecycleOwner.current
    Column(
        modifier = modifier.fillMaxWidth().padding(bottom = 80.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Top hints
        val density = LocalDensity.current
        // The hint text can slide at most 160dp to the left.
        val maxDragPx = with(density) { 160.dp.toPx() }
        // Rightward drags are pinned to 0. For example, an offset of 50 gives 0, and an offset of
        // -600px with a 480px limit gives -480.
        val clampedX = state.dragOffsetX.coerceIn(-maxDragPx, 0f)
        val tintAlpha = if (state.willCancel) Color(0xFFE53935) else Color.White.copy(alpha = 0.85f)
        Text(
            if (state.willCancel) stringResource(R.string.release_cancel) else stringResource(R.string.left_cancel),
            color = tintAlpha,
            fontSize = 13.sp,
            modifier = Modifier
                .padding(bottom = 8.dp)
                .graphicsLayer(translationX = clampedX),
        )

        // Circular preview
        Box(
            modifier = Modifier.size(220.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Progress ring (Canvas)
            val durationProgress = state.durationSec.coerceAtMost(60) / 60f
            // The progress value is min(durationSec, 60) / 60. For example, 15 seconds gives 0.25,
            // which is a 90° sweep, and anything past a minute stays a full circle.
            Canvas(Modifier.fillMaxSize()) {
                // The radius is inset by 4px, so the 4px stroke, centred on that radius, stays
                // inside the canvas.
                drawCircle(
                    color = Color.White.copy(alpha = 0.18f),
                    radius = size.minDimension / 2 - 4f,
                    style = Stroke(width = 4f),
                )
                // At zero seconds no arc is drawn, which avoids a dot from the round cap.
                if (durationProgress > 0) {
                    // The arc starts at 12 o'clock (-90°) and sweeps clockwise. Its bounds are
                    // inset by 4px on every side, hence the 8px taken off the width and height.
                    drawArc(
                        color = Color(0xFFE53935),
                        startAngle = -90f,
                        sweepAngle = 360f * durationProgress,
                        useCenter = false,
                        topLeft = Offset(4f, 4f),
                        size = Size(
                            size.width - 8f, size.height - 8f
                        ),
                        style = Stroke(width = 5f, cap = StrokeCap.Round),
                    )
                }
            }
            // Live video preview clipped to circle
            Box(
                modifier = Modifier
                    .size(208.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF1C1C1E)),
                contentAlignment = Alignment.TopStart,
            ) {
                // Rebind the camera whenever the lens changes
                key(state.useFrontCamera) {
                    // The factory runs only once per key value. The lens is therefore read at
                    // creation time, and flipping useFrontCamera discards this view and builds a
                    // new one that binds with the other lens.
                    AndroidView(
                        factory = { ctx ->
                            PreviewView(ctx).also { pv ->
                                bindCameraX(ctx, pv, owner, state.useFrontCamera) { vc, cam ->
                                    state.attachCapture(vc, cam)
                                }
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                // Top-right recording indicator: a red dot beside the elapsed time.
                Row(
                    modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFE53935))
                    )
                    // The elapsed time is shown as minutes and zero-padded seconds. For example,
                    // 75 seconds becomes "1:15" and 5 seconds becomes "0:05".
                    Text(
                        "%d:%02d".format(state.durationSec / 60, state.durationSec % 60),
                        color = Color.White,
                        fontSize = 12.sp,
                    )
                }
                // The lens and torch controls are stacked on the left edge of the circle.
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Flipping changes state.useFrontCamera, which the key above uses to trigger a
                    // rebind.
                    CircleIconButton(
                        icon = Icons.Default.FlipCameraAndroid,
                        contentDescription = stringResource(R.string.switch_camera),
                        tint = Color.White,
                        onClick = { state.flipCamera() },
                    )
                    // The icon and its description both follow the current torch state.
                    val flashIcon = if (state.torchEnabled) Icons.Default.FlashOn else Icons.Default.FlashOff
                    // Without a flash unit, the button is drawn at 35% opacity and clicks do
                    // nothing. The control is still composed, just inert.
                    CircleIconButton(
                        icon = flashIcon,
                        contentDescription = stringResource(if (state.torchEnabled) R.string.turn_off_flash else R.string.turn_flash),
                        tint = if (state.hasFlashUnit) Color.White else Color.White.copy(alpha = 0.35f),
                        onClick = { if (state.hasFlashUnit) state.toggleTorch() },
                    )
                }
                // A red wash over the preview confirms that releasing now will discard the
                // recording.
                if (state.willCancel) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFFE53935).copy(alpha = 0.35f))
                    )
                }
            }
        }
    }
}

/**
 * A 36dp dark translucent round button holding a 20dp icon. The click modifier comes after the
 * clip, so the touch ripple is also circular.
 */
@Composable
private fun CircleIconButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    contentDescription: String,
    tint: Color,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            icon,
            contentDescription = contentDescription,
            tint = tint,
            modifier = Modifier.size(20.dp),
        )
    }
}
