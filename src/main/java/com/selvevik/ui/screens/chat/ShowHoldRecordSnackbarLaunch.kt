/*
 * Packages the hold-to-record hint as a no-argument callback, so plain click handlers can show a
 * snackbar through the supplied coroutine scope.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.util.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the short "hold to record" hint snackbar.
 */
internal class ShowHoldRecordSnackbarLaunch(
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // showSnackbar suspends until the snackbar goes away, so it runs in its own coroutine and
        // invoke returns at once.
        coroutineScope.launch {
            snackbarHostState.showSnackbar(
                message = Strings.get(R.string.hold_record),
                duration = SnackbarDuration.Short
            )
        }
    }
}
