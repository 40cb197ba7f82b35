/*
 * Compose UI for recording voice messages and seeking through their playback, centred on a shared
 * VoiceRecorderState. rememberVoiceRecorderState builds that state once, with the application
 * context and a main-thread coroutine scope. The mic button turns a long press into state.start(),
 * streams horizontal drag into state.onDrag, and on release either cancels or stops and sends,
 * depending on state.willCancel at that moment. The overlay and the lock pill only read the state
 * (isActive, durationSec, recentAmplitudes, drag offsets, willCancel, isLocked) to draw the timer,
 * waveform, cancel hint and lock affordance. The seekbar is independent and reports a seek only
 * when a drag finishes.
 */
package com.selvevik.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Composable
fun rememberVoiceRecorderState(): VoiceRecorderState {
    val ctx = LocalContext.current
    // Remembered so the scope survives recomposition; the SupervisorJob keeps one failing child
    // coroutine from cancelling the others started in it.
    val scope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    // Remembered without keys, so one state object lives as long as this call site. It holds the
    // application context rather than the activity context.
    return remember { VoiceRecorderState(ctx.applicationContext, scope) }
}

@Composable
fun VoiceRecorderMicButton(
    state: VoiceRecorderState,
    onTapHint: () -> Unit,
    onPermissionMissing: () -> Unit,
    onSend: (File, Int, ByteArray) -> Unit,
    /** Receives the message of a failed recorder start. PermissionDenied is
     *  reported separately via [onPermissionMissing]. */
    onStartError: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Used only to confirm a successful recording start.
    val haptic = LocalHapticFeedback.current
    // The gesture below starts once, so it reads the latest callbacks through these.
    val currentOnTapHint by rememberUpdatedState(onTapHint)
    val currentOnPermissionMissing by rememberUpdatedState(onPermissionMissing)
    val currentOnSend by rememberUpdatedState(onSend)
    val currentOnStartError by rememberUpdatedState(onStartError)
    val density = LocalDensity.current
    // Pointer positions are in pixels, so the 120dp cancel distance is converted here before being
    // handed to onDrag.
    val cancelDistancePx = with(density) { 120.dp.toPx() }
    // The button grows to 125% while recording and animates back to normal size when recording
    // ends.
    val scale by animateFloatAsState(
        targetValue = if (state.isActive) 1.25f else 1f,
        label = "micScale",
    )

    Box(
        modifier = modifier
            .size(48.dp)
            .graphicsLayer(scaleX = scale, scaleY = scale)
            .clip(CircleShape)
            .background(
                if (state.isActive) messengerBlue.copy(alpha = 0.18f)
                else Color.Transparent,
            )
            .pointerInput(Unit) {
                // Long-press starts recording; release sends, or cancels once
                // dragged past the cancel threshold.
                awaitEachGesture {
                    // requireUnconsumed = false lets the gesture begin even if another handler
                    // already consumed the down event.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    // Returns null if the pointer lifts or the gesture is cancelled before the
                    // long-press timeout, so recording never starts on a quick tap.
                    val longPress = awaitLongPressOrCancellation(down.id)
                    if (longPress == null) {
                        // Released or cancelled before the long-press timeout:
                        // treat as a short tap and show the hint.
                        currentOnTapHint()
                        return@awaitEachGesture
                    }
                    // Recording starts only after a confirmed long press; each failure branch
                    // returns before the drag loop, so cancel or send can only follow a successful
                    // start.
                    val r = state.start()
                    when (r) {
                        is VoiceRecorderState.StartResult.Ok ->
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        is VoiceRecorderState.StartResult.PermissionDenied -> {
                            currentOnPermissionMissing(); return@awaitEachGesture
                        }
                        is VoiceRecorderState.StartResult.Failed -> {
                            // Surface the reason so the failure isn't silent.
                            currentOnStartError(r.message); return@awaitEachGesture
                        }
                    }
                    // Loops until the original pointer lifts. Events carrying only other pointers
                    // give ch == null and are ignored, so a second finger cannot end the
                    // recording.
                    while (true) {
                        val ev = awaitPointerEvent()
                        val ch = ev.changes.firstOrNull { it.id == down.id }
                        if (ch != null) {
                            if (!ch.pressed) {
                                // The decision is read from willCancel at release time, so
                                // dragging back inside the threshold before lifting still sends.
                                if (state.willCancel) state.cancel() else state.stopAndSend(currentOnSend)
                                return@awaitEachGesture
                            }
                            // Horizontal offset from the press point, for example down at x = 300
                            // and the finger now at 150 gives dragX = -150 (leftward is negative).
                            val dragX = ch.position.x - down.position.x
                            // The vertical argument is fixed at 0f, so this handler never passes
                            // vertical movement to the state.
                            state.onDrag(dragX, 0f, cancelDistancePx)
                        }
                    }
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // Tinted blue while recording, otherwise the theme's muted variant colour.
        Icon(
            Icons.Default.Mic,
            contentDescription = stringResource(R.string.voice),
            tint = if (state.isActive) messengerBlue else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
fun VoiceRecorderOverlay(
    state: VoiceRecorderState,
    @Suppress("UNUSED_PARAMETER") onCancel: () -> Unit = {},
    @Suppress("UNUSED_PARAMETER") onSend: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The dot's alpha runs from 0.4 to 1 over 700 ms and then back, forever.
    val infinite = rememberInfiniteTransition(label = "recDot")
    val dotAlpha by infinite.animateFloat(
        initialValue = 0.4f, targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(700, easing = LinearEasing), repeatMode = RepeatMode.Reverse),
        label = "dotAlpha",
    )
    // The whole row fades in and out with isActive, so no separate show or hide call is needed.
    AnimatedVisibility(
        visible = state.isActive,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pulsing red recording dot.
            Icon(
                Icons.Default.FiberManualRecord,
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp).size(14.dp),
                tint = Color(0xFFE53935).copy(alpha = dotAlpha),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = formatTime(state.durationSec),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
            )
            Spacer(Modifier.width(8.dp))
            LiveWaveform(
                amplitudes = state.recentAmplitudes,
                modifier = Modifier
                    .weight(1f)
                    .height(20.dp),
            )
            Spacer(Modifier.width(8.dp))
            // Slide-to-cancel hint, follows the drag and turns red when willCancel flips.
            val cancelW = with(LocalDensity.current) { 160.dp.toPx() }
            // Clamped so the hint moves only left, by at most 160dp. At density 2, cancelW = 320,
            // so a drag of -500 draws at -320 and a drag of +40 draws at 0.
            val drag = state.dragOffsetX.coerceIn(-cancelW, 0f)
            val hintColor = if (state.willCancel) Color(0xFFE53935) else MaterialTheme.colorScheme.onSurfaceVariant
            Text(
                text = stringResource(if (state.willCancel) R.string.release_cancel else R.string.left_cancel),
                color = hintColor,
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .graphicsLayer(translationX = drag),
            )
        }
    }
}

/**
 * Renders whole seconds as minutes:seconds with two-digit seconds, for example 75 gives "1:15" and
 * 5 gives "0:05".
 */
private fun formatTime(sec: Int): String {
    val m = sec / 60; val s = sec % 60
    return "%d:%02d".format(m, s)
}

/**
 * Draws one rounded vertical bar per amplitude, each scaled against the loudest value in the list.
 */
@Composable
private fun LiveWaveform(amplitudes: List<Int>, modifier: Modifier = Modifier) {
    val accent = messengerBlue
    val infinite = rememberInfiniteTransition(label = "voiceLive")
    // Runs 0 to 1 over 600 ms and restarts from 0, driving the newest bar's alpha from 0.4 to 1.
    val pulse by infinite.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(600, easing = LinearEasing)),
        label = "voiceLivePhase",
    )
    Canvas(modifier = modifier) {
        // An empty list draws nothing, which also keeps max() below from throwing.
        if (amplitudes.isEmpty()) return@Canvas
        // Each bar plus its gap takes 2.4 bar widths, so n bars roughly fill the width. For
        // example, width 240 with 10 amplitudes gives barW = 10 and gap = 14, and the last bar
        // spans 216 to 226.
        val barW = size.width / (amplitudes.size * 2.4f).coerceAtLeast(1f)
        val gap = barW * 1.4f
        // At least 1, so an all-zero list divides safely and still draws the 3px minimum bars.
        val maxAmp = amplitudes.max().coerceAtLeast(1).toFloat()
        val cy = size.height / 2f
        amplitudes.forEachIndexed { i, raw ->
            val h = (raw / maxAmp * size.height).coerceAtLeast(3f)
            val x = i * (barW + gap)
            // The newest bar pulses.
            val color = if (i == amplitudes.size - 1) accent.copy(alpha = 0.4f + 0.6f * pulse) else accent
            // The bar is centred on the canvas's vertical middle, with its stroke at least 2px
            // wide and rounded ends.
            drawLine(
                color = color,
                start = Offset(x + barW / 2f, cy - h / 2f),
                end = Offset(x + barW / 2f, cy + h / 2f),
                strokeWidth = barW.coerceAtLeast(2f),
                cap = StrokeCap.Round,
            )
        }
    }
}

