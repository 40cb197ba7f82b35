/*
 * Callback that flips the shared record mode between voice and video, then announces the new mode
 * in a snackbar.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.selvevik.ui.components.RecordMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleRecordModeAction(
    private val coroutineScope: CoroutineScope,
    private val recordModeState: MutableState<RecordMode>,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // Any value other than VOICE switches to VOICE, so VOICE becomes VIDEO and VIDEO becomes
        // VOICE.
        val newMode = if (recordModeState.value == RecordMode.VOICE)
            RecordMode.VIDEO
        else
            RecordMode.VOICE
        // State is set before the coroutine launches, so the UI switches at once while the
        // snackbar waits its turn in the host's queue.
        recordModeState.value = newMode

        coroutineScope.launch {
            // The captured newMode is used rather than rereading state, so a quick second toggle
            // cannot change this snackbar's text.
            showRecordModeSnackbar(snackbarHostState, newMode)
        }
    }
}
