package com.selvevik.ui.screens.chat

import com.selvevik.data.gif.GiphyClient

import java.io.File

/**
 * Tagged union over the two GIF sources the picker shows: local files
 * and Giphy results.
 */
internal sealed class GifPickerEntry {
    /**
     * Must be stable and unique per entry.
     */
    abstract fun key(): String

    data class Local(val file: File) : GifPickerEntry() {
        /**
         * The prefixes keep local and Giphy keys apart, so a path and an id with the same text
         * never collide.
         */
        override fun key(): String = "local:" + file.absolutePath
    }
    data class Remote(val gif: GiphyClient.Gif) : GifPickerEntry() {
        override fun key(): String = "giphy:" + gif.id
    }
}
