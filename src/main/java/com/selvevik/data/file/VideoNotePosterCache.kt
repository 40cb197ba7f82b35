package com.selvevik.data.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.selvevik.util.AppLogger
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Memory + disk cache for video-note posters.
 *
 * Memory cache is process-scoped.
 *
 * Disk cache survives process death. Files live at `cacheDir/video-note-posters/<sha1>.jpg`.
 */
internal object VideoNotePosterCache {

    private const val DISK_DIR = "video-note-posters"

    private val lock = Any()
    private val cache = mutableMapOf<String, Bitmap>()

    /** Extracts a poster frame from the video at [filePath], cached in memory under that path. */
    suspend fun capture(filePath: String): Bitmap? = withContext(Dispatchers.IO) {
        if (!File(filePath).exists()) return@withContext null
        // The existence check runs first, so a path whose file was deleted returns null even while
        // a bitmap is still cached under it.
        synchronized(lock) { cache[filePath] }?.let { return@withContext it }

        val retriever = MediaMetadataRetriever()
        val bitmap = try {
            retriever.setDataSource(filePath)
            // Frame 0 is tried first with exact seeking, then with the nearest sync frame, because
            // either can return null on some streams.
            retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST)
                ?: retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: run {
                    // Metadata duration is in milliseconds; multiplying by 1000 gives the
                    // microseconds getFrameAtTime expects, e.g. "8000" ms becomes 8,000,000 us and
                    // the midpoint probe is 4,000,000 us. Missing, unparsable or negative values
                    // become 0, which skips the probe.
                    val durationUs = (retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L)
                        .coerceAtLeast(0L) * 1000L
                    if (durationUs > 0) retriever.getFrameAtTime(
                        durationUs / 2,
                        MediaMetadataRetriever.OPTION_CLOSEST
                    ) else null
                }
        } catch (e: Exception) {
            AppLogger.e("VideoNotePoster", "extract frame failed: ${e.message}")
            null
        } finally {
            // Release runs even after a failed extraction so the native retriever is not leaked; a
            // failure while releasing must not discard a bitmap already obtained.
            runCatching { retriever.release() }
        }

        bitmap?.also { synchronized(lock) { cache[filePath] = it } }
    }

    /** Cache-only lookup. No disk I/O — callers on the main thread stay safe. */
    fun get(key: String): Bitmap? = synchronized(lock) { cache[key] }

    /**
     * Cache miss → decode disk JPEG on IO. Returns null when the file is missing, empty
     * or can't be decoded.
     */
    suspend fun getOrLoadFromDisk(context: Context, key: String): Bitmap? {
        // The memory hit is checked before switching dispatchers so a cached poster returns
        // without a thread hop.
        synchronized(lock) { cache[key] }?.let { return it }
        return withContext(Dispatchers.IO) {
            val file = diskFile(context, key)
            // A zero-length file, such as one left by an interrupted write, is treated as absent
            // rather than handed to the decoder.
            if (!file.exists() || file.length() == 0L) return@withContext null
            val bmp = runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()
                ?: return@withContext null
            synchronized(lock) { cache[key] = bmp }
            bmp
        }
    }

    /**
     * Copies the poster cached under [srcKey] to [dstKey] and persists it to disk under
     * [dstKey]. Does nothing when [srcKey] isn't cached.
     */
    suspend fun aliasAndPersist(context: Context, srcKey: String, dstKey: String) {
        val bmp = synchronized(lock) { cache[srcKey] } ?: return
        // The memory alias is set before the disk write, so lookups under dstKey succeed even if
        // persisting fails.
        synchronized(lock) { cache[dstKey] = bmp }
        withContext(Dispatchers.IO) {
            runCatching {
                val file = diskFile(context, dstKey)
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { out ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 82, out)
                }
            }
        }
    }

    /**
     * Extracts a poster from [mp4Path] and caches and persists it under the supplied
     * [fileId]. Returns the bitmap, or null if extraction failed; disk write errors are
     * ignored. Skips extraction when memory cache already has the [fileId] entry.
     */
    suspend fun captureFromMp4(context: Context, fileId: String, mp4Path: String): Bitmap? {
        synchronized(lock) { cache[fileId] }?.let { return it }
        val bmp = capture(mp4Path) ?: return null
        // The poster ends up cached under both mp4Path, set by capture, and fileId.
        synchronized(lock) { cache[fileId] = bmp }
        withContext(Dispatchers.IO) {
            runCatching {
                val file = diskFile(context, fileId)
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { out ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 82, out)
                }
            }
        }
        return bmp
    }

    /** Drop the memory entry. */
    fun forget(key: String) {
        synchronized(lock) { cache.remove(key) }
    }

    /** Clear the entire process-local memory tier. */
    fun forgetAll() {
        synchronized(lock) { cache.clear() }
    }

    /** Disk location for [key]: its SHA-1 hex digest as a JPEG name under the cache dir. */
    private fun diskFile(context: Context, key: String): File {
        // Hashing keeps arbitrary key text out of file names; equal keys always map to the same
        // file.
        val sha1 = MessageDigest.getInstance("SHA-1")
            .digest(key.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(File(context.cacheDir, DISK_DIR), "$sha1.jpg")
    }
}
