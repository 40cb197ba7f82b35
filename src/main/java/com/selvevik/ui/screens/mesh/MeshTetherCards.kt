package com.selvevik.ui.screens.mesh

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import uniffi.messenger.VisibleMeshPeer

/**
 * Mesh on/off. Turning it on always goes through the permission request: with every permission
 * already granted the launcher answers at once, and the ViewModel enables the mesh.
 */
@Composable
internal fun MeshTetherCard(
    state: MeshTetherUiState,
    permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    viewModel: MeshTetherViewModel,
) {
    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            stringResource(if (state.meshRunning) R.string.mesh_running else R.string.mesh_off),
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
        )
        if (state.meshRunning) {
            TextButton(onClick = viewModel::refresh) { Text(stringResource(R.string.logs_refresh)) }
        } else {
            Button(onClick = { permLauncher.launch(viewModel.requiredPermissions()) }) {
                Text(stringResource(R.string.mesh_enable))
            }
        }
    }
}

/** One neighbour with internet: its name when the core knows the account, and its device id. */
@Composable
internal fun PeerCard(peer: VisibleMeshPeer, deviceIdHex: String) {
    Column(Modifier.padding(12.dp)) {
        Text(
            peer.displayName ?: peer.userId?.toString() ?: peer.deviceIdHex.take(16),
            fontWeight = if (peer.deviceIdHex == deviceIdHex) FontWeight.Bold else FontWeight.SemiBold,
        )
        Text(peer.deviceIdHex, fontSize = 11.sp)
    }
}

/** Each transport's state, in the same order and fields as the copied dump. */
@Composable
internal fun DiagnosticsCard(copyDiagnostics: () -> Unit, state: MeshTetherUiState) {
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.mesh_diagnostics), Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            TextButton(onClick = copyDiagnostics) { Text(stringResource(R.string.copy)) }
        }
        for (diag in state.diagnostics) {
            Text("[${diag.transportName}] ${diag.status}", fontSize = 13.sp)
            Text("  connected_peers: ${diag.connectedPeers}", fontSize = 12.sp)
            for ((k, v) in diag.extra) Text("  $k: $v", fontSize = 12.sp)
        }
    }
}

@Composable
internal fun MeshTetherStatus(msg: String) {
    Text(msg, Modifier.padding(12.dp), fontSize = 13.sp)
}

/** Messages that wait in the core's mesh outbox for a neighbour to carry them. */
@Composable
internal fun MeshTetherNotice(state: MeshTetherUiState) {
    Text(
        stringResource(R.string.fmt_mesh_outbox, state.outboxLen.toLong()),
        Modifier.padding(12.dp),
        fontSize = 13.sp,
    )
}
