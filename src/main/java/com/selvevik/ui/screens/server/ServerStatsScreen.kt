package com.selvevik.ui.screens.server

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.theme.messengerRed

/**
 * The server's statistics: free and total disk, and the sizes of its database, logs, files and
 * avatars.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerStatsScreen(
    onBack: () -> Unit,
    viewModel: ServerStatsViewModel = hiltViewModel(),
) {
    val s by viewModel.state.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsServerStatsScreen.lambda1,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsServerStatsScreen.lambda2) },
                actions = { IconButton(onClick = { viewModel.refresh() }, content = ComposableSingletonsServerLogsScreen.lambda2) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            s.error?.let { Text(it, color = messengerRed, modifier = Modifier.padding(16.dp)) }
            val stats = s.stats
            if (stats == null) {
                if (s.loading) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                return@Column
            }
            listOf(
                R.string.server_stats_disk_free to stats.diskFree,
                R.string.server_stats_disk_total to stats.diskTotal,
                R.string.server_stats_db to stats.dbSize,
                R.string.server_stats_logs to stats.logsSize,
                R.string.server_stats_files to stats.filesSize,
                R.string.server_stats_avatars to stats.avatarsSize,
            ).forEach { (label, bytes) ->
                ListItem(
                    headlineContent = { Text(stringResource(label)) },
                    trailingContent = { Text(formatBytesInline(bytes)) },
                )
                HorizontalDivider()
            }
        }
    }
}
