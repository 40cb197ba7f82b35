/*
 * Relays the session's chatOrgChanged signals; with no session, the flow completes without
 * emitting anything.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal fun chatOrgChangesFlow(session: AccountSession?): Flow<Unit> =
    session?.chatOrgChanged ?: emptyFlow()
