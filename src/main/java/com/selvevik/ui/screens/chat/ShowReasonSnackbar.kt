/*
 * Suspending helper that inserts the given reason into a localized format string and shows the
 * result as a short snackbar.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.util.Strings

internal suspend fun showReasonSnackbar(
    snackbarHostState: SnackbarHostState,
    reason: String
) {
    val message = Strings.get(R.string.fmt_28149a, reason)
    snackbarHostState.showSnackbar(message, duration = SnackbarDuration.Short)
}
