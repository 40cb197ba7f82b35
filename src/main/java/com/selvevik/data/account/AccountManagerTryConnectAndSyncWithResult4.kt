/*
 * Replays the session's mesh outbox, wrapping any failure in a Result and logging its message at
 * debug level.
 */
package com.selvevik.data.account

import com.selvevik.util.AppLogger

private fun meshReplayOutboxOnce(session: AccountSession): Result<ULong> =
    runCatching { session.api.meshReplayOutbox() }
        .onFailure { AppLogger.d("AccountManager", "meshReplayOutbox failed: ${it.message}") }
