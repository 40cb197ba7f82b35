/*
 * Forwards each non-null id to the wrapped collector in order and silently drops nulls.
 */
package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

internal class NonNullIdCollector(private val collector: FlowCollector<Long>) : FlowCollector<Long?> {
                        override suspend fun emit(value: Long?) { if (value != null) collector.emit(value) }
                    }
