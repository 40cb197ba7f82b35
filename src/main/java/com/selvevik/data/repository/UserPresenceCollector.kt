/*
 * Narrows each emitted map of user ID to presence down to one user's entry and forwards it
 * downstream.
 */
package com.selvevik.data.repository

import kotlinx.coroutines.flow.FlowCollector
import com.selvevik.data.account.UserPresenceInfo

internal class UserPresenceCollector(
    private val collector: FlowCollector<UserPresenceInfo?>,
    private val userId: Long,
) : FlowCollector<Map<Long, UserPresenceInfo>> {
    override suspend fun emit(value: Map<Long, UserPresenceInfo>) {
        // A user missing from the map is forwarded as null.
        collector.emit(value[userId])
    }
}
