package com.selvevik.data.file

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Local-only store of recently-sent sticker file ids. When a sticker
 * message goes out it is moved to the front of the list, so a picker can
 * show the most-recent stickers first.
 *
 * ## Format
 *
 * Newline-delimited lines of `fileId`, optionally followed by a tab and a
 * mime hint. Order is descending recency: the line at index 0 is the
 * most-recent.
 *
 * ## Trim policy
 *
 * Capped at [MAX_ENTRIES] entries; on append, the oldest entries beyond
 * the cap are dropped.
 *
 * ## Threading
 *
 * Operations run on [Dispatchers.IO] without further locking. Two
 * concurrent sends would each rewrite the index — last writer wins, with a
 * small chance of losing the older write's append.
 */
object RecentStickersStore {

    private const val SUBDIR = "stickers_recent"
    private const val INDEX_FILE = "recent_stickers.index"

    /** Maximum number of entries kept and returned. */
    private const val MAX_ENTRIES = 64

    /**
     * Read the most-recent stickers in descending recency order. Each
     * entry carries the [Entry.fileId] and an optional [Entry.mimeHint].
     */
    suspend fun list(context: Context): List<Entry> = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, SUBDIR)
        if (!dir.exists()) return@withContext emptyList()
        val idx = File(dir, INDEX_FILE)
        if (!idx.exists()) return@withContext emptyList()
        // Read errors yield an empty list rather than throwing.
        val raw = runCatching { idx.readLines() }.getOrDefault(emptyList())
        raw.mapNotNull { line ->
            val parts = line.split('\t', limit = 2)
            // Blank lines are skipped rather than becoming entries with an empty id.
            val fileId = parts.getOrNull(0)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            Entry(
                fileId = fileId,
                mimeHint = parts.getOrNull(1),
            )
        }.take(MAX_ENTRIES)
    }

    /**
     * Append a sent sticker's fileId. Re-uses an existing fileId entry
     * (move-to-front) so a sticker that gets sent twice doesn't accrue
     * duplicate slots. Caps total size at [MAX_ENTRIES].
     *
     * @return Result so callers can observe write failures.
     */
    suspend fun touch(
        context: Context,
        fileId: String,
        mimeHint: String? = null,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, SUBDIR)
        dir.mkdirs()
        val idx = File(dir, INDEX_FILE)
        // A missing or unreadable index counts as empty, so the first touch creates the file.
        val existing = runCatching { idx.readLines() }.getOrDefault(emptyList())
        val newLine = if (mimeHint != null) "$fileId\t$mimeHint" else fileId
        val filtered = existing
            .filter { !it.startsWith("$fileId\t") && it != fileId }
        val merged = listOf(newLine) + filtered
        // Keeps the front, so the oldest drop: 64 existing lines plus the new one make 65, and the
        // last is cut.
        val capped = merged.take(MAX_ENTRIES)
        runCatching {
            idx.writeText(capped.joinToString(separator = "\n"))
        }
    }

    /**
     * One recent-sticker row. mimeHint is an optional hint about the
     * underlying sticker's type. May be null when not known.
     */
    data class Entry(
        val fileId: String,
        val mimeHint: String?,
    )
}
