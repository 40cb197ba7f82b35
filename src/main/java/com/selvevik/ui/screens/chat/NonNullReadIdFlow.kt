/*
 * On each collection, collects the source and passes on only its non-null ids through
 * NonNullReadIdCollector.
 */
package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

private class NonNullReadIdFlow(private val source: kotlinx.coroutines.flow.Flow<Long?>) : kotlinx.coroutines.flow.Flow<Long> {
        override suspend fun collect(collector: FlowCollector<Long>) { source.collect(NonNullReadIdCollector(collector)) }
    }
