/*
 * Exposes a one-argument callback that shows a short snackbar built from the given reason,
 * launching the suspending display call in the supplied scope.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.util.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows a short snackbar with a formatted message containing the given reason.
 */
internal class ShowReasonSnackbarLaunch(
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : (String) -> Unit {
    override fun invoke(reason: String) {
        coroutineScope.launch {
            // The reason fills the format argument of the string resource, and the text is
            // resolved when the coroutine runs; overlapping calls wait, because the host shows one
            // snackbar at a time.
            snackbarHostState.showSnackbar(
                message = Strings.get(R.string.fmt_28149a, reason),
                duration = SnackbarDuration.Short
            )
        }
    }
}
