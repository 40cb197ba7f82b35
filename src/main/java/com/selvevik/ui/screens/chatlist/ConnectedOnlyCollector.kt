/*
 * Non-Connected statuses are dropped silently, so downstream never sees disconnections; forwarded
 * values keep their upstream order.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

/** Forwards only [ConnectionStatus.Connected] values to [downstream]. */
class ConnectedOnlyCollector(
    private val downstream: FlowCollector<ConnectionStatus>,
) : FlowCollector<ConnectionStatus> {

    override suspend fun emit(value: ConnectionStatus) {
        if (value is ConnectionStatus.Connected) {
            downstream.emit(value)
        }
    }
}
