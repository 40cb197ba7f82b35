/*
 * Shows one dialog for creating or editing a chat folder. The title and the set of chosen chat ids
 * are local state seeded from the folder, and nothing reaches the caller until Save. Save passes
 * the trimmed title and the ids. The move and delete buttons show only when their callbacks are
 * passed.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R
import uniffi.messenger.ChatInfo
import uniffi.messenger.FolderInfo

/**
 * Creates ([folder] null) or edits a chat folder: its title and which chats it holds. Editing
 * also offers delete and moving the folder left or right.
 */
@Composable
internal fun FolderEditDialog(
    folder: FolderInfo?,
    chats: List<ChatInfo>,
    currentUserId: Long?,
    onDismiss: () -> Unit,
    onSave: (title: String, chatIds: List<Long>) -> Unit,
    onDelete: (() -> Unit)?,
    onMoveLeft: (() -> Unit)?,
    onMoveRight: (() -> Unit)?,
) {
    // The state is keyed on folder, so passing another folder, or null for a new one, restarts
    // from that folder's saved title; a new folder starts blank.
    var title by remember(folder) { mutableStateOf(folder?.title.orEmpty()) }
    // toSet and Set's plus keep insertion order, so the saved list keeps the folder's existing
    // chat order with newly ticked chats at the end; duplicate ids in chatIds collapse into one.
    var selected by remember(folder) { mutableStateOf(folder?.chatIds.orEmpty().toSet()) }
    // Save is disabled while the title is blank; for example "   " cannot be saved, and "  Work "
    // is saved as "Work".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (folder == null) R.string.action_new else R.string.edit)) },
        text = {
            Column {
                OutlinedTextField(value = title, onValueChange = { title = it }, singleLine = true, modifier = Modifier.fillMaxWidth())
                // The height cap keeps a long chat list scrolling inside 320 dp, so the buttons
                // below it stay reachable.
                LazyColumn(Modifier.heightIn(max = 320.dp)) {
                    // Keying rows by chat id keeps each checkbox tied to its chat when the list
                    // changes.
                    items(chats, key = { it.id }) { chat ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(
                                checked = chat.id in selected,
                                onCheckedChange = { on -> selected = if (on) selected + chat.id else selected - chat.id },
                            )
                            // The chat whose id equals currentUserId is labeled with the
                            // saved_messages string instead of its title.
                            Text(if (chat.id == currentUserId) stringResource(R.string.saved_messages) else chat.title)
                        }
                    }
                }
                Row {
                    // Each button appears only when its callback is non-null, so the caller
                    // decides which of the three show.
                    onMoveLeft?.let { TextButton(onClick = it) { Text(stringResource(R.string.move_up)) } }
                    onMoveRight?.let { TextButton(onClick = it) { Text(stringResource(R.string.move_down)) } }
                    onDelete?.let { TextButton(onClick = it) { Text(stringResource(R.string.action_delete)) } }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(title.trim(), selected.toList()) }, enabled = title.isNotBlank()) {
                Text(stringResource(R.string.action_save))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
