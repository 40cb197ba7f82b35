package com.selvevik.ui.screens.server

import uniffi.messenger.AdminAdminInfo

/** State of the server admins screen. */
data class ServerAdminsState(
    val loading: Boolean = true,
    val admins: List<AdminAdminInfo> = emptyList(),
    /** The signed-in user's id, to tell whether they own the server. */
    val currentUserId: Long? = null,
    /** Id of the admin whose add or removal is in flight, or null. */
    val busyUserId: Long? = null,
    val error: String? = null,
) {
    /** Only the server's owner adds and removes admins. */
    fun isCurrentUserOwner(): Boolean = admins.any { it.isOwner && it.userId == currentUserId }
}
