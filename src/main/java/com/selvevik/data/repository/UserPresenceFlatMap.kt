package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import com.selvevik.data.account.UserPresenceInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Emits the presence of one user, or null when there is no session. */
internal suspend fun FlowCollector<UserPresenceInfo?>.userPresenceFlatMap(
    session: AccountSession?,
    userId: Long,
) {
    // A null here means no session; a session without the user also emits null through the
    // collector.
    emitAll(session?.userPresences?.let { UserPresenceFlow(it, userId) } ?: flowOf(null))
}
