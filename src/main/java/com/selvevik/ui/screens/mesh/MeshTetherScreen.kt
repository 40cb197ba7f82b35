/*
 * Builds a Compose screen for tethering to a mesh peer: it collects the view model's state, lists
 * visible peers split by internet access, shows per-transport diagnostics that can be copied, and
 * sends a typed device ID and TTL to the view model only after the user confirms in a dialog. The
 * typed ID, the TTL text and the dialog flag are local remembered state. Mesh status, permission
 * need, peers, diagnostics and the status message all come from the view model. The permission
 * launcher's result is folded into one boolean and handed back to the view model.
 * formatDiagnosticsDump turns the same state into the plain-text report that the copy action puts
 * on the clipboard.
 */
package com.selvevik.ui.screens.mesh

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.data.mesh.SubDiagnostics
import com.selvevik.util.Strings
import uniffi.messenger.VisibleMeshPeer

/**
 * Mesh tether screen.
 *
 * The user enters a device ID hex + TTL (default "600") and confirms
 * trusting that device in a dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MeshTetherScreen(
    onBack: () -> Unit,
    viewModel: MeshTetherViewModel = hiltViewModel(),
) {
    // Each new emission recomposes the screen, and every card below reads this same snapshot.
    val state by viewModel.state.collectAsState()
    // The state value seeds the field only on first composition, because remember keeps the first
    // mutableStateOf. A later change to lastDeviceIdHex does not overwrite what the user typed.
    // Null becomes an empty string, which keeps the trust button disabled.
    var deviceIdHex by remember { mutableStateOf(state.lastDeviceIdHex ?: "") }
    // The TTL stays as raw text and reaches trustDevice unparsed, so any numeric parsing or range
    // checking happens in the view model, not here.
    var ttlText by remember { mutableStateOf("600") }
    var showTrustDialog by remember { mutableStateOf(false) }

    // The launcher is registered during composition and passed to MeshTetherCard. Its result
    // arrives through the callback below.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val granted = result.values.all { it }
        // Permissions count as all-or-nothing: one denied entry makes granted false. An empty
        // result map yields true, because all on an empty collection is true.
        viewModel.onPermissionsResult(granted)
    }

    val context = LocalContext.current
    // The lambda is rebuilt on each recomposition, so it formats the latest state snapshot. The
    // same action serves both the tappable diagnostics surface and DiagnosticsCard.
    val copyDiagnostics: () -> Unit = {
        val dump = formatDiagnosticsDump(state.meshRunning, state.diagnostics, state.visiblePeers.size)
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE)
            as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("mesh diagnostics", dump))
        Toast.makeText(
            context, Strings.get(R.string.copied_clipboard), Toast.LENGTH_SHORT,
        ).show()
    }

    // Refresh once when the screen enters composition.
    LaunchedEffect(Unit) {
        // The Unit key never changes, so recomposition does not rerun this. Leaving the screen and
        // coming back does run it again.
        viewModel.refresh()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.mesh_tether)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.action_close))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // ── Mesh status card ────────────────────────────────────────
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.medium,
                color = if (state.meshRunning)
                    MaterialTheme.colorScheme.primaryContainer
                else
                    MaterialTheme.colorScheme.errorContainer,
            ) {
                // The container colour signals mesh state: primaryContainer when running,
                // errorContainer when stopped.
                MeshTetherCard(state, permLauncher, viewModel)
            }
            Spacer(modifier = Modifier.height(16.dp))

            // ── Permission warning ──────────────────────────────────────
            if (state.needsPermissions && !state.meshRunning) {
                // The warning appears only while permissions are still needed and the mesh is not
                // running. Once the mesh runs, it is hidden even if needsPermissions stays true.
                Text(stringResource(R.string.finding_neighbors_needs_bluetooth), color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                Spacer(modifier = Modifier.height(16.dp))
            }

            // ── Visible peers ───────────────────────────────────────────
            Text(
                text = stringResource(R.string.use_another_device_mesh),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(16.dp))

            // The two filters split the peer list by hasInternet into disjoint groups, each
            // keeping the original order.
            val internetPeers = state.visiblePeers.filter { it.hasInternet }
            val noInternetPeers = state.visiblePeers.filter { !it.hasInternet }

            if (internetPeers.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.neighbors_internet),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier = Modifier.height(4.dp))
                for (peer in internetPeers) {
                    // A peer is highlighted when its deviceIdHex equals the typed text exactly.
                    // The comparison is case-sensitive, so "AB…" typed for a peer reported as
                    // "ab…" gets no highlight.
                    Surface(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        shape = MaterialTheme.shapes.medium,
                        color = if (peer.deviceIdHex == deviceIdHex)
                            MaterialTheme.colorScheme.primaryContainer
                        else
                            MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        // PeerCard also receives the typed ID, so it can compare it against the
                        // peer.
                        PeerCard(peer, deviceIdHex)
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }

            if (noInternetPeers.isNotEmpty()) {
                // Peers without internet are not listed one by one; only their count is put into
                // the formatted string. For example, three such peers pass 3.
                Text(
                    text = Strings.get(R.string.fmt_4c183f, noInternetPeers.size),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            if (state.visiblePeers.isEmpty()) {
                // With no peers, the message depends on whether the mesh is running: "nobody
                // visible yet" when running, a prompt to turn the mesh on when stopped.
                val emptyMsg = if (state.meshRunning) stringResource(R.string.nobody_visible_yet_make) else stringResource(R.string.turn_mesh_discover_neighbors)
                Text(emptyMsg, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                Spacer(modifier = Modifier.height(8.dp))
            }

            // ── Diagnostics card ────────────────────────────────────────
            if (state.meshRunning && state.diagnostics.isNotEmpty()) {
                // The card is shown only while the mesh runs and at least one transport diagnostic
                // exists. A tap anywhere on the surface copies the dump.
                Surface(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = copyDiagnostics),
                    shape = MaterialTheme.shapes.medium,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    tonalElevation = 1.dp,
                ) {
                    DiagnosticsCard(copyDiagnostics, state)
                }
                Spacer(modifier = Modifier.height(8.dp))
            }

            Spacer(modifier = Modifier.height(8.dp))

            // ── Device ID input ──────────────────────────────────────────
            OutlinedTextField(
                value = deviceIdHex,
                onValueChange = { deviceIdHex = it },
                label = { Text(stringResource(R.string.device_id_hex)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )

            Spacer(modifier = Modifier.height(8.dp))

            // ── TTL input ───────────────────────────────────────────────
            OutlinedTextField(
                value = ttlText,
                onValueChange = { ttlText = it },
                label = { Text(stringResource(R.string.ttl_seconds)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // ── Trust button ─────────────────────────────────────────────
            val canTrust = deviceIdHex.length == 64 && ttlText.isNotBlank()
            // The button is enabled only when the ID is exactly 64 characters and the TTL is not
            // blank. Only the length is checked here, and spaces count toward it. For example, 64
            // characters with TTL "600" enables the button, while 63 characters disables it.
            Button(
                onClick = { showTrustDialog = true },
                enabled = canTrust,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.trust_device))
            }

            Spacer(modifier = Modifier.height(24.dp))

            // ── Status area ──────────────────────────────────────────────
            state.statusMessage?.let { msg ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    tonalElevation = 1.dp,
                ) {
                    // The status block is rendered only while statusMessage is non-null.
                    MeshTetherStatus(msg)
                }
                Spacer(modifier = Modifier.height(12.dp))
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surfaceVariant,
                tonalElevation = 1.dp,
            ) {
                // Unlike the status block, the notice surface is always shown and gets the whole
                // state.
                MeshTetherNotice(state)
            }

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.tether_doesn_t_persist),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
        }
    }

    // ── Confirm dialog ───────────────────────────────────────────────────
    if (showTrustDialog) {
        // The dialog sits outside the Scaffold, so it overlays the whole screen. Confirm passes
        // the ID and TTL as they are at tap time, then closes. Dismiss, or a tap outside, just
        // closes without calling the view model.
        AlertDialog(
            onDismissRequest = { showTrustDialog = false },
            title = { Text(stringResource(R.string.trust_device_title)) },
            text = { Text(Strings.get(R.string.fmt_31ace5, deviceIdHex)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.trustDevice(deviceIdHex, ttlText)
                    showTrustDialog = false
                }) { Text(stringResource(R.string.trust)) }
            },
            dismissButton = {
                TextButton(onClick = { showTrustDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
        )
    }
}

/**
 * Produces newline-terminated lines: two header lines, then one block per diagnostic in list
 * order. With no diagnostics, only the two header lines remain.
 */
private fun formatDiagnosticsDump(
    meshRunning: Boolean,
    diags: List<SubDiagnostics>,
    visiblePeerCount: Int,
): String {
    return buildString {
        // For example, running with 3 visible peers gives "Mesh status: running" then "Visible
        // peers: 3".
        append("Mesh status: ").append(if (meshRunning) "running" else "stopped").append('\n')
        append("Visible peers: ").append(visiblePeerCount).append('\n')
        for (diag in diags) {
            // A blank line separates each transport block from the previous text.
            append('\n')
            // The transport name and status form the block header. Example: transport "ble" with
            // status "ok" gives "[ble] ok", followed by "  connected_peers: 2" when two peers are
            // connected.
            append('[').append(diag.transportName).append("] ").append(diag.status).append('\n')
            append("  connected_peers: ").append(diag.connectedPeers).append('\n')
            // Each extra key/value pair becomes its own two-space-indented line in iteration
            // order. For example, an entry rssi to -60 adds "  rssi: -60".
            for ((k, v) in diag.extra) {
                append("  ").append(k).append(": ").append(v).append('\n')
            }
        }
    }
}
