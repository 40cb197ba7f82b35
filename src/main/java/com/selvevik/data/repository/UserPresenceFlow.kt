package com.selvevik.data.repository

import com.selvevik.data.account.UserPresenceInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the upstream presence maps to the presence of one user, null while it has none; each
 * collect starts a fresh upstream collection.
 */
class UserPresenceFlow(
    private val upstream: Flow<Map<Long, UserPresenceInfo>>,
    private val userId: Long,
) : Flow<UserPresenceInfo?> {
    override suspend fun collect(collector: FlowCollector<UserPresenceInfo?>) {
        upstream.collect(UserPresenceCollector(collector, userId))
    }
}
