package com.selvevik.ui.screens.server

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.theme.messengerRed
import java.text.DateFormat
import java.util.Date
import uniffi.messenger.AdminServiceInfo

/**
 * Status of the server's outside services; refresh asks the server to check them again. The last
 * row opens mesh tethering.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerServicesScreen(
    onBack: () -> Unit,
    onMeshTether: () -> Unit,
    viewModel: ServerServicesViewModel = hiltViewModel(),
) {
    val s by viewModel.state.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsServerServicesScreen.lambda1,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsServerServicesScreen.lambda2) },
                actions = {
                    IconButton(onClick = { viewModel.load(forceRefresh = true) }, content = ComposableSingletonsServerServicesScreen.lambda3)
                },
            )
        },
    ) { padding ->
        if (s.loading && s.services.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@Scaffold
        }
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            s.error?.let { item { Text(it, color = messengerRed, modifier = Modifier.padding(16.dp)) } }
            items(s.services, key = { it.typeId }) { service ->
                ServiceRow(service)
                HorizontalDivider()
            }
            item {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.mesh_tether)) },
                    leadingContent = { Icon(Icons.Default.Hub, contentDescription = null) },
                    modifier = Modifier.clickable(onClick = onMeshTether),
                )
            }
        }
    }
}

@Composable
private fun ServiceRow(service: AdminServiceInfo) {
    val checked = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(service.lastCheckAt * 1000))
    ListItem(
        headlineContent = { Text(service.name) },
        supportingContent = {
            Text(
                listOfNotNull(
                    service.providerUrl,
                    service.balance?.let { b -> listOfNotNull("%.2f".format(b), service.currency).joinToString(" ") },
                    checked,
                    service.error,
                ).joinToString(" · "),
            )
        },
        trailingContent = {
            Text(
                service.status,
                color = if (service.error == null) MaterialTheme.colorScheme.primary else messengerRed,
            )
        },
    )
}
