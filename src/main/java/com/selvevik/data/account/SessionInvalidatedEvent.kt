package com.selvevik.data.account

/** Emitted when an account's session becomes invalid. */
data class SessionInvalidatedEvent(val accountKey: String, val wasActive: Boolean)