/**
 * Lock pill that grows and brightens as the user drags upward while recording.
 * Hidden when not recording or already locked.
 */
@Composable
fun VoiceLockPill(
    state: VoiceRecorderState,
    lockThresholdDp: Dp = 80.dp,
    modifier: Modifier = Modifier,
) {
    // Nothing is composed when not recording or once recording is locked.
    if (!state.isActive || state.isLocked) return
    val density = LocalDensity.current
    val threshold = with(density) { lockThresholdDp.toPx() }
    // Only a negative dragOffsetY (upward, since screen y grows downward) yields progress. With an
    // 80dp threshold at density 2 (160px), an offset of -80 gives 0.5, which makes the pill 36dp,
    // the icon 19dp and the background alpha 0.26.
    val progress = (-state.dragOffsetY / threshold).coerceIn(0f, 1f)
    val size = (32 + 8 * progress).dp
    Box(
        modifier = modifier
            .padding(end = 4.dp)
            .size(size)
            .clip(CircleShape)
            .background(messengerBlue.copy(alpha = 0.12f + 0.28f * progress)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Default.Lock,
            contentDescription = stringResource(R.string.pin_recording),
            modifier = Modifier.size((16 + 6 * progress).dp),
            tint = messengerBlue,
        )
    }
}

/**
 * Playback slider with elapsed and total time labels; formatTime reads both values as whole
 * seconds.
 */
@Composable
fun VoiceMessageSeekbar(
    duration: Int,
    currentPosition: Int,
    onSeek: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Not saveable, so a drag in progress is not carried across recreation.
    var isDragging by remember { mutableStateOf(false) }
    // Seeded from currentPosition only on first composition. After that it changes only while the
    // user drags.
    var dragPosition by rememberSaveable { mutableStateOf(currentPosition) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // While dragging, the thumb follows dragPosition, so incoming currentPosition updates do
        // not pull it back. onSeek fires once, on finish, with the truncated whole-second value.
        Slider(
            value = if (isDragging) dragPosition.toFloat() else currentPosition.toFloat(),
            onValueChange = {
                isDragging = true
                dragPosition = it.toInt()
            },
            modifier = Modifier.height(24.dp),
            valueRange = 0f..duration.toFloat(),
            onValueChangeFinished = {
                isDragging = false
                onSeek(dragPosition)
            }
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Shows currentPosition rather than dragPosition, so this label keeps the playback
            // time while the thumb is being dragged.
            Text(
                text = formatTime(currentPosition),
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = formatTime(duration),
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
