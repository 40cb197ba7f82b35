/*
 * Retries an account connection in a loop. It sleeps, then does nothing if the session is already
 * connected, and otherwise connects and syncs. Each failure doubles the wait (2s, 4s, 8s, then
 * capped at 15s), and a success resets it to 2s. A server rejection marks the account invalidated
 * and ends the loop.
 */
package com.selvevik.data.account

import com.selvevik.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout

private suspend fun CoroutineScope.reconnectLoop(session: AccountSession, manager: AccountManager, info: AccountInfo) {
    var delayMs = 2_000L
    while (isActive) {
        if (delayMs > 0L) {
            // Sleeps for delayMs while staying cancellable; the swallowed timeout only marks the
            // end of the wait.
            try { withTimeout(delayMs) { while (isActive) delay(1000) } } catch (_: TimeoutCancellationException) {}
        }
        if (session.connectionState.value) { delayMs = 2_000L; continue }
        val connectResult = manager.tryConnectAndSyncWithResult(session, info)
        when (connectResult) {
            ConnectResult.Ok -> delayMs = 2_000L
            ConnectResult.SessionInvalid -> {
                AppLogger.w("AccountManager", "Reconnect: server rejected session ${info.accountKey} — stopping")
                manager.markAccountInvalidated(info.accountKey)
                return
            }
            else -> {
                // Exponential backoff, capped at 15s
                delayMs = if (delayMs == 0L) 2_000L else minOf(delayMs * 2, 15_000L)
            }
        }
    }
}
