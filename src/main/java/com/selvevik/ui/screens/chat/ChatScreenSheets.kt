/*
 * Compose dialogs and bottom sheets for the chat screen, plus the small non-UI helpers its message
 * context menu calls. Each composable reports what the user chose only through its callbacks.
 * Apart from the reaction dialog, none of them holds state of its own. That dialog loads its user
 * list once for each reaction it is opened with. cachePickedUri is the only code here that touches
 * storage.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Gif
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Poll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import android.content.Context
import android.net.Uri
import com.selvevik.R
import com.selvevik.ui.components.AttachmentType
import java.io.File
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo
import uniffi.messenger.UserBrief

// Dialogs and sheets of the chat screen, and the helpers MessageContextMenu.kt calls.

/** Chat picker for forwarding; [preview] names what is forwarded. */
@Composable
internal fun ForwardDialog(chats: List<ChatInfo>, preview: String?, onDismiss: () -> Unit, onPick: (Long) -> Unit) {
    // There is no confirm button because tapping a chat row is the confirmation. onPick does not
    // close the dialog, so the caller must clear whatever state shows it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.send_chat)) },
        text = {
            Column(Modifier.testTag("ForwardDialog")) {
                // Null, empty or whitespace-only preview text is skipped, and then no divider is
                // drawn either.
                if (!preview.isNullOrBlank()) {
                    Text(preview, maxLines = 2, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    HorizontalDivider(Modifier.padding(vertical = 8.dp))
                }
                // With no chats the message is shown, and the list below is still composed but
                // stays empty.
                if (chats.isEmpty()) Text(stringResource(R.string.no_chats))
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    // Chat ids serve as item keys, and LazyColumn requires keys to be unique, so
                    // the same id must not appear twice in chats.
                    items(chats, key = { it.id }) { chat ->
                        Text(
                            chat.title,
                            modifier = Modifier.fillMaxWidth().clickable { onPick(chat.id) }.padding(vertical = 12.dp),
                            maxLines = 1,
                        )
                    }
                }
            }
        },
    )
}

