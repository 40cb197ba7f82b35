package com.selvevik.ui.screens.chat

import android.graphics.Bitmap

/**
 * Immutable snapshot; thumbs grow by copying the map, so each new bitmap emits a fresh state.
 */
data class MediaGalleryState(
    val isLoading: Boolean = false,
    val items: List<ViewerMediaItem> = emptyList(),
    /** fileId → decoded thumbnail bitmap (populated on demand). */
    val thumbs: Map<String, Bitmap> = emptyMap(),
)
