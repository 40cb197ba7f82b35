/*
 * Shows each emitted string as a short snackbar. showSnackbar suspends until dismissal, so
 * messages appear one after another.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class ShortSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbarHostState.showSnackbar(
            message = value,
            duration = SnackbarDuration.Short,
        )
    }
}
