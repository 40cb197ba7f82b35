/*
 * Suspending helper that tells the user which recording mode is now active by showing a short
 * snackbar.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.ui.components.RecordMode
import com.selvevik.util.Strings

internal suspend fun showRecordModeSnackbar(
    snackbarHostState: SnackbarHostState,
    newMode: RecordMode
) {
    // Any mode other than VOICE gets the video note hint; for example, VIDEO shows
    // hold_record_video_note.
    val message = if (newMode == RecordMode.VOICE)
        Strings.get(R.string.hold_record_voice)
    else
        Strings.get(R.string.hold_record_video_note)
    snackbarHostState.showSnackbar(message, duration = SnackbarDuration.Short)
}
