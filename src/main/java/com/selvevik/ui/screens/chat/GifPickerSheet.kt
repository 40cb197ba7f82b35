/*
 * Shows a bottom sheet for choosing a GIF, with locally stored recent GIFs and GIFs fetched
 * through GiphyClient in one three-column grid. GifPickerSheet keeps the query, both lists and a
 * loading flag as remembered state. Two effects fill that state: one on first composition, one
 * every time the query changes. The grid draws each entry with GifPickerCell, which decodes local
 * files itself and hands remote URLs to Coil. Taps go to the caller's callbacks or through the
 * shared ChatViewModel.
 */
package com.selvevik.ui.screens.chat

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.selvevik.R
import com.selvevik.data.file.RecentGifsStore
import com.selvevik.data.gif.GiphyClient
import kotlinx.coroutines.delay
import java.io.File

/**
 * GIF picker sheet.
 * Recents (local cache) + Giphy (featured when empty, search when typing).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GifPickerSheet(
    onDismiss: () -> Unit,
    onPickFromGallery: () -> Unit,
    onRecentTapped: (String) -> Unit,
) {
    val context = LocalContext.current
    // The view model is obtained through Hilt and passed to the grid items; its repository is what
    // the GiphyClient calls below receive.
    val vm: ChatViewModel = hiltViewModel()
    val repo = vm.repository

    // All four values are remembered only while the sheet is composed, so reopening it starts from
    // an empty query and empty lists.
    var query by remember { mutableStateOf("") }
    var recents by remember { mutableStateOf<List<File>>(emptyList()) }
    var remote by remember { mutableStateOf<List<GiphyClient.Gif>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }

    // Runs once per entry into composition, so recents are read only here and do not reload while
    // the user types.
    LaunchedEffect(Unit) {
        recents = RecentGifsStore.list(context)
        loading = true
        remote = GiphyClient.featured(repo)
        loading = false
    }

    // Compose cancels the running block whenever query changes, so the delay below acts as a
    // debounce: typing "c", "ca", "cat" within 400 ms each only searches "cat".
    LaunchedEffect(query) {
        // A query of only spaces counts as blank and shows the featured set again instead of
        // searching.
        if (query.isBlank()) {
            loading = true
            remote = GiphyClient.featured(repo)
            loading = false
        } else {
            // Debounce typing before searching
            delay(400)
            loading = true
            // Trimming sends " cats " as "cats", while the text field keeps the user's spaces.
            remote = GiphyClient.search(repo, query.trim())
            loading = false
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight makes the title take the remaining width, which pushes the "+" button
                // to the right edge.
                Text("GIF", fontSize = 17.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                TextButton(onClick = onPickFromGallery) { Text("+") }
            }
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = { Text("Search GIFs") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            )
            Spacer(Modifier.height(8.dp))

            // One grid: recents first, then remote.
            val entries: List<GifPickerEntry> = buildList {
                addAll(recents.map { GifPickerEntry.Local(it) })
                addAll(remote.map { GifPickerEntry.Remote(it) })
            }
            when {
                // The loading check comes first, so the spinner replaces the whole grid, recents
                // included, while a remote request is pending.
                loading -> Box(
                    Modifier.fillMaxWidth().heightIn(min = 160.dp).padding(vertical = 24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(Modifier.size(28.dp))
                }
                // This branch is reached only when not loading and both recents and remote results
                // are empty.
                entries.isEmpty() -> Box(
                    Modifier.fillMaxWidth().heightIn(min = 160.dp).padding(vertical = 24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(R.string.nothing_found),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                    contentPadding = PaddingValues(bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Local entries come first, followed by remote ones. A local entry hands its
                    // path to onRecentTapped; a remote one is downloaded and sent, then the sheet closes.
                    items(
                        entries.size,
                        key = GifPickerKeyAt(GifPickerEntryKey, entries),
                        contentType = GifPickerContentTypeAt(GifPickerNullKey, entries),
                    ) { i -> GifPickerItemContent(entries, onRecentTapped, context, vm, onDismiss)(this, i) }
                }
            }
        }
    }
}

/**
 * Square, rounded tile that shows one GIF. A local file path is decoded into a platform ImageView,
 * and any other string is loaded as a URL by Coil.
 */
@Composable
internal fun GifPickerCell(sourceOrUrl: String, isLocal: Boolean, onTap: () -> Unit) {
    // aspectRatio makes each tile as tall as its column is wide. The clip comes before the
    // background and click, so both the fill and the ripple keep the rounded corners.
    Box(
        Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onTap)
            .testTag("GifPickerCell"),
        contentAlignment = Alignment.Center,
    ) {
        if (isLocal) {
            // The factory runs when the ImageView is created, so the file is decoded once for that
            // view and not on every recomposition.
            AndroidView(
                factory = { c ->
                    ImageView(c).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // createFromPath returns null for a missing or undecodable file, and the
                        // tile then shows only its background colour.
                        val d = Drawable.createFromPath(sourceOrUrl)
                        setImageDrawable(d)
                        // Animated drawables stay on their first frame until started, so both the
                        // AnimatedImageDrawable and the generic Animatable cases are started here.
                        if (d is AnimatedImageDrawable) d.start()
                        if (d is Animatable) d.start()
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // Coil loads the URL asynchronously, and Crop fills the square tile by cutting the
            // overflow, as CENTER_CROP does for local files.
            AsyncImage(
                model = sourceOrUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
