/*
 * Relays non-null ids to the wrapped collector in order; null values are dropped.
 */
package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

internal class NonNullReadIdCollector(private val collector: FlowCollector<Long>) : FlowCollector<Long?> {
        override suspend fun emit(value: Long?) { if (value != null) collector.emit(value) }
    }
