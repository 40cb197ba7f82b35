package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Emits the session's initial-sync state, or false when there is no session. */
internal suspend fun FlowCollector<Boolean>.hasInitialSyncFlatMap(it: AccountSession?) {
    // A missing session yields a single false and completes, rather than waiting for a session to
    // appear.
    emitAll(it?.hasInitialSync ?: flowOf(false))
}
