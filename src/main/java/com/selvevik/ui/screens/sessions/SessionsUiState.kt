/*
 * Immutable snapshot of the sessions screen, with loading set to true until a load completes.
 */
package com.selvevik.ui.screens.sessions

import uniffi.messenger.SessionInfo

data class SessionsUiState(
    val loading: Boolean = true,
    val currentSession: SessionInfo? = null,
    val otherSessions: List<SessionInfo> = emptyList(),
    val inactiveTimeoutSecs: Long = 0,
    val error: String? = null
)
