/*
 * Saves attachment bytes into public shared storage through MediaStore and reports the outcome as
 * a SaveResult. save asks pickBucket for a collection and relative folder, inserts a row for the
 * file, streams the bytes into that row, and on API 29+ then clears the pending flag. The order is
 * required: the row must exist before it can be opened, and the flag is cleared only after every
 * byte is written. A failed insert or a failed write returns SaveResult.Failed with a localized
 * message, and a failed write also deletes the inserted row.
 */
package com.selvevik.data.file

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.selvevik.R
import com.selvevik.util.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes bytes into the system's public shared storage via [MediaStore].
 * Picks the destination collection based on the attachment's content type
 * so photos land in Pictures, videos in Movies, audio in Music, and
 * everything else in Downloads.
 *
 * On API 29+ (Android 10+) we add `IS_PENDING=1` while writing and flip it
 * to 0 on success, so other apps don't pick up a half-written file.
 */
@Singleton
class MediaSaver @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * @param bytes raw attachment bytes
     * @param fileName display name for the saved file
     * @param mimeType MIME type of the attachment
     * @param contentType content type hint (file/audio/video/...)
     */
    suspend fun save(
        bytes: ByteArray,
        fileName: String,
        mimeType: String,
        contentType: String,
    ): SaveResult = withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        val (bucket, collection, relativePath) = pickBucket(contentType, mimeType)

        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            // A blank MIME type falls back to the generic binary type, so the column is never
            // empty.
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType.ifBlank { "application/octet-stream" })
            // RELATIVE_PATH and IS_PENDING are only set on API 29+. On older versions the row
            // carries just the name and MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        // Both an exception and a null return from insert end in Failed with the "couldn't create"
        // message; the elvis below handles the null case.
        val uri = try {
            resolver.insert(collection, values)
        } catch (e: Exception) {
            AppLogger.e(TAG, "MediaStore.insert(${bucket.name}) failed: ${e.message}")
            null
        } ?: return@withContext SaveResult.Failed(
            com.selvevik.util.Strings.get(R.string.couldn_t_create_file),
        )

        try {
            // The use block closes the stream even if a write throws. The IllegalStateException
            // from checkNotNull is caught by the surrounding catch.
            resolver.openOutputStream(uri, "w").use { stream ->
                checkNotNull(stream) { "openOutputStream returned null" }
                stream.write(bytes)
                stream.flush()
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "write to $uri failed: ${e.message}")
            // Deleting the row avoids leaving an empty entry behind. A delete failure is swallowed
            // so that the write-failure result is still returned.
            runCatching { resolver.delete(uri, null, null) }
            return@withContext SaveResult.Failed(
                com.selvevik.util.Strings.get(R.string.couldn_t_write_file),
            )
        }

        // A failed update is ignored, so save still reports Ok even if the row stays pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val clear = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
            runCatching { resolver.update(uri, clear, null, null) }
        }

        SaveResult.Ok(uri = uri, displayName = fileName, collection = bucket)
    }

    /**
     * Bundles pickBucket's answer, which save destructures in declared order: bucket, collection,
     * relativePath.
     */
    private data class Spec(
        val bucket: SaveResult.Bucket,
        val collection: Uri,
        val relativePath: String,
    )

    /**
     * Checks the explicit content type first and falls back to the MIME prefix only for other
     * values. For example, contentType "voice" with MIME "application/ogg" gives AUDIO, while
     * "document" with "image/png" gives IMAGES.
     */
    private fun pickBucket(contentType: String, mimeType: String): Spec {
        val bucket = when (contentType) {
            "video", "video_note" -> SaveResult.Bucket.VIDEO
            "audio", "voice" -> SaveResult.Bucket.AUDIO
            "image", "album" -> SaveResult.Bucket.IMAGES
            else -> when {
                mimeType.startsWith("image/") -> SaveResult.Bucket.IMAGES
                mimeType.startsWith("video/") -> SaveResult.Bucket.VIDEO
                mimeType.startsWith("audio/") -> SaveResult.Bucket.AUDIO
                else -> SaveResult.Bucket.FILES
            }
        }
        /**
         * Media buckets target the primary external volume on API 29+ and a "Messenger" subfolder
         * of Pictures, Movies or Music; FILES goes to the Downloads root.
         */
        val (collection, path) = when (bucket) {
            SaveResult.Bucket.IMAGES -> {
                val uri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        @Suppress("DEPRECATION")
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                uri to Environment.DIRECTORY_PICTURES + "/Messenger"
            }
            SaveResult.Bucket.VIDEO -> {
                val uri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        @Suppress("DEPRECATION")
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                uri to Environment.DIRECTORY_MOVIES + "/Messenger"
            }
            SaveResult.Bucket.AUDIO -> {
                val uri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        @Suppress("DEPRECATION")
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                uri to Environment.DIRECTORY_MUSIC + "/Messenger"
            }
            SaveResult.Bucket.FILES -> {
                // MediaStore.Downloads exists only from API 29, so older versions use the generic
                // "external" files collection. The path returned here is unused there, because
                // save writes RELATIVE_PATH only on 29+.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI to Environment.DIRECTORY_DOWNLOADS
                } else {
                    @Suppress("DEPRECATION")
                    MediaStore.Files.getContentUri("external") to Environment.DIRECTORY_DOWNLOADS
                }
            }
        }
        return Spec(bucket, collection, path)
    }

    companion object {
        private const val TAG = "MediaSaver"
    }
}
