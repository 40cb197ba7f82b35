/*
 * Renders one GIF picker grid cell by index, and the entry's subtype decides what the cell does.
 * Local entries pass their file path straight to the recent-tap callback. Remote entries show a
 * preview, and on tap they download the MP4 into the app cache on the IO dispatcher, hand the
 * cached file to the view model and dismiss the picker. Entries of any other subtype render
 * nothing.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GifPickerItemContent(
    private val items: List<GifPickerEntry>,
    private val onRecentTapped: (String) -> Unit,
    private val ctx: Context,
    private val viewModel: ChatViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        when (val entry = items[i]) {
            is GifPickerEntry.Local -> GifPickerCell(
                sourceOrUrl = entry.file.absolutePath,
                isLocal = true,
                onTap = { onRecentTapped(entry.file.absolutePath) },
            )
            is GifPickerEntry.Remote -> {
                // The scope is cancelled when this cell leaves composition, which also cancels any
                // download still in progress.
                val coroutineScope = rememberCoroutineScope()
                GifPickerCell(
                    sourceOrUrl = entry.gif.previewUrl,
                    isLocal = false,
                    onTap = {
                        coroutineScope.launch {
                            // Download the MP4 into the cache once, then send it from disk
                            val cached = withContext(Dispatchers.IO) {
                                // Any failure in creating the directory, reading the network or
                                // writing the file is caught here and becomes null, so a failed
                                // tap sends nothing and leaves the picker open.
                                runCatching {
                                    val dir = File(ctx.cacheDir, "gifs").also { it.mkdirs() }
                                    val outFile = File(dir, "giphy_${entry.gif.id}.mp4")
                                    // A zero-length file counts as missing, so an empty leftover
                                    // is downloaded again instead of being sent.
                                    if (!outFile.exists() || outFile.length() == 0L) {
                                        try {
                                            URL(entry.gif.mp4Url).openStream().use { inp ->
                                                FileOutputStream(outFile).use { out -> inp.copyTo(out) }
                                            }
                                        } catch (e: Throwable) {
                                            // Removes a partly written file so that a later tap
                                            // does not reuse it, and the rethrow lets runCatching
                                            // yield null.
                                            outFile.delete()
                                            throw e
                                        }
                                    }
                                    outFile
                                }.getOrNull()
                            }
                            if (cached != null) {
                                viewModel.sendGifMessage(
                                    filePath = cached.absolutePath,
                                    width = entry.gif.width,
                                    height = entry.gif.height,
                                    durationMs = entry.gif.durationMs,
                                    caption = null,
                                )
                                onDismiss()
                            }
                        }
                    },
                )
            }
            else -> Unit
        }
    }
}
