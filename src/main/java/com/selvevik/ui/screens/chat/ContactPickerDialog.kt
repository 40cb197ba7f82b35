/*
 * Loads the saved contacts once through the chat view model's repository and shows them in a
 * dialog. A spinner is shown until the load finishes. After that the dialog shows either a "no
 * saved contacts" message or a scrollable list of rows. Tapping a row passes that contact to
 * onContactSelected and then calls onDismiss, while every other way out calls only onDismiss.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.components.Avatar
import com.selvevik.ui.theme.messengerTextSecondary
import uniffi.messenger.ContactInfo

/**
 * Simple contact picker — lists saved contacts (customFirstName/firstName).
 * Calls [onContactSelected] with the chosen contact, or dismisses without a result.
 */
@Composable
fun ContactPickerDialog(
    onDismiss: () -> Unit,
    onContactSelected: (ContactInfo) -> Unit,
) {
    val vm: ChatViewModel = hiltViewModel()
    // Both values sit in remember, so recomposition keeps them, and loading starts true so the
    // first frame shows the spinner rather than the empty message.
    var contacts by remember { mutableStateOf<List<ContactInfo>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }

    // Keyed on Unit, the load runs once each time the dialog enters composition, so reopening the
    // dialog loads the contacts again.
    LaunchedEffect(Unit) {
        // Any exception, or a null result, becomes an empty list, so a failed load shows the same
        // empty-state text as having no contacts.
        contacts = runCatching { vm.repository.contactsList() }.getOrNull() ?: emptyList()
        // loading is cleared only after contacts is assigned, so the empty branch cannot appear
        // before the data has arrived.
        loading = false
    }

    // The confirm button also just dismisses, so it never returns a contact.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { } },
        title = { Text("Select Contact", fontSize = 16.sp, fontWeight = FontWeight.SemiBold) },
        text = {
            when {
                // Branch order matters: while loading, the still-empty list must not be treated as
                // "no contacts".
                loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(28.dp))
                    }
                }
                contacts.isEmpty() -> {
                    Text(stringResource(R.string.no_saved_contacts), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> {
                    LazyColumn(modifier = Modifier.heightIn(max = 380.dp)) {
                        // Keying by userId keeps row identity stable across updates, and
                        // LazyColumn requires these keys to be unique within the list.
                        items(contacts, key = { it.userId }) { contact ->
                            val name = contact.customFirstName.takeIf { it != null && it.isNotBlank() }
                                ?: contact.firstName
                            // The custom last name falls back only when it is null, while the
                            // first name also falls back when blank. So customLastName "" is kept
                            // here and then dropped as blank below, rather than showing lastName.
                            val last = contact.customLastName ?: contact.lastName
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The contact is delivered before the dialog is dismissed.
                                        onContactSelected(contact)
                                        onDismiss()
                                    }
                                    .padding(horizontal = 4.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Only an empty name becomes "?". A blank name such as " " is
                                // passed through unchanged.
                                Avatar(name = name.ifEmpty { "?" }, size = 36.dp)
                                Spacer(Modifier.width(10.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = buildString {
                                            append(name)
                                            // For example, name "Ana" with last "Berg" gives "Ana
                                            // Berg", and a null or blank last name gives just
                                            // "Ana".
                                            if (!last.isNullOrBlank()) append(" $last")
                                        },
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    // The phone number is preferred, then the username with a
                                    // leading "@" (username "ola" shows "@ola"), then a dash.
                                    Text(
                                        text = contact.phone ?: contact.username?.let { "@$it" } ?: "—",
                                        fontSize = 12.sp,
                                        color = messengerTextSecondary,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        },
    )
}
