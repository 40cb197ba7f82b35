/*
 * Turns a per-entry key function into an index-based key lookup.
 */
package com.selvevik.ui.screens.chat

internal class GifPickerKeyAt(
    private val key: (GifPickerEntry) -> Any,
    private val items: List<GifPickerEntry>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key.invoke(items[i])
}
