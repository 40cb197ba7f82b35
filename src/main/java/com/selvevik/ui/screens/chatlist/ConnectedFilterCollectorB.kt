/*
 * Forwards ConnectionStatus.Connected values to the wrapped collector and discards all other
 * statuses, with the same code as ConnectedFilterCollectorA.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedFilterCollectorB(
    private val collector: FlowCollector<ConnectionStatus>
) : FlowCollector<ConnectionStatus> {
    override suspend fun emit(value: ConnectionStatus) {
        if (value is ConnectionStatus.Connected) collector.emit(value)
    }
}
