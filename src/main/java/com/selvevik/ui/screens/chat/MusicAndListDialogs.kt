/*
 * Three Compose dialogs built on AlertDialog let a chat screen show a music notice, build a titled
 * list or set up a poll. Each dialog keeps its input in remembered state, so typed text lasts only
 * while the dialog stays in composition and starts empty the next time it appears. Values leave
 * only through the callbacks: Create hands the cleaned values to onListCreated or onPollCreated,
 * while Cancel, Close and a dismiss request call onDismiss. Create never calls onDismiss itself,
 * so hiding the dialog after a successful create is up to the caller's handling of that callback.
 */
package com.selvevik.ui.screens.chat

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.sp
import com.selvevik.R

/**
 * Shows only a title and a fixed message that music is not available. The Close button and any
 * dismiss request both go straight to onDismiss.
 */
@Composable
fun MusicPickerDialog(
    onDismiss: () -> Unit,
    onMusicSelected: (Uri) -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                content = { Text(stringResource(R.string.close)) }
            )
        },
        title = {
            Text(stringResource(R.string.music_player))
        },
        text = {
            Text(
                stringResource(R.string.music_not_available),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    )
}

@Composable
fun ListCreatorDialog(
    onDismiss: () -> Unit,
    onListCreated: (title: String, items: List<String>) -> Unit
) {
    // The title may stay empty, since Create does not check it. It is only trimmed when it is
    // passed on.
    var listTitle by remember { mutableStateOf("") }
    // Starts with one blank row so there is always a field to type in. Rows are tied to their
    // fields by position in this list.
    var listItems by remember { mutableStateOf(listOf("")) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    val filteredItems = listItems.filter { it.isNotBlank() }
                    if (filteredItems.isNotEmpty()) {
                        // Blank rows are dropped, but kept rows are not trimmed. So the title "
                        // Trip " with rows ["tent", " ", "map"] sends ("Trip", ["tent", "map"]).
                        // If every row is blank, the click does nothing.
                        onListCreated(listTitle.trim(), filteredItems)
                    }
                },
                content = { Text(stringResource(R.string.create)) }
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = { Text(stringResource(R.string.cancel)) }
            )
        },
        title = { Text(stringResource(R.string.add_list)) },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                OutlinedTextField(
                    value = listTitle,
                    onValueChange = { listTitle = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    label = { Text(stringResource(R.string.list_title)) },
                    singleLine = true
                )
                Text(
                    text = stringResource(R.string.add_list_items_one),
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
                // Rows carry no keys, so after a removal each later field shows the text now at
                // its index.
                listItems.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The number is index plus one, set in a fixed 24 dp column so the fields
                        // line up.
                        Text(
                            "${index + 1}.",
                            modifier = Modifier.width(24.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        // Each edit copies the list, changes one slot and assigns the copy back.
                        // Assigning a new list is what changes the state and redraws the rows.
                        OutlinedTextField(
                            value = item,
                            onValueChange = {
                                val newItems = listItems.toMutableList()
                                newItems[index] = it
                                listItems = newItems
                            },
                            modifier = Modifier.weight(1f),
                            singleLine = true
                        )
                        // The remove button is hidden when only one row is left, so the list can
                        // never become empty.
                        if (listItems.size > 1) {
                            IconButton(
                                onClick = {
                                    listItems = listItems.filterIndexed { i, _ -> i != index }
                                },
                                content = {
                                    Icon(
                                        Icons.Default.Close,
                                        stringResource(R.string.delete_list_item),
                                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                            )
                        }
                    }
                }
                // Appends a blank row at the end. Nothing limits how many rows can be added.
                TextButton(
                    onClick = { listItems = listItems + "" },
                    modifier = Modifier.align(Alignment.Start),
                    content = {
                        Icon(Icons.Default.Add, null)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(stringResource(R.string.add_list_item))
                    }
                )
            }
        }
    )
}

/**
 * Poll creator: a question and its answer options (two to start with, more on demand). Create
 * passes the question and the non-blank options once there are at least two.
 */
@Composable
fun PollCreatorDialog(
    onDismiss: () -> Unit,
    onPollCreated: (question: String, options: List<String>) -> Unit
) {
    // Create acts only when the question is non-blank. The question is trimmed on the way out.
    var question by remember { mutableStateOf("") }
    // Starts with two empty options, matching the two-option minimum that Create checks.
    var options by remember { mutableStateOf(listOf("", "")) }
    // Create needs a non-blank question and at least two non-blank options. The question "Lunch?"
    // with ["Soup", "", "Pie"] sends ("Lunch?", ["Soup", "Pie"]), while ["Soup", ""] sends
    // nothing. Options keep their surrounding spaces.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = {
                val filled = options.filter { it.isNotBlank() }
                if (question.isNotBlank() && filled.size >= 2) onPollCreated(question.trim(), filled)
            }) { Text(stringResource(R.string.create)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.poll)) },
        text = {
            Column {
                OutlinedTextField(
                    value = question,
                    onValueChange = { question = it },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    label = { Text(stringResource(R.string.poll_question)) },
                    singleLine = true
                )
                // Labels count options from one, so index 0 shows as option 1.
                options.forEachIndexed { index, option ->
                    OutlinedTextField(
                        value = option,
                        onValueChange = { options = options.toMutableList().apply { set(index, it) } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.poll_option_n, index + 1)) },
                        singleLine = true
                    )
                }
                // Options can be added here but never removed. Any extra fields left blank are
                // simply dropped when Create is pressed.
                TextButton(onClick = { options = options + "" }) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Text(stringResource(R.string.poll_add_option))
                }
            }
        }
    )
}
