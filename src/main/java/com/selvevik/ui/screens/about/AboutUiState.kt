package com.selvevik.ui.screens.about

/**
 * UI state for [AboutScreen].
 *
 * @property appVersion Human-readable version label.
 * @property appBuildDate Build timestamp.
 * @property installedFromHost Hostname of the server the app was installed from, or null when unknown.
 * @property status Upgrade availability for this client.
 * @property servers Per-server version entries.
 */
data class AboutUiState(
    val appVersion: String = "",
    val appBuildDate: String = "",
    val installedFromHost: String? = null,
    val status: VersionStatus = VersionStatus.LOADING,
    val servers: List<ServerVersionEntry> = emptyList(),
)