/** Who reacted with one emoji to one message. */
@Composable
internal fun ReactionUsersDialog(viewModel: ChatViewModel, reaction: Triple<Long, String, String>, onDismiss: () -> Unit) {
    // Null means the list is still loading. Because remember is keyed on reaction, it resets to
    // null when a different reaction is opened, so the old list never shows under the new title.
    val users = remember(reaction) { mutableStateOf<List<UserBrief>?>(null) }
    // The effect is keyed on the same triple, so it restarts and cancels any earlier load when the
    // reaction changes. The lookup runs on the IO dispatcher, and any thrown error becomes an
    // empty list.
    LaunchedEffect(reaction) {
        users.value = withContext(Dispatchers.IO) {
            runCatching { viewModel.getReactionsList(reaction.first, reaction.second, reaction.third) }.getOrDefault(emptyList())
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        title = { Text("${stringResource(R.string.reactions)} ${reaction.second}") },
        text = {
            LazyColumn(Modifier.heightIn(max = 360.dp).testTag("ReactionUsers")) {
                // orEmpty shows no rows while loading. Each name joins first and last name with a
                // space and drops a null part, so a user with only a first name shows just that
                // name.
                items(users.value.orEmpty(), key = { it.id }) { user ->
                    Text(listOfNotNull(user.firstName, user.lastName).joinToString(" "), Modifier.padding(vertical = 8.dp))
                }
            }
        },
    )
}

/** All pinned messages; a tap scrolls to one. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PinnedMessagesSheet(
    pinnedIds: List<Long>,
    messages: List<MessageInfo>,
    onDismiss: () -> Unit,
    onUnpin: (Long) -> Unit,
    onUnpinAll: () -> Unit,
    onScrollTo: (Long) -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().testTag("PinnedMessagesSheet")) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.chat_pinned_all), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                // Unpin all also closes the sheet. A single unpin, or a tap on a row, leaves it
                // open.
                TextButton(onClick = { onUnpinAll(); onDismiss() }) { Text(stringResource(R.string.unpin_all)) }
            }
            LazyColumn {
                // Rows follow the order of pinnedIds and have no key, so they are tracked by
                // position. Each row finds its message by a linear search through messages.
                items(pinnedIds) { id ->
                    val msg = messages.find { it.id == id }
                    Row(
                        Modifier.fillMaxWidth().clickable { onScrollTo(id) }.padding(start = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // If a pinned id has no match in messages, the row shows the load-error
                        // text instead of a summary, but it can still be tapped and unpinned.
                        Text(
                            msg?.let { messageSummary(it) } ?: stringResource(R.string.chat_pinned_message_load_error),
                            modifier = Modifier.weight(1f),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        IconButton(onClick = { onUnpin(id) }) { Icon(Icons.Default.Close, contentDescription = stringResource(R.string.unpin)) }
                    }
                }
            }
        }
    }
}

/** The composer's attachment menu: a photo or video from the gallery, any file, a contact card, a location, a GIF, music, a task list or a poll. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AttachmentMenu(onGallery: () -> Unit, onFile: () -> Unit, onContact: () -> Unit, onLocation: () -> Unit, onDismiss: () -> Unit, onOther: (AttachmentType) -> Unit = {}) {
    // Every row calls onDismiss before its own action, so the sheet is told to close before a
    // picker or another sheet is opened.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            MenuItemRow(Icons.Default.Image, stringResource(R.string.gallery_3), { onDismiss(); onGallery() })
            MenuItemRow(Icons.Default.AttachFile, stringResource(R.string.attach_file), { onDismiss(); onFile() })
            MenuItemRow(Icons.Default.Person, stringResource(R.string.attach_contact), { onDismiss(); onContact() })
            MenuItemRow(Icons.Default.LocationOn, stringResource(R.string.attach_location), { onDismiss(); onLocation() })
            // GIF, music, list and poll all go through onOther. Its default does nothing, so
            // unless the caller passes one, these rows only close the sheet.
            MenuItemRow(Icons.Default.Gif, stringResource(R.string.attach_gif), { onDismiss(); onOther(AttachmentType.GIF) })
            MenuItemRow(Icons.Default.MusicNote, stringResource(R.string.music_2), { onDismiss(); onOther(AttachmentType.MUSIC) })
            MenuItemRow(Icons.Default.Checklist, stringResource(R.string.add_list), { onDismiss(); onOther(AttachmentType.LIST) })
            MenuItemRow(Icons.Default.Poll, stringResource(R.string.poll), { onDismiss(); onOther(AttachmentType.POLL) })
        }
    }
}

/** Copies a picked [uri] into the cache under its own name; its path and MIME type, or null. */
internal fun cachePickedUri(context: Context, uri: Uri): Pair<String, String>? = runCatching {
    // The name is the text after the last '/' in the URI's last path segment. A missing or blank
    // segment falls back to "file".
    val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "file"
    // Copies go into the attachments folder under the cache directory, which is created if it does
    // not exist. A later pick with the same name replaces the earlier copy.
    val out = File(File(context.cacheDir, "attachments").apply { mkdirs() }, name)
    // A null stream from the resolver throws at the !!. That error, or any I/O error, is caught by
    // runCatching, and the function then returns null.
    context.contentResolver.openInputStream(uri)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
    // The MIME type comes from the resolver first, then from a guess based on the file name, then
    // defaults to application/octet-stream, so the second value of the pair is never null.
    out.path to (context.contentResolver.getType(uri) ?: URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
}.getOrNull()

/** Items of [MessageContextMenu]. */
@Composable
internal fun MessageContextMenuItems(
    onReact: () -> Unit,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onComment: () -> Unit,
    onCopy: () -> Unit,
    isOwnMessage: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // The menu width stays between 220 and 280 dp whatever the label lengths are.
    Surface(Modifier.widthIn(min = 220.dp, max = 280.dp).padding(16.dp), shape = RoundedCornerShape(12.dp), tonalElevation = 6.dp) {
        Column(Modifier.padding(vertical = 6.dp)) {
            MenuItemRow(Icons.Default.EmojiEmotions, stringResource(R.string.reactions), onReact)
            MenuItemRow(Icons.AutoMirrored.Filled.Reply, stringResource(R.string.reply), onReply)
            // Forward reuses the reply icon and passes mirrorIcon = true to MenuItemRow.
            MenuItemRow(Icons.AutoMirrored.Filled.Reply, stringResource(R.string.forward), onForward, mirrorIcon = true)
            MenuItemRow(Icons.Default.Forum, stringResource(R.string.comments_3), onComment)
            MenuItemRow(Icons.Default.ContentCopy, stringResource(R.string.copy), onCopy)
            // Edit appears only when isOwnMessage is true. Every other item, delete included, is
            // always shown.
            if (isOwnMessage) MenuItemRow(Icons.Default.Edit, stringResource(R.string.edit), onEdit)
            MenuItemRow(Icons.Default.Delete, stringResource(R.string.action_delete), onDelete, destructive = true)
        }
    }
}

/** Plays the menu's exit animation, then closes it. */
internal suspend fun dismissAnimated(onDismiss: () -> Unit, visible: MutableState<Boolean>) {
    // Setting visible to false first lets whatever observes it play its exit. Calling onDismiss
    // straight away would remove the menu before that exit ran.
    visible.value = false
    // The 180 ms wait must cover the exit animation driven by visible, or the menu disappears
    // partway through it.
    delay(180)
    onDismiss()
}

/**
 * Reads the checkbox value at the moment of confirming, so the delete follows whatever the toggle
 * shows then.
 */
internal fun confirmDelete(onConfirm: (Boolean) -> Unit, alsoForPeer: MutableState<Boolean>) = onConfirm(alsoForPeer.value)

/**
 * Flips the flag that confirmDelete reads when the delete is confirmed.
 */
internal fun toggleAlsoForPeer(alsoForPeer: MutableState<Boolean>) { alsoForPeer.value = !alsoForPeer.value }

/**
 * Label for the delete dialog's confirm button.
 */
@Composable
internal fun deleteConfirmButtonLabel() = Text(stringResource(R.string.action_delete))

/**
 * Label for the dialog's cancel button.
 */
@Composable
internal fun dismissButtonLabel() = Text(stringResource(R.string.cancel))

/** The message text, selectable, with a close button. */
@Composable
internal fun selectTextDialogContent(onDismiss: () -> Unit, text: String) {
    // SelectionContainer lets the user select and copy part of the text, and the close button sits
    // below it at the end edge.
    Column(Modifier.padding(16.dp)) {
        SelectionContainer { Text(text) }
        TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) { Text(stringResource(R.string.close)) }
    }
}
