/*
 * Renders a three-level drill-down over server logs: the owners, then the chosen owner's installs,
 * then the chosen install's log entries. A local page value decides which list the body shows. The
 * list contents, loading flags and error text all come from the view model's state flow. Picking a
 * row first asks the view model to load the next level (loadInstalls or openTail) and then
 * switches the page. Going back steps up one level without reloading. Each of the three private
 * list composables shows a spinner while loading, a message when the list is empty, and otherwise
 * a lazy list of rows.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.selvevik.R
import com.selvevik.ui.theme.messengerRed

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import uniffi.messenger.AdminLogEntryInfo
import uniffi.messenger.AdminLogOwnerInfo
import uniffi.messenger.AdminUserInstallInfo

/**
 * Owner-only log viewer for the Server tab. Walks three pages:
 *
 *   1. **Owners list** — every owner that has logs on the server.
 *   2. **Per-owner installs** — the installs that log under the
 *      selected owner.
 *   3. **Tail** — the log entries of the selected install.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerLogsScreen(
    onBack: () -> Unit,
    viewModel: ServerLogsViewModel = hiltViewModel(),
) {
    val uiState by viewModel.state.collectAsState()
    // The page lives only in composition (remember, not rememberSaveable), so recreating the
    // composition returns the screen to the owners list even though the view model's state
    // survives.
    var page by remember { mutableStateOf<LogsPage>(LogsPage.Owners) }

    // Back steps one page up; from the owners list it leaves the screen.
    val handleBack: () -> Unit = remember(onBack) {
        {
            // The lambda is remembered once per onBack, but it reads page through the state
            // delegate when called, so it always sees the current page. Stepping back from Tail
            // keeps the owner, so the installs title and refresh still target that owner.
            when (val current = page) {
                is LogsPage.Tail -> {
                    page = LogsPage.Installs(current.owner)
                }
                is LogsPage.Installs -> page = LogsPage.Owners
                LogsPage.Owners -> onBack()
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = when (val p = page) {
                            // On the installs page the title is the owner's display name, resolved
                            // by the owner extension below.
                            LogsPage.Owners -> stringResource(R.string.owner_logs_title)
                            is LogsPage.Installs -> p.owner.owner
                            is LogsPage.Tail -> stringResource(R.string.logs_tail_level_filter)
                        },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = handleBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.nav_back),
                        )
                    }
                },
                actions = {
                    when (val p = page) {
                        // Refresh reloads only the level on screen: the owners page reloads
                        // owners, and the installs page reloads installs for the owner carried in
                        // the page.
                        LogsPage.Owners -> IconButton(onClick = { viewModel.loadOwners() }) {
                            Icon(
                                Icons.Filled.Refresh,
                                contentDescription = stringResource(R.string.logs_refresh),
                            )
                        }
                        is LogsPage.Installs -> IconButton(onClick = { viewModel.loadInstalls(p.owner) }) {
                            Icon(
                                Icons.Filled.Refresh,
                                contentDescription = stringResource(R.string.logs_refresh),
                            )
                        }
                        is LogsPage.Tail -> IconButton(onClick = { page = LogsPage.Installs(p.owner) }) {
                            // The tail page has no refresh; this second arrow goes back to
                            // installs like the navigation icon, without reloading the list.
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = stringResource(R.string.server_logs_back_to_installs),
                            )
                        }
                    }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Any error from the view model is shown above whichever page is active, so it stays
            // visible while the user moves between levels.
            uiState.error?.let {
                Text(
                    text = it,
                    color = messengerRed,
                    modifier = Modifier.padding(16.dp),
                )
            }
            // Page and view-model state are independent; the page only chooses which slice of
            // uiState (owners, installs or tail) to read.
            when (val p = page) {
                LogsPage.Owners -> OwnersList(
                    loading = uiState.ownersLoading,
                    owners = uiState.owners,
                    onPick = { owner ->
                        viewModel.loadInstalls(owner)
                        page = LogsPage.Installs(owner)
                    },
                )
                is LogsPage.Installs -> InstallsList(
                    loading = uiState.installsLoading,
                    installs = uiState.installs,
                    onPick = { install ->
                        viewModel.openTail(p.owner, install)
                        page = LogsPage.Tail(
                            owner = p.owner,
                            install = install,
                        )
                    },
                )
                is LogsPage.Tail -> TailView(loading = uiState.tailLoading, entries = uiState.tail)
            }
        }
    }
}

@Composable
private fun OwnersList(
    loading: Boolean,
    owners: List<AdminLogOwnerInfo>,
    onPick: (AdminLogOwnerInfo) -> Unit,
) {
    // Loading takes priority over both the empty message and the list, and each early return keeps
    // exactly one of the three states on screen.
    if (loading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
        return
    }
    if (owners.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.no_logs_any_client),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Rows are keyed by userId, so ids must be unique within the list, because LazyColumn
        // rejects duplicate keys.
        items(owners, key = { it.userId }) { owner ->
            OwnerRow(owner, onPick)
        }
    }
}

@Composable
private fun InstallsList(
    loading: Boolean,
    installs: List<AdminUserInstallInfo>,
    onPick: (AdminUserInstallInfo) -> Unit,
) {
    if (loading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
        return
    }
    if (installs.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.no_logs),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Rows are keyed by installId, which must be unique for the same reason.
        items(installs, key = { it.installId }) { install ->
            InstallRow(install, onPick)
        }
    }
}

@Composable
private fun TailView(loading: Boolean, entries: List<AdminLogEntryInfo>) {
    if (loading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
        return
    }
    if (entries.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.logs_are_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        return
    }
    // One formatter is built per composition pass and shared by every row, with millisecond
    // precision in the default locale.
    val timeFmt = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // No key is given, so rows are tracked by position in the entries list.
        items(entries) { entry ->
            TailEntryRow(entry, timeFmt)
        }
    }
}

/// Formats a byte count as B, KB, MB or GB with one decimal above bytes.
internal fun formatBytesInline(bytes: Long): String {
    // Zero and negative counts both return "0 B".
    if (bytes <= 0) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB")
    var value = bytes.toDouble()
    var level = 0
    // The loop divides by 1024 until the value drops below 1024 or the last unit is reached; 1536
    // gives 1.5 at level 1, and 3 TB stays in GB as 3072.0.
    while (value >= 1024 && level < units.lastIndex) {
        value /= 1024
        level += 1
    }
    // At level 0 the exact integer is printed (1023 gives "1023 B"). Larger values get one decimal
    // through String.format, which uses the default locale, so the separator may be a comma.
    return if (level == 0) "$bytes B" else String.format("%.1f %s", value, units[level])
}

/** The owner's name as the logs pages show it: first name, else @username, else phone, else id. */
private val AdminLogOwnerInfo.owner: String
    get() = firstName?.takeIf { it.isNotBlank() } ?: username?.let { "@$it" } ?: phone ?: "#$userId"

