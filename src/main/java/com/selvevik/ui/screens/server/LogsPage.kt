package com.selvevik.ui.screens.server

import uniffi.messenger.AdminLogOwnerInfo
import uniffi.messenger.AdminUserInstallInfo

/**
 * LogsPage — three-step drill-down navigation for the logs viewer:
 *   Owners → installs for an owner → tail of one install.
 */
sealed class LogsPage {
    object Owners : LogsPage()
    data class Installs(val owner: AdminLogOwnerInfo) : LogsPage()
    /**
     * Carries the owner as well as the install, so navigating back from a tail can rebuild
     * Installs(owner).
     */
    data class Tail(val owner: AdminLogOwnerInfo, val install: AdminUserInstallInfo) : LogsPage()
}
