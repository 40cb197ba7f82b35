/*
 * Keeps the raw bytes, and each decode call builds a fresh stream, so decoding can be repeated.
 */
package com.selvevik.ui.screens.chat

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

/** Decodes a gzip-compressed TGS payload into Lottie JSON; null if it can't be read. */
internal class TgsStickerDecoder(private val raw: ByteArray) {
    fun decode(): String? = runCatching {
        // use closes the reader even when reading fails.
        GZIPInputStream(ByteArrayInputStream(raw)).bufferedReader().use { it.readText() }
    }.getOrNull()
}
