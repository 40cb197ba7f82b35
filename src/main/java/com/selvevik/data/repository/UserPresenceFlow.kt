package com.selvevik.data.repository

import com.selvevik.data.account.UserPresenceInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters or converts an untyped upstream into presence updates for one user; each collect starts
 * a fresh upstream collection.
 */
class UserPresenceFlow(
    private val upstream: Flow<Any?>,
    private val userId: Long,
) : Flow<UserPresenceInfo> {
    override suspend fun collect(collector: FlowCollector<UserPresenceInfo>) {
        upstream.collect(UserPresenceCollector(collector, userId))
    }
}
