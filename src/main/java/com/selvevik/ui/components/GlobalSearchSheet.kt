/*
 * Shows a full-screen search dialog whose text field writes into a ChatListViewModel and whose
 * lists show the view model's chat, contact and message hits as they are collected from its state
 * flows. Typing goes through setSearchQuery. Every path that closes the sheet or opens a result
 * calls clearSearch first, so the search state is reset before the caller is told to close or
 * navigate. Chat and message hits open their chat directly, while a contact hit first awaits
 * ensurePrivateChat in a coroutine to get a chat id. SearchSectionHeader gives the three sections
 * the same title style.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.selvevik.R
import com.selvevik.ui.screens.chatlist.ChatListViewModel
import com.selvevik.ui.screens.contacts.displayName

import kotlinx.coroutines.launch

/**
 * Full-screen global-search overlay: a search field on top, the matching
 * chats, contacts and messages below.
 *
 * [onDismiss] closes the overlay (the caller flips its visibility flag).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GlobalSearchSheet(
    onDismiss: () -> Unit,
    onOpenChat: (pulseChatId: Long, title: String) -> Unit,
    viewModel: ChatListViewModel,
) {
    // Each collectAsState recomposes the sheet when its flow emits, and the three hit lists are
    // collected separately, so each section can appear or vanish on its own as its flow changes.
    val query by viewModel.searchQuery.collectAsState()
    val results by viewModel.searchResults.collectAsState()
    val chatHits by viewModel.chatHits.collectAsState()
    val contactHits by viewModel.contactResults.collectAsState()
    val selfUserId by viewModel.currentUserId.collectAsState()
    // This scope is tied to the sheet's composition, so a contact lookup still pending when the
    // sheet leaves the composition is cancelled with it.
    val scope = rememberCoroutineScope()

    // A dismiss request clears the search before closing the overlay.
    Dialog(
        onDismissRequest = {
            viewModel.clearSearch()
            onDismiss()
        },
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) {
        // The dialog sets usePlatformDefaultWidth to false, and this Surface fills the whole size,
        // so the overlay covers the window instead of showing as a centred dialog box.
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            Column {
                // The text field uses the same primary container colour as the bar and onPrimary
                // text. Its indicator colours are transparent, so no underline shows, and the
                // placeholder is onPrimary at 0.6 alpha, so the field blends into the bar.
                TopAppBar(
                    title = {
                        TextField(
                            value = query,
                            onValueChange = viewModel::setSearchQuery,
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text(stringResource(R.string.search_hint)) },
                            colors = TextFieldDefaults.colors(
                                focusedTextColor = MaterialTheme.colorScheme.onPrimary,
                                unfocusedTextColor = MaterialTheme.colorScheme.onPrimary,
                                focusedContainerColor = MaterialTheme.colorScheme.primary,
                                unfocusedContainerColor = MaterialTheme.colorScheme.primary,
                                cursorColor = MaterialTheme.colorScheme.onPrimary,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                focusedPlaceholderColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.6f),
                                unfocusedPlaceholderColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.6f),
                            ),
                            singleLine = true,
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { viewModel.clearSearch(); onDismiss() }) {
                            // The back button repeats the dialog's dismiss request: it clears the
                            // search, then closes.
                            Icon(
                                BackIcon,
                                contentDescription = stringResource(R.string.action_back),
                                tint = MaterialTheme.colorScheme.onPrimary,
                            )
                        }
                    },
                    actions = {
                        if (query.isNotEmpty()) {
                            // This button shows only while the query is non-empty. It empties the
                            // query through setSearchQuery rather than clearSearch, and the
                            // overlay stays open.
                            IconButton(onClick = { viewModel.setSearchQuery("") }) {
                                Icon(
                                    CloseIcon,
                                    contentDescription = stringResource(R.string.search_clear),
                                    tint = MaterialTheme.colorScheme.onPrimary,
                                )
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                    ),
                )

                // Sections are emitted in a fixed order: chats, contacts, the nothing-found note,
                // then messages. Each header is added only when its list has entries.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    if (chatHits.isNotEmpty()) {
                        item { SearchSectionHeader(stringResource(R.string.search_section_chats)) }
                        items(chatHits) { chat ->
                            ListItem(
                                headlineContent = { Text(chat.title) },
                                modifier = Modifier.clickable {
                                    // The search is cleared before the chat is opened, matching
                                    // the other exits.
                                    viewModel.clearSearch()
                                    onOpenChat(chat.id, chat.title)
                                },
                            )
                        }
                    }

                    // The signed-in user is never offered as a contact to chat with.
                    val contacts = contactHits.filter { it.userId != selfUserId }
                    // The filtered list, not contactHits, drives both this section and the
                    // nothing-found check. For example, if contactHits holds only the signed-in
                    // user, contacts is empty, so no header is shown and the contacts section
                    // counts as empty.
                    if (contacts.isNotEmpty()) {
                        item { SearchSectionHeader(stringResource(R.string.search_section_contacts)) }
                        items(contacts) { contact ->
                            ListItem(
                                headlineContent = { Text(contact.displayName()) },
                                modifier = Modifier.clickable {
                                    scope.launch {
                                        // runCatching turns any exception from ensurePrivateChat
                                        // into null. A null chat id ends the coroutine early, so
                                        // the search is kept and nothing opens.
                                        val chatId = runCatching { viewModel.ensurePrivateChat(contact.userId) }.getOrNull() ?: return@launch
                                        viewModel.clearSearch()
                                        // The contact's display name is passed as the chat title,
                                        // since a new or found private chat has no hit title here.
                                        onOpenChat(chatId, contact.displayName())
                                    }
                                },
                            )
                        }
                    }

                    // The note needs a query with a non-whitespace character and all three lists
                    // empty. A query of only spaces shows no note even with no hits. A query "abc"
                    // whose only contact hit is the signed-in user does show it.
                    if (query.isNotBlank() && chatHits.isEmpty() && contacts.isEmpty() && results.isEmpty()) {
                        item { Text(stringResource(R.string.nothing_found), Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                    if (results.isNotEmpty()) {
                        item { SearchSectionHeader(stringResource(R.string.search_section_messages)) }
                        // A message hit opens the chat it belongs to by chatId and chatTitle, with
                        // the message text as the second line of the row.
                        items(results) { hit ->
                            ListItem(
                                headlineContent = { Text(hit.chatTitle) },
                                supportingContent = { Text(hit.plainText) },
                                modifier = Modifier.clickable {
                                    viewModel.clearSearch()
                                    onOpenChat(hit.chatId, hit.chatTitle)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Section title is a full-width label in bold, 13 sp, primary colour, padded 16 dp sideways and 8
 * dp vertically.
 */
@Composable
private fun SearchSectionHeader(label: String) {
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * The AutoMirrored arrow flips in right-to-left layouts, so the back icon points the right way in
 * either direction.
 */
private val BackIcon = Icons.AutoMirrored.Filled.ArrowBack
private val CloseIcon = Icons.Default.Close
