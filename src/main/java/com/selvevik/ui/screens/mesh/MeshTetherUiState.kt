/*
 * Immutable snapshot of the mesh tether screen. The view model replaces it with copy() on every
 * change, and each field starts empty, zero or off.
 */
package com.selvevik.ui.screens.mesh

import com.selvevik.data.mesh.SubDiagnostics
import uniffi.messenger.VisibleMeshPeer

data class MeshTetherUiState(
    val statusMessage: String? = null,
    val lastDeviceIdHex: String? = null,
    val outboxLen: ULong = 0u,
    val visiblePeers: List<VisibleMeshPeer> = emptyList(),
    val meshRunning: Boolean = false,
    val needsPermissions: Boolean = false,
    val permissionsRequested: Boolean = false,
    val diagnostics: List<SubDiagnostics> = emptyList(),
)
