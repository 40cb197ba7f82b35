package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the non-null ids of the source flow.
private class NonNullIdFlow(private val source: kotlinx.coroutines.flow.Flow<Long?>) : kotlinx.coroutines.flow.Flow<Long> {
                    /**
                     * Each collect starts a new collection of the source flow.
                     */
                    override suspend fun collect(collector: FlowCollector<Long>) { source.collect(NonNullIdCollector(collector)) }
                }
