/*
 * Draws the body of one chat message by switching on its contentType string. For each known type
 * it reads the matching metadata object from MessageInfo and passes its fields to a type-specific
 * composable. When that metadata is null, or the type is not listed, it falls back to
 * FormattedMessageText. That fallback shows formattedText, or textContent, or an empty string when
 * both are absent. The optional media overlay reaches gif, album, image and video content only
 * when their caption is null or blank. Video-note playback state is held by the caller and passed
 * straight through.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.selvevik.ui.components.FormattedMessageText
import com.selvevik.ui.theme.messengerTextPrimary
import uniffi.messenger.MessageInfo

/**
 * Renders message content based on contentType.
 * Dispatches to appropriate sub-composable for each content type.
 */
@Composable
fun MessageContentView(
    message: MessageInfo,
    isOut: Boolean,
    onImageClick: (String) -> Unit = {},
    videoNotePlaying: Boolean = false,
    onToggleVideoNotePlay: () -> Unit = {},
    /**
     * Optional slot — when non-null it is passed to the IMAGE / VIDEO / GIF /
     * ALBUM content as an overlay on the media. For caption-bearing media
     * the slot is dropped.
     */
    mediaMetaOverlay: (@Composable BoxScope.() -> Unit)? = null
) {
    // textColor is used only by the FormattedMessageText fallbacks below. The type-specific
    // composables get isOut instead and receive no colour from here.
    val textColor = if (isOut) {
        messengerTextPrimary
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    // Matching is on exact strings, so a value that is not listed, including one with different
    // casing, reaches the else branch and is drawn as plain formatted text. For example, "sticker"
    // with a null stickerMetadata shows the text fallback, just as "Sticker" would.
    when (message.contentType) {
        "sticker" -> {
            // Each branch copies its metadata into a local val so the null check smart-casts it.
            // Reading the property twice would not allow the non-null call.
            val sticker = message.stickerMetadata
            if (sticker != null) {
                StickerMessageContent(metadata = sticker)
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "gif" -> {
            val gif = message.gifMetadata
            if (gif != null) {
                // The gif caption's rawText is sent to the composable as captionText, and it also
                // decides whether the overlay is passed on.
                GifMessageContent(
                    metadata = gif,
                    captionText = gif.caption?.rawText,
                    isOut = isOut,
                    // See IMAGE case below.
                    mediaMetaOverlay = mediaMetaOverlay.takeIf { gif.caption?.rawText.isNullOrBlank() }
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "call" -> {
            // Call entries have no metadata object and are never routed to the text fallback. A
            // null textContent becomes "" before being passed on.
            CallMessageContent(
                textContent = message.textContent ?: "",
                isOut = isOut
            )
        }
        "file" -> {
            val file = message.fileMetadata
            if (file != null) {
                // File content receives only plain fields from fileMetadata: id, name, size and
                // mime type. It gets no isOut, overlay or click callback from this function.
                FileMessageContent(
                    fileId = file.fileId,
                    fileName = file.fileName,
                    fileSize = file.size,
                    mimeType = file.mimeType
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "poll" -> {
            val poll = message.pollMetadata
            if (poll != null) {
                // Poll and task list content also receive message.id, along with their metadata
                // and isOut.
                PollMessageContent(metadata = poll, messageId = message.id, isOut = isOut)
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "album" -> {
            val album = message.albumMetadata
            if (album != null) {
                // The album receives onImageClick unchanged, so the callback is invoked with
                // whatever string AlbumMessageContent supplies. The image case wraps it with its
                // own fileId instead.
                AlbumMessageContent(
                    items = album.items,
                    caption = album.caption?.rawText,
                    isOut = isOut,
                    onImageClick = onImageClick,
                    // See IMAGE case below.
                    metaOverlay = mediaMetaOverlay.takeIf { album.caption?.rawText.isNullOrBlank() }
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "image" -> {
            val image = message.imageMetadata
            if (image != null) {
                // The onClick lambda captures image.fileId, so onImageClick is given the image's
                // file id rather than the message id. stripped, width, height and hasSpoiler are
                // forwarded as they are from imageMetadata.
                ImageMessageContent(
                    fileId = image.fileId,
                    caption = image.caption?.rawText,
                    isOut = isOut,
                    stripped = image.stripped,
                    width = image.width,
                    height = image.height,
                    onClick = { onImageClick(image.fileId) },
                    hasSpoiler = image.hasSpoiler,
                    // Drop the overlay when the message has a caption.
                    metaOverlay = mediaMetaOverlay
                        .takeIf { image.caption?.rawText.isNullOrBlank() }
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "video" -> {
            val video = message.videoMetadata
            if (video != null) {
                // Video follows the same overlay rule as image. With a non-blank caption,
                // VideoMessageContent receives a null mediaMetaOverlay and the caption text
                // instead.
                VideoMessageContent(
                    fileId = video.fileId,
                    duration = video.duration,
                    width = video.width,
                    height = video.height,
                    captionText = video.caption?.rawText,
                    isOut = isOut,
                    // See IMAGE case above.
                    mediaMetaOverlay = mediaMetaOverlay
                        .takeIf { video.caption?.rawText.isNullOrBlank() }
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "voice" -> {
            val voice = message.voiceMetadata
            if (voice != null) {
                // Voice content gets only fileId, duration and waveform from voiceMetadata. No
                // direction flag or overlay is passed.
                VoiceMessageContent(
                    fileId = voice.fileId,
                    duration = voice.duration,
                    waveform = voice.waveform
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "audio" -> {
            val audio = message.audioMetadata
            if (audio != null) {
                // Audio is handled like voice, but passes title and performer in place of a
                // waveform.
                AudioMessageContent(
                    fileId = audio.fileId,
                    duration = audio.duration,
                    title = audio.title,
                    performer = audio.performer
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "task_list" -> {
            val taskList = message.taskListMetadata
            if (taskList != null) {
                TaskListMessageContent(metadata = taskList, messageId = message.id, isOut = isOut)
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "contact" -> {
            val contact = message.contactMetadata
            if (contact != null) {
                // Contact metadata goes to ContactMessageBubble whole, together with isOut.
                ContactMessageBubble(metadata = contact, isOut = isOut)
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "location" -> {
            val location = message.locationMetadata
            if (location != null) {
                // Location content is the only media type here besides video notes that also
                // receives message.createdAt. It gets message.id as well.
                LocationMessageContent(
                    metadata = location,
                    messageId = message.id,
                    createdAt = message.createdAt,
                    isOut = isOut
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        "video_note" -> {
            val videoNote = message.videoNoteMetadata
            if (videoNote != null) {
                // The playing flag and toggle callback come from this function's parameters, which
                // default to false and an empty lambda. Unless the caller supplies both, the note
                // is shown as not playing and toggling does nothing at this level. message.status
                // and createdAt are forwarded as well.
                VideoNoteContent(
                    fileId = videoNote.fileId,
                    duration = videoNote.duration,
                    status = message.status,
                    createdAt = message.createdAt,
                    isOut = isOut,
                    playing = videoNotePlaying,
                    onTogglePlay = onToggleVideoNotePlay
                )
            } else {
                FormattedMessageText(
                    text = message.formattedText,
                    fallbackText = message.textContent ?: "",
                    color = textColor,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
        }
        else -> {
            // This fallback uses the same arguments as every per-type fallback above. Any change
            // to text size, line height or colour must be made in all of them to keep unknown
            // types and missing metadata looking alike.
            FormattedMessageText(
                text = message.formattedText,
                fallbackText = message.textContent ?: "",
                color = textColor,
                fontSize = 15.sp,
                lineHeight = 20.sp
            )
        }
    }
}
