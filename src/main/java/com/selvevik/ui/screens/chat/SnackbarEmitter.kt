/*
 * Shows a short snackbar for each received string, suspending until it is dismissed before the
 * next is handled.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import com.selvevik.R
import com.selvevik.util.Strings
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarEmitter(private val snackbarHostState: androidx.compose.material3.SnackbarHostState) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // An empty value picks the plain forwarded text; otherwise the value fills the format
        // string.
        val message = if (value.isNotEmpty()) Strings.get(R.string.fmt_1ea60c, value) else Strings.get(R.string.forwarded)
        snackbarHostState.showSnackbar(message = message, duration = SnackbarDuration.Short)
    }
}
