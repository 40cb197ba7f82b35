package com.selvevik.data.account

/**
 * Presence snapshot for a user: online status plus optional last-seen time.
 */
data class UserPresenceInfo(
    val userId: Long,
    val isOnline: Boolean,
    val lastSeen: Long?,
)
