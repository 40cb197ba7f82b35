package com.selvevik.data.account

import com.selvevik.util.AppLogger

import kotlinx.coroutines.flow.FlowCollector

/**
 * Signals every open session to reconnect whenever the network becomes available.
 */
internal class NetworkAvailabilityCollector(
    private val manager: AccountManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only true triggers reconnects; losing the network is ignored here.
        if (value) {
            AppLogger.d("AccountManager", "Network available — signaling all sessions to reconnect")
            // trySend never suspends, so no session delays signaling the others.
            manager.sessions.values.forEach { it.reconnectSignal.trySend(Unit) }
        }
    }
}
