/*
 * Adapts a per-entry content-type function into an index-based lookup over a fixed entry list.
 */
package com.selvevik.ui.screens.chat

internal class GifPickerContentTypeAt(
    private val contentType: (GifPickerEntry) -> Any?,
    private val items: List<GifPickerEntry>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType.invoke(items[i])
}
