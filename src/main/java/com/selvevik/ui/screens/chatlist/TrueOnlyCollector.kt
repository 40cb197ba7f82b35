/*
 * Drops false values so downstream receives only true signals, in upstream order.
 */
package com.selvevik.ui.screens.chatlist

import kotlinx.coroutines.flow.FlowCollector

/** Forwards only `true` values to [downstream]. */
class TrueOnlyCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}
