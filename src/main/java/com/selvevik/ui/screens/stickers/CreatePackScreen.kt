/*
 * Runs in two stages keyed on packId. Before a pack exists, only the short name and title fields
 * and Create are shown. Afterwards the short name locks and the add button, the item list and Done
 * appear. Picked images are copied to a cache file on the IO dispatcher, then handed to addItem as
 * a path with their MIME type. Done calls createOrUpdate and opens the pack through onCreated from
 * its completion callback.
 */
package com.selvevik.ui.screens.stickers

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.theme.messengerRed
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A new sticker pack: short name and title first; once created, stickers are added from images
 * and removed, and Done opens the pack by its short name.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreatePackScreen(
    onBack: () -> Unit,
    onCreated: (shortName: String) -> Unit,
    viewModel: CreatePackViewModel = hiltViewModel(),
) {
    // With the by delegate, every read of state gets the current value, so callbacks such as
    // Done's read shortName when they run, not when they were built.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A non-null packId marks the pack as created and switches the screen to its second stage.
    val created = state.packId != null
    // A null uri means the picker was closed without a choice, and nothing happens.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The copy runs on Dispatchers.IO to keep file I/O off the main thread. A null from
        // copyToCache drops the pick without any message.
        scope.launch {
            // The repository uploads from a file path, so the picked image is copied to the cache.
            val file = withContext(Dispatchers.IO) { copyToCache(context, uri) } ?: return@launch
            // getType can return null for an unknown type, and that null is passed on as is.
            viewModel.addItem(file.path, context.contentResolver.getType(uri), null)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.stickers_new_pack)) },
                navigationIcon = stickersBackIconButton(onBack),
                actions = {
                    if (created) {
                        // onCreated is handed to createOrUpdate as its completion callback, so the
                        // pack opens only when the view model invokes it.
                        TextButton(onClick = {
                            // Saves a changed title, then opens the pack.
                            viewModel.createOrUpdate { onCreated(state.shortName) }
                        }) { Text(stringResource(R.string.action_done)) }
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            // The progress bar sits above the fields while busy and takes no space otherwise.
            if (state.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The short name can be edited only until the pack exists, because Done and onCreated
            // use it afterwards.
            OutlinedTextField(
                value = state.shortName,
                onValueChange = viewModel::setShortName,
                label = { Text(stringResource(R.string.stickers_short_name)) },
                enabled = !created,
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            )
            // The title stays editable after creation, and Done saves a changed value.
            OutlinedTextField(
                value = state.title,
                onValueChange = viewModel::setTitle,
                label = { Text(stringResource(R.string.stickers_pack_title)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            )
            state.error?.let { Text(it, color = messengerRed, modifier = Modifier.padding(top = 8.dp)) }
            // Before creation, Create is the last element, and return@Column skips the add button
            // and list below.
            if (!created) {
                // Create passes an empty completion callback, so the screen stays put. The second
                // stage appears once state reports a packId.
                Button(
                    onClick = { viewModel.createOrUpdate {} },
                    enabled = !state.busy,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                ) { Text(stringResource(R.string.create)) }
                return@Column
            }
            OutlinedButton(
                onClick = { pickImage.launch("image/*") },
                enabled = !state.busy,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            ) { Text(stringResource(R.string.stickers_add)) }
            LazyColumn(Modifier.fillMaxSize()) {
                // Rows are keyed by item id so they keep their identity when items are removed.
                // The headline falls back to the 1-based position; for example, position 0 with no
                // altEmoji shows "1".
                items(state.items, key = { it.id }) { item ->
                    ListItem(
                        headlineContent = { Text(item.altEmoji ?: "${item.position + 1}") },
                        supportingContent = { Text(item.fileId) },
                        trailingContent = {
                            IconButton(onClick = { viewModel.removeItem(item.id) }) {
                                // The delete icon carries a content description because it is the
                                // only label this button has.
                                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.action_delete))
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * runCatching turns any failure, including a null stream or a write error, into null, and callers
 * treat null as a skipped pick. The file name comes from the current time in milliseconds.
 */
private fun copyToCache(context: Context, uri: Uri): File? = runCatching {
    val file = File(context.cacheDir, "sticker_${System.currentTimeMillis()}")
    // openInputStream may return null, which makes !! throw inside runCatching. Both streams are
    // closed by use, even when copying fails.
    context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    file
}.getOrNull()
