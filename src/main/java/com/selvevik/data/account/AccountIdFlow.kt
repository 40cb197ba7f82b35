/*
 * Turns a stream of account sessions into a stream of their user ids.
 */
package com.selvevik.data.account

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccountIdFlow(
    private val upstream: Flow<AccountSession?>,
) : Flow<Long?> {
    /**
     * Each collection re-collects upstream, and a null session or account emits null.
     */
    override suspend fun collect(collector: FlowCollector<Long?>) = upstream.collect(AccountIdCollector(collector))
}
