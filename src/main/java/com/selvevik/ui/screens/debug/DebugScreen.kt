package com.selvevik.ui.screens.debug

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvevik.BuildConfig
import com.selvevik.R
import kotlinx.coroutines.CoroutineScope

/**
 * Debug tools: the app's build and the device it runs on, and the way to the local log.
 * [scope] is the destination's composition-bound scope for work the screen starts.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebugScreen(
    onBack: () -> Unit,
    onOpenLogs: () -> Unit,
    scope: CoroutineScope,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = DebugTitle,
                navigationIcon = { IconButton(onClick = onBack, content = DebugBackIcon) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.debug_app_version)) },
                supportingContent = { Text("${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}, ${BuildConfig.BUILD_TYPE})") },
            )
            ListItem(
                headlineContent = { Text(stringResource(R.string.debug_device)) },
                supportingContent = { Text("${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})") },
            )
            HorizontalDivider()
            ListItem(
                headlineContent = { Text(stringResource(R.string.logs_title)) },
                leadingContent = { Icon(Icons.AutoMirrored.Filled.ListAlt, contentDescription = null) },
                modifier = Modifier.clickable(onClick = onOpenLogs),
            )
        }
    }
}
