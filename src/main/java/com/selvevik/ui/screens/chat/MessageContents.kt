/*
 * Draws the bodies of non-text chat messages: stickers, GIFs, videos, calls, files, polls, voice
 * and music messages, task lists, contact cards, locations and video notes. Most of them reduce to
 * the private ContentRow, which is an icon beside a title and an optional smaller subtitle. GIFs
 * and videos pass their still image to ImageMessageContent, and videos lay a play badge with the
 * length over it. Stickers and voice messages get the ChatViewModel through hiltViewModel. A
 * sticker downloads and decodes its own file. A voice message reads and toggles the shared audio
 * state, so only the message whose file is playing shows a pause icon.
 */
package com.selvevik.ui.screens.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import uniffi.messenger.ContactMessageMetadata
import uniffi.messenger.GifMetadata
import uniffi.messenger.LocationMetadata
import uniffi.messenger.PollMetadata
import uniffi.messenger.StickerMetadata
import uniffi.messenger.TaskListMetadata

// Content of the media and other non-text messages that MessageContentView dispatches to; images
// and albums are drawn by ImageAlbumRenderers.kt.

/** A sticker's file as an image, its alt text as the description. */
@Composable
fun StickerMessageContent(metadata: StickerMetadata) {
    // hiltViewModel returns the ChatViewModel of the enclosing ViewModel store owner, so the
    // sticker downloads through that view model's repository.
    val viewModel = hiltViewModel<ChatViewModel>()
    // The state is keyed on fileId, so a composable reused for another sticker drops the old
    // bitmap instead of showing it until the new download ends.
    var bitmap by remember(metadata.fileId) { mutableStateOf<Bitmap?>(null) }
    // The download restarts only when fileId changes, and it is cancelled when the sticker leaves
    // composition.
    LaunchedEffect(metadata.fileId) {
        val bytes = viewModel.repository.fileDownload(metadata.fileId)
        // Null or empty bytes leave bitmap null, so the alt text stays in place; decodeByteArray
        // returns null for bytes it cannot decode, which has the same result.
        if (bytes != null && bytes.isNotEmpty()) bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
    // The fixed 160 dp box keeps the bubble the same size whether the image or the alt text is
    // showing.
    Box(Modifier.size(160.dp), contentAlignment = Alignment.Center) {
        // Until a bitmap exists, the alt text is drawn large in the image's place; a null alt
        // gives an empty text.
        bitmap?.let { Image(it.asImageBitmap(), contentDescription = metadata.alt) }
            ?: Text(metadata.alt.orEmpty(), style = MaterialTheme.typography.headlineMedium)
    }
}

/** A GIF shows as its still image (thumbnail or file) with its caption. */
@Composable
fun GifMessageContent(
    metadata: GifMetadata,
    captionText: String?,
    isOut: Boolean,
    mediaMetaOverlay: (@Composable BoxScope.() -> Unit)? = null,
) {
    // A GIF is not played here: its fileId, size and overlay go straight to the still-image
    // renderer, and unlike VideoMessageContent it gets no play badge.
    ImageMessageContent(
        fileId = metadata.fileId,
        caption = captionText,
        isOut = isOut,
        width = metadata.width,
        height = metadata.height,
        metaOverlay = mediaMetaOverlay,
    )
}

/** A video's still with a play mark and its length. */
@Composable
fun VideoMessageContent(
    fileId: String,
    duration: Int,
    width: Int,
    height: Int,
    captionText: String?,
    isOut: Boolean,
    mediaMetaOverlay: (@Composable BoxScope.() -> Unit)? = null,
) {
    // The centered Box stacks the badge on top of the middle of the image.
    Box(contentAlignment = Alignment.Center) {
        ImageMessageContent(fileId = fileId, caption = captionText, isOut = isOut, width = width, height = height, metaOverlay = mediaMetaOverlay)
        // The half-transparent black pill keeps the white icon and length readable over any frame.
        Row(
            Modifier.clip(CircleShape).background(Color.Black.copy(alpha = 0.5f)).padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Default.PlayArrow, contentDescription = null, tint = Color.White)
            Text(formatDuration(duration), color = Color.White)
        }
    }
}

/** A call entry: its text beside a call icon. */
@Composable
fun CallMessageContent(textContent: String, isOut: Boolean) {
    // The call's text becomes the row title, with no subtitle.
    ContentRow(Icons.Default.Call, textContent)
}

/** A file: its name and size. */
@Composable
fun FileMessageContent(fileId: String, fileName: String, fileSize: Long, mimeType: String) {
    // The size is formatted by formatFileSize as the subtitle; the file id and MIME type are not
    // shown.
    ContentRow(Icons.Default.Description, fileName, formatFileSize(fileSize))
}

