/*
 * Holds the state of the log screen. It covers the log owners, one owner's installs and one
 * install's log tail. Each has its own loading flag, and all three share one error message.
 */
package com.selvevik.ui.screens.server

import uniffi.messenger.AdminLogEntryInfo
import uniffi.messenger.AdminLogOwnerInfo
import uniffi.messenger.AdminUserInstallInfo

data class ServerLogsState(
    val ownersLoading: Boolean = true,
    val owners: List<AdminLogOwnerInfo> = emptyList(),
    val installsLoading: Boolean = false,
    val installs: List<AdminUserInstallInfo> = emptyList(),
    val tailLoading: Boolean = false,
    val tail: List<AdminLogEntryInfo> = emptyList(),
    val error: String? = null,
)
