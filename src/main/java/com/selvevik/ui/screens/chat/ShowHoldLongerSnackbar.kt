/*
 * Suspending helper that shows the localized hold-longer-to-record message as a short snackbar,
 * returning once that snackbar is dismissed or times out.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.util.Strings

internal suspend fun showHoldLongerSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(
        Strings.get(R.string.hold_longer_record),
        duration = SnackbarDuration.Short
    )
}
