package com.selvevik.data.account

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream [AccountSession] to its account's user id (or null).
 */
class AccountIdCollector<T>(
    private val collector: FlowCollector<Long?>,
) : FlowCollector<T> {
    /**
     * T must be AccountSession or its nullable form; a null session emits null.
     */
    override suspend fun emit(value: T): Unit = collector.emit((value as AccountSession?)?.account?.userId)
}
