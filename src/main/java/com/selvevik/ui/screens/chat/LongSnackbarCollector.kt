/*
 * Shows each emitted string as a long snackbar. showSnackbar suspends until that snackbar is
 * dismissed, so the next emission waits for it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class LongSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbarHostState.showSnackbar(
            message = value,
            duration = SnackbarDuration.Long,
        )
    }
}
