package com.selvevik.data.account

/** Represents a chat action that another user is performing. */
data class ChatActionState(
    val userId: Long,
    val userName: String?,
    val action: String,
    val expiresAtMs: Long,
)
