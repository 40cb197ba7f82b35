/*
 * Holds the services screen's state; it starts out loading, with no services.
 */
package com.selvevik.ui.screens.server

import uniffi.messenger.AdminServiceInfo

data class ServerServicesState(
    val loading: Boolean = true,
    val services: List<AdminServiceInfo> = emptyList(),
    val error: String? = null,
)
