/*
 * Adapts a per-entry span function to the grid's index-based span callback, looking up each entry
 * in the captured list.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class GifPickerSpanAt(
    private val span: (LazyGridItemSpanScope, GifPickerEntry) -> GridItemSpan,
    private val items: List<GifPickerEntry>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = span(scope, items[i])
}