/** A poll: the question and each option with its votes. */
@Composable
fun PollMessageContent(metadata: PollMetadata, messageId: Long, isOut: Boolean) {
    Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(metadata.question, style = MaterialTheme.typography.titleSmall)
        // Each option is one read-only line, "text · votes", for example "Yes · 3"; there is no
        // control for voting here.
        for (option in metadata.options) Text("${option.text} · ${option.voteCount}")
    }
}

/** A voice message: its length; a tap plays or pauses it through the chat's audio player (see AudioMiniPlayer). */
@Composable
fun VoiceMessageContent(fileId: String, duration: Int, waveform: List<Byte>) {
    val viewModel = hiltViewModel<ChatViewModel>()
    // collectAsState recomposes every voice bubble whenever the shared audio state changes.
    val audio by viewModel.audioState.collectAsState()
    // A tap passes this file's id to toggleAudio; the view model decides whether that starts,
    // pauses or switches playback.
    Box(Modifier.clickable { viewModel.toggleAudio(fileId) }) {
        // Pause shows only when the playing file is this one and it is playing; while another
        // voice message plays, this one keeps the mic icon.
        ContentRow(if (audio.fileId == fileId && audio.isPlaying) Icons.Default.Pause else Icons.Default.Mic, formatDuration(duration))
    }
}

/** A music file: its title, performer and length. */
@Composable
fun AudioMessageContent(fileId: String, duration: Int, title: String?, performer: String?) {
    // The title falls back to the length. The subtitle joins performer and length with " · " and
    // drops a null performer, so with neither title nor performer the length shows on both lines.
    ContentRow(Icons.Default.MusicNote, title ?: formatDuration(duration), listOfNotNull(performer, formatDuration(duration)).joinToString(" · "))
}

/** A task list: its title and each task, ticked when done. */
@Composable
fun TaskListMessageContent(metadata: TaskListMetadata, messageId: Long, isOut: Boolean) {
    Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(metadata.title, style = MaterialTheme.typography.titleSmall)
        for (task in metadata.tasks) {
            // The task's description is the subtitle; a null description leaves only the title
            // line.
            ContentRow(if (task.isCompleted) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank, task.title, task.description)
        }
    }
}

/** A contact card: the name and phone. */
@Composable
fun ContactMessageBubble(metadata: ContactMessageMetadata, isOut: Boolean) {
    // Null first or last names are dropped before joining with a space, so both null gives an
    // empty title; a null phone leaves no subtitle.
    ContentRow(Icons.Default.Person, listOfNotNull(metadata.firstName, metadata.lastName).joinToString(" "), metadata.phone)
}

/** A location: the venue or address, else the coordinates. */
@Composable
fun LocationMessageContent(metadata: LocationMetadata, messageId: Long, createdAt: Long, isOut: Boolean) {
    // String.format uses the default locale, so the decimal separator follows the device language;
    // for example 59.9 and 10.75 give "59.90000, 10.75000".
    val coordinates = "%.5f, %.5f".format(metadata.lat, metadata.lng)
    // Title order is venue, then address, then coordinates; the address becomes the subtitle only
    // when a venue took the title. For example, venue and address give venue/address, address only
    // gives address/coordinates, and neither gives coordinates twice.
    ContentRow(Icons.Default.Place, metadata.venueTitle ?: metadata.address ?: coordinates, metadata.address?.takeIf { metadata.venueTitle != null } ?: coordinates)
}

/** A video note: a round play button and its length. */
@Composable
fun VideoNoteContent(
    fileId: String,
    duration: Int,
    status: String,
    createdAt: Long,
    isOut: Boolean,
    playing: Boolean,
    onTogglePlay: () -> Unit,
) {
    // Clipping comes before background and clickable, so both the fill and the touch ripple follow
    // the circle.
    Box(
        Modifier.size(160.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant).clickable(onClick = onTogglePlay),
        contentAlignment = Alignment.Center,
    ) {
        // The icon follows the caller's playing flag; this composable keeps no play state and only
        // reports taps through onTogglePlay.
        Icon(if (playing) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = null)
        // BottomCenter alignment puts the length under the centered icon, inside the circle.
        Text(formatDuration(duration), Modifier.align(Alignment.BottomCenter).padding(12.dp))
    }
}

/**
 * Shared layout of most message bodies: an icon, a title and an optional muted subtitle.
 */
@Composable
private fun ContentRow(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, subtitle: String? = null) {
    Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(icon, contentDescription = null)
        Column {
            Text(title)
            // The subtitle is smaller and uses onSurfaceVariant; a null subtitle skips the line,
            // so the row is only as tall as the title.
            subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}
