/*
 * Exposes connection and role state for whichever account session the account switcher currently
 * holds active. Each flow uses flatMapLatest on activeSession, so switching accounts drops the
 * previous session's upstream and subscribes to the new one. Role flows read the current user's
 * member row from the session database and recompute whenever that query notifies.
 */
package com.selvevik.data.repository

import app.cash.sqldelight.coroutines.asFlow
import com.selvevik.util.AppLogger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

@Singleton
class MessengerRepository
    @Inject
    constructor(
        private val accountSwitcher: com.selvevik.data.account.AccountSwitcher,
    ) {
        // Emits false while there is no session or no connection manager.
        val connectionState: Flow<Boolean> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                s?.connectionManager?.isConnected ?: flowOf(false)
            }
        // With no active session, this reports Connecting rather than emitting nothing.
        val connectionStatus: Flow<ConnectionStatus> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                s?.connectionManager?.connectionStatus ?: flowOf(ConnectionStatus.Connecting)
            }
        val currentUserId: StateFlow<Long?> = accountSwitcher.currentUserId

        val isCurrentUserAdmin: Flow<Boolean> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                val uid = s?.userData?.userId?.toLongOrNull()
                // A missing or non-numeric user id, for example "abc", parses to null and yields a
                // constant false.
                if (s == null || uid == null) {
                    flowOf(false)
                } else {
                    // No matching member row gives a null role, so false; the comparison is exact,
                    // so a row with role "owner" reads false here.
                    s.db
                        .membersQueries
                        .getUserById(uid)
                        .asFlow()
                        .map { q -> q.executeAsOneOrNull()?.role == "admin" }
                }
            }
        // Same query as the admin flow, differing only in the role string compared.
        val isCurrentUserOwner: Flow<Boolean> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                val uid = s?.userData?.userId?.toLongOrNull()
                if (s == null || uid == null) {
                    flowOf(false)
                } else {
                    s.db
                        .membersQueries
                        .getUserById(uid)
                        .asFlow()
                        .map { q -> q.executeAsOneOrNull()?.role == "owner" }
                }
            }
}
