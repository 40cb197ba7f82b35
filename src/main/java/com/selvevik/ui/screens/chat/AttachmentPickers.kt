/*
 * Shows whichever extra attachment picker the shared holder names and sends the result through
 * ChatViewModel. Setting the holder to null closes the current picker. Every branch does this
 * before sending, or right after launching, so no picker stays up after use. Documents picked from
 * the system are first copied by cachePickedUri on the IO dispatcher. mediaMeta reads media length
 * and size for both the audio sent here and sendPickedVideo.
 */
package com.selvevik.ui.screens.chat

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.selvevik.ui.components.AttachmentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The attachment menu's pickers past gallery, file, contact and location: the GIF sheet, an audio
 * file picked as music, and a list sent as a task list. [picker] holds the one open.
 */
@Composable
internal fun AttachmentPickers(picker: MutableState<AttachmentType?>, viewModel: ChatViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Clearing the holder sends the when below to its else branch, which drops any sheet, dialog
    // or effect it had shown.
    val close = { picker.value = null }
    // Only the header is read, so no pixels are decoded. BitmapFactory leaves width and height at
    // -1 when the file can't be read, and the coerce turns that into 0.
    val sendGif: (String) -> Unit = { path ->
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        viewModel.sendGifMessage(path, bounds.outWidth.coerceAtLeast(0), bounds.outHeight.coerceAtLeast(0), 0, null)
    }
    val pickGif = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch(Dispatchers.IO) { cachePickedUri(context, uri)?.let { sendGif(it.first) } }
    }
    val pickAudio = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch(Dispatchers.IO) {
            // A failed copy gives null, and the launch ends without sending anything.
            val (path, _) = cachePickedUri(context, uri) ?: return@launch
            // Duration in ms becomes whole seconds, e.g. 185400 becomes 185. The cached file's
            // name without its extension goes along with it, so song.mp3 gives song.
            viewModel.sendAudioMessage(path, mediaMeta(path)[0] / 1000, java.io.File(path).nameWithoutExtension, null, null)
        }
    }
    when (picker.value) {
        AttachmentType.GIF -> GifPickerSheet(
            onDismiss = close,
            onPickFromGallery = { close(); pickGif.launch(arrayOf("image/gif")) },
            onRecentTapped = { path -> close(); sendGif(path) },
        )
        // Music has no UI of its own. The effect launches the system picker once and clears the
        // holder, so this branch leaves composition and choosing music again enters it anew.
        AttachmentType.MUSIC -> LaunchedEffect(Unit) {
            pickAudio.launch(arrayOf("audio/*"))
            close()
        }
        AttachmentType.LIST -> ListCreatorDialog(onDismiss = close) { title, items ->
            close()
            // Two lists as long as items go along with them, holding one null and one "normal" per
            // entry.
            viewModel.sendTaskListMessage(title, items, items.map { null }, items.map { "normal" })
        }
        AttachmentType.POLL -> PollCreatorDialog(onDismiss = close) { question, options ->
            close()
            viewModel.sendPollMessage(question, options, "regular", allowsMultipleAnswers = false, correctOption = null, explanation = null)
        }
        else -> Unit
    }
}

/** Sends a picked video with its length (seconds) and size. */
internal fun sendPickedVideo(path: String, viewModel: ChatViewModel) {
    val (ms, width, height) = mediaMeta(path)
    // Integer division drops the remainder, so 12999 ms is sent as 12 seconds.
    viewModel.sendVideoMessage(path, ms / 1000, width, height, null, supportsStreaming = true)
}

/** A media file's length in ms, width and height as far as the file tells them (0 where not). */
private fun mediaMeta(path: String): List<Int> {
    val retriever = MediaMetadataRetriever()
    // Any exception from setDataSource or extraction gives three zeros. release runs either way,
    // and its own failure is ignored.
    return runCatching {
        retriever.setDataSource(path)
        listOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
        ).map { retriever.extractMetadata(it)?.toIntOrNull() ?: 0 }
    }.getOrDefault(listOf(0, 0, 0)).also { runCatching { retriever.release() } }
}
