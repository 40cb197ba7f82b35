/*
 * Shows a chat's shared media as a three-column grid of square tiles, driven by the state flow of
 * MediaGalleryViewModel. From that state the screen chooses between a spinner, an empty-result
 * text and the grid. It asks the view model for each tile's thumbnail when the tile appears and
 * draws whatever bitmap the state holds for that file id. Taps pass the whole item to the caller;
 * nothing is opened here.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R

/**
 * Route `mediagallery/{chatId}`: the chat's photos and videos as a grid, newest first; each tile's
 * thumbnail is fetched when the tile is first shown. A tap hands the item to [onMediaClick].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaGalleryScreen(
    chatId: Long,
    onBack: () -> Unit,
    onMediaClick: (ViewerMediaItem) -> Unit,
    viewModel: MediaGalleryViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.shared_media)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            // Loading takes precedence, so the spinner shows even if items are already present;
            // the empty text appears only after loading ends with no items.
            when {
                state.isLoading -> CircularProgressIndicator()
                state.items.isEmpty() -> Text(
                    stringResource(R.string.nothing_found),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                else -> LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize()) {
                    // Keys combine message and file id, so the same file posted in two messages
                    // still gets two tiles. The thumbnail effect runs when a tile enters
                    // composition, and because the grid drops tiles that scroll off screen,
                    // scrolling back runs it again.
                    items(state.items, key = { "${it.messageId}/${it.fileId}" }) { item ->
                        LaunchedEffect(item.fileId) { viewModel.loadThumb(item) }
                        // Thumbnails are looked up by file id alone, so tiles showing the same
                        // file share one bitmap. Until it arrives, the tile is an empty
                        // surface-colored square.
                        val thumb = state.thumbs[item.fileId]
                        Box(
                            Modifier.aspectRatio(1f).padding(1.dp)
                                .background(MaterialTheme.colorScheme.surfaceVariant)
                                .clickable { onMediaClick(item) },
                            contentAlignment = Alignment.Center,
                        ) {
                            if (thumb != null) {
                                Image(
                                    thumb.asImageBitmap(),
                                    contentDescription = item.caption,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                            // The play mark is drawn over video tiles whether or not the thumbnail
                            // has loaded.
                            if (item.kind == ViewerMediaItem.Kind.VIDEO) {
                                Icon(Icons.Default.PlayArrow, contentDescription = null, tint = Color.White)
                            }
                        }
                    }
                }
            }
        }
    }
}
