/*
 * Returns a callback that, on each call, shows a long snackbar with the call-access message.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.util.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CallStarterLauncher(
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
): () -> Unit = {
    coroutineScope.launch {
        // showSnackbar suspends until the snackbar is dismissed, so it runs inside launch and the
        // callback returns at once.
        snackbarHostState.showSnackbar(Strings.get(R.string.make_call_allow_access), duration = SnackbarDuration.Long)
    }
}
