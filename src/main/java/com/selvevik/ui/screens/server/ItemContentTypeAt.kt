package com.selvevik.ui.screens.server

// Maps a list index to the content type of the item at that index.
private class ItemContentTypeAt(private val contentType: (kotlin.Any?) -> kotlin.Any?, private val items: kotlin.collections.List<kotlin.Any?>) : kotlin.jvm.functions.Function1<kotlin.Int, kotlin.Any?> {
    override fun invoke(i: Int): Any? {
        // Throws if i is outside the list bounds.
        return contentType(items[i])
    }
}
