/*
 * Callback that launches a coroutine to show the short hold-longer snackbar, so non-suspending
 * callers can trigger it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HoldLongerAction(
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // showSnackbar suspends until dismissed, so it runs in its own coroutine rather than
        // blocking the caller.
        coroutineScope.launch {
            showHoldLongerSnackbar(snackbarHostState)
        }
    }
}
