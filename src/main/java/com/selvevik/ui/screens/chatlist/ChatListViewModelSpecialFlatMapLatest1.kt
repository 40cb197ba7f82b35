package com.selvevik.ui.screens.chatlist

import com.selvevik.data.account.AccountSession
import com.selvevik.data.account.UserPresenceInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

// Presences of the current session, or an empty map while no session is active
@OptIn(ExperimentalCoroutinesApi::class)
internal fun Flow<AccountSession?>.userPresences(): Flow<Map<Long, UserPresenceInfo>> =
    flatMapLatest { session ->
        session?.userPresences ?: flowOf(emptyMap())
    }