@Composable
private fun OwnerRow(owner: AdminLogOwnerInfo, onPick: (AdminLogOwnerInfo) -> Unit) {
    // The supporting line joins username, phone and the always-present #id, dropping nulls. When
    // there is no first name, the headline can repeat one of these. latestLogAt is passed to Date
    // as epoch milliseconds and shown as a short date and time in the device locale.
    ListItem(
        headlineContent = { Text(owner.owner) },
        supportingContent = {
            Text(listOfNotNull(owner.username?.let { "@$it" }, owner.phone, "#${owner.userId}").joinToString(" · "))
        },
        trailingContent = {
            Text(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(owner.latestLogAt)))
        },
        modifier = Modifier.clickable { onPick(owner) },
    )
}

@Composable
private fun InstallRow(install: AdminUserInstallInfo, onPick: (AdminUserInstallInfo) -> Unit) {
    // The install id is cut to one line with an ellipsis. The supporting line combines
    // formatBytesInline of the size with modifiedAt, read as epoch milliseconds, in short
    // date-time form.
    ListItem(
        headlineContent = { Text(install.installId, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        supportingContent = {
            Text(
                formatBytesInline(install.size) + " · " +
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(install.modifiedAt)),
            )
        },
        modifier = Modifier.clickable { onPick(install) },
    )
}
