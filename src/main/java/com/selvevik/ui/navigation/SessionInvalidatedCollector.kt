package com.selvevik.ui.navigation

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import com.selvevik.R
import com.selvevik.util.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Handles session invalidation events of accounts.
 *
 * - The account was not active → ignored.
 * - It was active and no sessions remain → re-login right away via onReloginInvalidated.
 * - It was active and other sessions remain → snackbar with a "Sign in" action that re-logs in.
 */
internal class SessionInvalidatedCollector(
    private val navViewModel: AppNavigationViewModel,
    private val onReloginInvalidated: (accountKey: String) -> Unit,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<com.selvevik.data.account.SessionInvalidatedEvent> {
    override suspend fun emit(event: com.selvevik.data.account.SessionInvalidatedEvent) {
        // Ignore accounts that weren't active.
        if (!event.wasActive) return
        // Emptiness is checked at the moment the event arrives; with no sessions left there is no
        // other account to fall back to, so re-login cannot wait for a snackbar.
        if (navViewModel.accountManager.allSessions.isEmpty()) {
            // No sessions left: go straight to re-login.
            onReloginInvalidated(event.accountKey)
            return
        }
        // The snackbar runs in its own coroutine because showSnackbar suspends until dismissal;
        // waiting inline would block the collector from handling later events.
        scope.launch {
            val result = snackbarHostState.showSnackbar(
                message = Strings.get(R.string.account_session_no_longer),
                actionLabel = Strings.get(R.string.sign),
                duration = SnackbarDuration.Long,
            )
            // Re-login on "Sign in"; on dismiss the account is left as is.
            if (result == SnackbarResult.ActionPerformed) {
                // The key captured from this event is used, so the re-login targets the
                // invalidated account even if another account became active meanwhile.
                onReloginInvalidated(event.accountKey)
            }
        }
    }
}
