/*
 * Fills a lazy grid with one cropped, rounded, 90dp-high image tile per GIF entry, and picks each
 * tile's image source and tap action by the entry's kind. The class is itself a function of
 * LazyGridScope, so an instance can go wherever grid content is expected. The entry list,
 * callbacks, context and view model are fixed at construction and only read when the grid is built
 * or a tile is tapped.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/**
 * The combined list is shown in the order given, and nothing here filters or sorts it.
 */
internal class GifPickerGridContent(
    private val combined: List<GifPickerEntry>,
    private val onRecentTapped: (String) -> Unit,
    private val ctx: Context,
    private val viewModel: ChatViewModel,
    private val onDismiss: () -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        // Keys come from each entry, and a lazy grid throws when two items share a key, so
        // combined must hold no duplicate keys.
        grid.items(
            items = combined,
            key = GifPickerEntry::key,
        ) { entry ->
            // Chat recents go back to the caller; every other pick is sent right away and closes the sheet.
            when (entry) {
                is GifPickerEntry.ChatRecent -> {
                    coil.compose.AsyncImage(
                        model = entry.url,
                        contentDescription = "Recent GIF",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(90.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { onRecentTapped(entry.url) },
                        contentScale = ContentScale.Crop,
                    )
                }
                is GifPickerEntry.Saved -> {
                    // Saved tiles use the same URL to show the GIF and to send it.
                    coil.compose.AsyncImage(
                        model = entry.gif.url,
                        contentDescription = "Saved GIF",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(90.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // sendGif is called before onDismiss, so the send has already
                                // started by the time the caller is told to close the picker.
                                viewModel.sendGif(ctx, entry.gif.url)
                                onDismiss()
                            },
                        contentScale = ContentScale.Crop,
                    )
                }
                is GifPickerEntry.Recent -> {
                    // A Recent tile looks the same as a ChatRecent tile, but tapping it sends the
                    // GIF at once instead of passing the URL back through onRecentTapped.
                    coil.compose.AsyncImage(
                        model = entry.url,
                        contentDescription = "Recent GIF",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(90.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                viewModel.sendGif(ctx, entry.url)
                                onDismiss()
                            },
                        contentScale = ContentScale.Crop,
                    )
                }
                is GifPickerEntry.Search -> {
                    // The preview URL is shown when it is non-empty, and the full URL otherwise.
                    // For example, a previewUrl of "" loads gif.url, and the tap still sends
                    // gif.url.
                    coil.compose.AsyncImage(
                        model = entry.gif.previewUrl.ifEmpty { entry.gif.url },
                        contentDescription = "GIF",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(90.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                viewModel.sendGif(ctx, entry.gif.url)
                                onDismiss()
                            },
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}
