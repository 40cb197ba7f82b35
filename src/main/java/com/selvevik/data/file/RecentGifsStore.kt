package com.selvevik.data.file

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Most-recently-used list of cached GIFs in the `gifs/` cache directory,
 * ordered by a plain-text sidecar index (one file name per line, capped at
 * 64 entries).
 */
object RecentGifsStore {

    private const val INDEX_FILE = "recent.index"
    private const val MAX_ENTRIES = 64

    /** Newest-first list of cached GIF files. */
    suspend fun list(context: Context): List<File> = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, "gifs")
        if (!dir.exists()) return@withContext emptyList()
        val index = File(dir, INDEX_FILE)
        val ordered = if (index.exists()) {
            // An unreadable index is treated as empty. Names whose files are gone or zero-length
            // are dropped, so a half-written GIF is not listed.
            runCatching { index.readLines() }.getOrDefault(emptyList())
                .mapNotNull { name -> File(dir, name).takeIf { it.exists() && it.length() > 0 } }
        } else {
            emptyList()
        }
        // Falls back to modification order only when no index entry survives, so the index takes
        // priority while any entry is valid.
        if (ordered.isNotEmpty()) return@withContext ordered.take(MAX_ENTRIES)
        // Fallback: most-recently-modified order.
        dir.listFiles()
            ?.filter { it.isFile && it.name != INDEX_FILE }
            ?.sortedByDescending { it.lastModified() }
            ?.take(MAX_ENTRIES).orEmpty()
    }

    /**
     * Moves `fileId.ext` to the front of the index. Idempotent; only the
     * index write is reported through the returned [Result].
     */
    suspend fun touch(context: Context, fileId: String, ext: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, "gifs").apply { mkdirs() }
            val entry = "$fileId.$ext"
            val index = File(dir, INDEX_FILE)
            // Removing the entry before prepending keeps each name once; touching it again only
            // moves it to the front.
            val current = runCatching { index.readLines() }.getOrDefault(emptyList())
                .filterNot { it == entry }
            // With 64 entries already present, a new name pushes out the oldest one; its file
            // stays on disk and can still appear in the fallback listing.
            val updated = (listOf(entry) + current).take(MAX_ENTRIES)
            // Failures to write the index come back in the Result; a failed read above just starts
            // from an empty list.
            runCatching { index.writeText(updated.joinToString("\n")) }
        }
}
