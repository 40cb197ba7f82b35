/*
 * Callback that takes a reason string and launches a coroutine showing it in a short formatted
 * snackbar; each call starts its own coroutine.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReasonSnackbarAction(
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : (String) -> Unit {
    override fun invoke(reason: String) {
        coroutineScope.launch {
            showReasonSnackbar(snackbarHostState, reason)
        }
    }
}
