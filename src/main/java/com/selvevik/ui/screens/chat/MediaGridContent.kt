/*
 * Builds grid content that shows each URI as a square image loaded asynchronously by Coil, cropped
 * to fill and clipped to rounded corners.
 */
package com.selvevik.ui.screens.chat

import android.net.Uri
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * The result runs in a lazy grid's content scope, adding one cell per URI, so an empty list adds
 * none.
 */
fun MediaGrid(uris: List<Uri>): LazyGridScope.() -> Unit = {
    items(uris) { uri ->
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
