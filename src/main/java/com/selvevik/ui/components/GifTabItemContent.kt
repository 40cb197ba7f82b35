/*
 * Draws one cell of a GIF grid. It reads item i from the shared items state, sizes the cell from
 * the GIF's width and height, and shows its preview image. Tapping the cell wraps the item in a
 * GifPickAction for the pick callback.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import uniffi.messenger.GifPickerItemInfo

internal class GifTabItemContent(
    private val items: MutableState<List<GifPickerItemInfo>>,
    private val onPick: (GifPickerItemInfo) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, i: Int) {
        // The index i must be valid for the list that gifPickerItems returns.
        val gif = gifPickerItems(items)[i]
        // A zero height would divide by zero, so a square is used instead. For example, 320×160
        // gives 2.0, and the later clamp to 0.5–2 turns 100×400 (0.25) into 0.5.
        val aspect = if (gif.height > 0) gif.width.toFloat() / gif.height else 1f
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspect.coerceIn(0.5f, 2f))
                .clip(RoundedCornerShape(6.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(onClick = GifPickAction(onPick, gif)),
            contentAlignment = Alignment.Center,
        ) {
            // The preview URL is loaded here, and the title doubles as accessibility text.
            AsyncImage(
                model = gif.previewUrl,
                contentDescription = gif.title,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
