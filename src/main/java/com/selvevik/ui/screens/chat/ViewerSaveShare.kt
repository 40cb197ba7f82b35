/*
 * Saves or shares the page currently shown in the media viewer. Both entry points first turn the
 * page into bytes, a file name and a MIME type through currentPageFile on the IO dispatcher. A
 * video page reads its downloaded file, and an image page re-encodes its bitmap as JPEG. Saving
 * passes the bytes to MediaSaver and reports in a toast. Sharing writes them through
 * AttachmentSharer and sends the URI to ShareReadyCollector. Each call launches on a new
 * MainScope, so the work is not tied to the viewer's lifecycle.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.data.file.AttachmentSharer
import com.selvevik.data.file.MediaSaver
import com.selvevik.data.file.SaveResult
import com.selvevik.util.Strings
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The viewer page's file as (bytes, file name, MIME type): a video page's downloaded file, an
 * image page's decoded bitmap as a JPEG; null while the page has not loaded.
 */
private suspend fun currentPageFile(current: ViewerMediaItem, bitmap: Bitmap?, videoPath: String?): Triple<ByteArray, String, String>? =
    withContext(Dispatchers.IO) {
        // Branch order matters: a video page without a downloaded path falls through to the bitmap
        // branch, so any bitmap passed with it is saved as a JPEG image.
        when {
            current.kind == ViewerMediaItem.Kind.VIDEO && videoPath != null ->
                try {
                    // readBytes loads the whole file into memory, and OutOfMemoryError is caught
                    // like an IO failure, giving null; message 42 is named "video_42.mp4".
                    Triple(File(videoPath).readBytes(), "video_${current.messageId}.mp4", "video/mp4")
                } catch (e: IOException) {
                    null
                } catch (e: OutOfMemoryError) {
                    null
                }
            // The bitmap is compressed at JPEG quality 95; message 42 becomes "image_42.jpg".
            bitmap != null -> Triple(
                ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray(),
                "image_${current.messageId}.jpg",
                "image/jpeg",
            )
            else -> null
        }
    }

/** Saves the viewer's current page into the gallery through [MediaSaver] and says where, or that it failed. */
internal fun saveCurrentToGallery(context: Context, current: ViewerMediaItem, bitmap: Bitmap?, videoPath: String?) {
    MainScope().launch {
        // A null page ends the coroutine after a "couldn't save" toast.
        val (bytes, name, mime) = currentPageFile(current, bitmap, videoPath)
            ?: return@launch Toast.makeText(context, Strings.get(R.string.couldn_t_save), Toast.LENGTH_SHORT).show()
        // This kind string tells MediaSaver whether the bytes are a video or an image.
        val kind = if (current.kind == ViewerMediaItem.Kind.VIDEO) "video" else "image"
        // Ok names the label of the collection the file went into; every other result shows the
        // same failure text.
        val text = when (val r = MediaSaver(context.applicationContext).save(bytes, name, mime, kind)) {
            is SaveResult.Ok -> Strings.get(R.string.fmt_b061f7, r.collection.label)
            else -> Strings.get(R.string.couldn_t_save)
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}

/** Hands the viewer's current page to the system share sheet, as the chat's share action does. */
internal fun shareCurrent(context: Context, current: ViewerMediaItem, bitmap: Bitmap?, videoPath: String?) {
    MainScope().launch {
        // Unlike saving, a page that is not loaded or a failed share write ends silently, with no
        // message.
        val (bytes, name, mime) = currentPageFile(current, bitmap, videoPath) ?: return@launch
        val uri = AttachmentSharer(context.applicationContext).writeForShare(bytes, name) ?: return@launch
        // The single URI travels with its MIME type in a ChatViewModel.ShareReady event, given to
        // a collector built on this coroutine and a new SnackbarHostState.
        ShareReadyCollector(this, context, SnackbarHostState()).emit(ChatViewModel.ShareReady(listOf(uri to mime)))
    }
}
