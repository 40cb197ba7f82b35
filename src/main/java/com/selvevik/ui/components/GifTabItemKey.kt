/*
 * Supplies lazy-grid keys: each index maps to the id of the GIF item read from shared state.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableState
import uniffi.messenger.GifPickerItemInfo

internal class GifTabItemKey(
    private val items: MutableState<List<GifPickerItemInfo>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = gifPickerItems(items)[index].id
}
