package com.selvevik.data.account

import kotlinx.coroutines.delay

/**
 * Stops after three attempts, on disconnect, or on the first success.
 */
private suspend fun AccountManager.syncDraftsFromServerLoop(session: AccountSession, key: String) {
    // Retry at 2s, 5s, 15s while the session stays connected.
    for (delayMs in listOf(2_000L, 5_000L, 15_000L)) {
        delay(delayMs)
        if (!session.connectionState.value) return
        if (syncDraftsFromServerOnce(key, session)) return
    }
}
