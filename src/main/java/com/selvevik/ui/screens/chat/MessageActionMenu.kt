/*
 * Draws the two popups shown for a chat message: a row of quick reactions with an expand button,
 * and a column of actions whose rows depend on the message and on caller-supplied flags. Neither
 * composable keeps state or performs an action itself; each tap only invokes a callback supplied
 * by the caller. TapActionMenu works out ownership, text presence and media presence from the
 * MessageInfo, then emits rows through MenuItemRow in a fixed order. Retry and cancel come first
 * when the send failed, and delete always comes last.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import uniffi.messenger.MessageInfo

/**
 * Each entry is passed unchanged to onPick, so the exact string here, including any escaped code
 * points, is what the caller receives as the reaction.
 */
private val REACTIONS = listOf("👍", "\u2764\ufe0f", "🔥", "😂", "😮", "👏")

/**
 * Tapping an emoji calls onPick with that string; the trailing arrow calls onExpand, and what it
 * opens is left to the caller.
 */
@Composable
fun ReactionShelf(
    onPick: (String) -> Unit,
    onExpand: () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp,
        shadowElevation = 8.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Modifier order matters here: clipping before clickable keeps the ripple circular,
            // and padding after clickable makes the padded area part of the touch target.
            REACTIONS.forEach { emoji ->
                Box(
                    modifier =
                        Modifier
                            .clip(CircleShape)
                            .clickable { onPick(emoji) }
                            .padding(6.dp),
                ) {
                    Text(emoji, fontSize = 22.sp)
                }
            }
            VerticalDivider(
                modifier = Modifier.height(24.dp),
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
            )
            Box(
                modifier =
                    Modifier
                        .clip(CircleShape)
                        .clickable(onClick = onExpand)
                        .padding(6.dp),
            ) {
                Icon(
                    Icons.Default.KeyboardArrowDown,
                    contentDescription = stringResource(R.string.reactions_all_emoji),
                    modifier = Modifier.size(22.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Optional callbacks default to no-ops, but their rows can still be shown. Copy link is always
 * listed, and select text and translate appear for any text message, so a caller that omits their
 * handlers gets rows that do nothing when tapped.
 */
@Composable
fun TapActionMenu(
    message: MessageInfo,
    currentUserId: Long?,
    onReply: () -> Unit,
    onCopy: () -> Unit,
    onForward: () -> Unit,
    onPin: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onDownload: () -> Unit,
    onShare: () -> Unit,
    // Pin state.
    isPinned: Boolean = false,
    onUnpin: () -> Unit = {},
    // Failed-send state.
    isFailed: Boolean = false,
    onRetry: () -> Unit = {},
    onCancelSend: () -> Unit = {},
    // Text tools.
    onCopyLink: () -> Unit = {},
    onSelectText: () -> Unit = {},
    onTranslate: () -> Unit = {},
) {
    val senderId = message.senderId
    // With no known current user this is always false, so Edit is hidden. For example,
    // currentUserId = null and senderId = 5 gives false, and 5 and 5 gives true.
    val isOwn = currentUserId != null && senderId == currentUserId
    // Whitespace-only text counts as no text, so a message of "   " hides copy, select text and
    // translate.
    val hasText = !message.textContent.isNullOrBlank()
    // True if any of the seven media metadata fields is present. It gates the save and share rows
    // independently of contentType.
    val hasFile =
        message.fileMetadata != null || message.imageMetadata != null ||
            message.albumMetadata != null || message.videoMetadata != null ||
            message.videoNoteMetadata != null || message.audioMetadata != null ||
            message.voiceMetadata != null

    // The menu is between 220 and 280 dp wide, so long labels stay within that width instead of
    // stretching the popup.
    Surface(
        modifier =
            Modifier
                .widthIn(min = 220.dp, max = 280.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp,
        shadowElevation = 8.dp,
    ) {
        Column(modifier = Modifier.padding(vertical = 6.dp)) {
            // Retry and cancel are placed above all other actions, and the regular rows still
            // follow them.
            if (isFailed) {
                MenuItemRow(Icons.Default.Refresh, stringResource(R.string.retry), onRetry)
                MenuItemRow(Icons.Default.Close, stringResource(R.string.action_cancel), onCancelSend, destructive = true)
            }

            // 1. Reply.
            MenuItemRow(Icons.AutoMirrored.Filled.Reply, stringResource(R.string.reply), onReply)

            // 2. Copy.
            if (hasText) {
                MenuItemRow(Icons.Default.ContentCopy, stringResource(R.string.copy), onCopy)
            }

            // 3. Select text.
            if (hasText) {
                MenuItemRow(Icons.Default.SelectAll, stringResource(R.string.select_text), onSelectText)
            }

            // 4. Translate.
            if (hasText) {
                MenuItemRow(Icons.Default.Translate, stringResource(R.string.translate), onTranslate)
            }

            // 5. Copy link.
            MenuItemRow(Icons.Default.Link, stringResource(R.string.copy_link), onCopyLink)

            // 6. Edit (own text only).
            if (isOwn && message.contentType == "text") {
                MenuItemRow(Icons.Default.Edit, stringResource(R.string.edit), onEdit)
            }

            // 7. Forward.
            MenuItemRow(Icons.AutoMirrored.Filled.Reply, stringResource(R.string.forward), onForward, mirrorIcon = true)

            // 8. Pin / Unpin.
            if (isPinned) {
                // Only one of Pin or Unpin is ever shown, chosen by the caller's isPinned flag.
                MenuItemRow(Icons.Default.PushPin, stringResource(R.string.unpin), onUnpin)
            } else {
                MenuItemRow(Icons.Default.PushPin, stringResource(R.string.pin), onPin)
            }

            // 9. Save/download + share (files & media).
            if (hasFile) {
                // The label follows contentType, while visibility follows hasFile. For example,
                // "voice" shows the music save label, and "file", or any type not listed, falls
                // back to the plain download label.
                val saveLabel =
                    when (message.contentType) {
                        "image", "video_note", "album", "video" -> stringResource(R.string.save_gallery)
                        "voice", "audio" -> stringResource(R.string.save_music)
                        else -> stringResource(R.string.download)
                    }
                // Both rows receive the caller's callbacks as given; how the media is saved or
                // shared is decided by the caller.
                MenuItemRow(Icons.Default.Download, saveLabel, onDownload)
                MenuItemRow(Icons.Default.Share, stringResource(R.string.share), onShare)
            }

            // 10. Delete.
            MenuItemRow(
                Icons.Default.Delete,
                stringResource(R.string.action_delete),
                onDelete,
                destructive = true,
            )
        }
    }
}

@Composable
fun MenuItemRow(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    destructive: Boolean = false,
    mirrorIcon: Boolean = false,
) {
    // Destructive rows use a fixed red instead of a theme color, so they look the same in light
    // and dark themes. The icon and the label share this tint.
    val tint = if (destructive) Color(0xFFE53935) else MaterialTheme.colorScheme.onSurface
    // The click area fills the menu width, and the padding sits inside clickable, so the whole
    // padded row responds to taps.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Mirrored icons are flipped horizontally.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp).then(if (mirrorIcon) Modifier.graphicsLayer(scaleX = -1f) else Modifier),
            tint = tint,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(label, color = tint, fontSize = 15.sp)
    }
}
