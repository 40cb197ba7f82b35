/*
 * Copies attachment bytes into a "shared" folder under the app cache and returns a FileProvider
 * content URI for the copy, or null if any step throws.
 */
package com.selvevik.data.file

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.selvevik.util.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes an attachment to the `shared` cache directory and returns a
 * `content://` URI via [FileProvider] so external apps can read it.
 */
@Singleton
class AttachmentSharer @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    suspend fun writeForShare(bytes: ByteArray, fileName: String): Uri? =
        withContext(Dispatchers.IO) {
            try {
                val dir = File(context.cacheDir, "shared").apply { mkdirs() }
                val target = File(dir, fileName)
                // Rejects names that escape the folder. For example, "../x" resolves to
                // cacheDir/x, which lacks the "shared/" prefix. The appended separator also stops
                // a sibling folder such as "shared2" from passing. The IllegalArgumentException
                // from require is caught below, so the method returns null.
                require(target.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                    "fileName resolves outside the shared directory"
                }
                // Replaces any earlier file with the same name in the folder.
                target.writeBytes(bytes)
                FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    target,
                )
            } catch (e: Exception) {
                AppLogger.e(TAG, "writeForShare failed: ${e.message}")
                null
            }
        }

    companion object {
        private const val TAG = "AttachmentSharer"
    }
}
