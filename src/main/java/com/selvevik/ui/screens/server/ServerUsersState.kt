package com.selvevik.ui.screens.server

import uniffi.messenger.AdminUserInfo

/** State of the server users screen. */
data class ServerUsersState(
    val loading: Boolean = true,
    val users: List<AdminUserInfo> = emptyList(),
    val filter: String = "",
    val error: String? = null,
    /** Id of the user whose action is in flight, or null. */
    val busyUserId: Long? = null
)
