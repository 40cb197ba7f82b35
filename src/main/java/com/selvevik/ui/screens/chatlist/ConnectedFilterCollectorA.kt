/*
 * Passes only ConnectionStatus.Connected values on to the wrapped collector; every other status is
 * dropped without reaching it.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedFilterCollectorA(
    private val collector: FlowCollector<ConnectionStatus>
) : FlowCollector<ConnectionStatus> {
    override suspend fun emit(value: ConnectionStatus) {
        if (value is ConnectionStatus.Connected) collector.emit(value)
    }
}
