package com.selvevik.ui.screens.about

/**
 * One server's version row, with the action suggested for it.
 */
data class ServerVersionEntry(
    val accountKey: String,
    val host: String,
    val version: String,
    val buildDate: String,
    val action: VersionAction,
    /** True for the currently active account's server. */
    val isActive: Boolean,
)
