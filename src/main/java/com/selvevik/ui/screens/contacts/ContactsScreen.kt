/*
 * Builds the contacts screen on the ContactsViewModel flows for the contact and search state, the
 * search query and the server host. A non-empty search mode shows user results, then global
 * results. Otherwise the screen shows the saved contacts followed by phone-book numbers to invite.
 * Address-book access is asked for on demand; once granted, numbers are imported and matched again
 * whenever the contact list changes. Opening a chat is an event in state, and the edit and blocked
 * dialogs hang on local flags.
 */
package com.selvevik.ui.screens.contacts

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.components.Avatar
import uniffi.messenger.ContactInfo

/**
 * The Contacts tab: saved contacts (swipe to delete, tap to chat), the server search by
 * username with Add, phone-book sync with invites for numbers not on the server, and the
 * blocked users list. [onUserClick] opens a contact's profile from its avatar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsScreen(
    onChatClick: (chatId: Long, title: String) -> Unit,
    onUserClick: (userId: Long) -> Unit,
    viewModel: ContactsViewModel = hiltViewModel(),
) {
    // The context serves the permission check, the address-book reads and the invite intents.
    val context = LocalContext.current
    // State objects are kept rather than their values, so lambdas such as openContact read the
    // latest list when they run instead of a captured snapshot.
    val state = viewModel.state.collectAsState()
    val searchQuery = viewModel.searchQuery.collectAsState()
    val host = viewModel.serverHost.collectAsState()
    // A null host becomes ""; the derived state is remembered without a key and still follows host
    // because it reads host.value.
    val serverHost = remember { derivedStateOf { host.value.orEmpty() } }
    val showBlockedSheet = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<ContactInfo?>(null) }
    // Starts empty and is filled by matchPhoneBookContacts once permission is granted.
    val phoneBookPhotos = remember { mutableStateOf<Map<Long, Uri>>(emptyMap()) }
    // The permission is checked once when the screen first composes; after that only the
    // launcher's result changes the flag.
    val granted = remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
    }
    // On grant, the whole address book is read inside the result callback, and its numbers go to
    // importFromPhoneBook at once.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        granted.value = ok
        if (ok) viewModel.importFromPhoneBook(readPhoneBook(context))
    }
    // Phone-book photos and unregistered numbers follow the contact list.
    LaunchedEffect(granted.value, state.value.contacts) {
        // The effect restarts whenever permission flips or the contact list changes, which cancels
        // a match still running.
        if (granted.value) matchPhoneBookContacts(context, viewModel, state, phoneBookPhotos)
    }
    // A chat opened from a row or a search result.
    LaunchedEffect(state.value.openChatEvent) {
        // The event is cleared before navigating, so recomposition or coming back does not open
        // the same chat again; clearing reruns the effect, which then finds null.
        state.value.openChatEvent?.let { (chatId, name) ->
            viewModel.clearOpenChatEvent()
            onChatClick(chatId, name)
        }
    }
    val openChat = OpenChatAction(viewModel, state)
    // A saved contact opens under its displayName; an id not in the list falls back to openChat.
    val openContact: (Long) -> Unit = { id ->
        val contact = state.value.contacts.find { it.userId == id }
        if (contact != null) viewModel.openChat(id, contact.displayName()) else openChat(id)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.contacts)) },
                actions = { BlockedUsersTopBarActions(viewModel, showBlockedSheet)(this) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = SearchQueryChangeListener(viewModel),
                placeholder = { Text(stringResource(R.string.search_username)) },
                trailingIcon = { SearchTrailingIcon(searchQuery, viewModel)() },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // The sync button stays until permission is granted, so after a denial the user can
            // ask again.
            if (!granted.value) {
                TextButton(
                    onClick = RequestContactsPermissionAction(permissionLauncher),
                    modifier = Modifier.padding(horizontal = 8.dp),
                ) { Text(stringResource(R.string.sync_contacts)) }
            }
            val s = state.value
            LazyColumn(Modifier.fillMaxSize()) {
                if (s.isSearchMode) {
                    // One Add action serves rows of both result sections.
                    val onAdd = AddContactAction(viewModel)
                    val found = s.searchResult.contacts
                    val global = s.searchResult.global
                    items(
                        count = found.size,
                        key = SearchResultsKeyAt(ContactResultKey, found),
                        contentType = SearchResultsContentTypeAt(SearchResultsNoContentType, found),
                        itemContent = { i -> SearchResultsItem(found, s.avatarUris, phoneBookPhotos.value, onAdd, openChat)(this, i) },
                    )
                    // Global results follow the user results in the same LazyColumn, whose keys
                    // must all be unique, so this section takes its keys from
                    // SearchResultsGroupKeyAt with GroupResultKey.
                    items(
                        count = global.size,
                        key = SearchResultsGroupKeyAt(GroupResultKey, global),
                        contentType = SearchResultsContentTypeAt(SearchResultsGroupNoContentType, global),
                        itemContent = { i -> SearchResultsItem(global, s.avatarUris, phoneBookPhotos.value, onAdd, openChat)(this, i) },
                    )
                    // "Nothing found" waits until loading ends and both sections are empty, so it
                    // does not flash while a search is running.
                    if (found.isEmpty() && global.isEmpty() && !s.isLoading) {
                        item { Text(stringResource(R.string.nothing_found), Modifier.padding(16.dp)) }
                    }
                } else {
                    // The empty-list hint shows only after loading ends with no contacts.
                    if (s.contacts.isEmpty() && !s.isLoading) {
                        item { Text(stringResource(R.string.no_contacts_add_them), Modifier.padding(16.dp)) }
                    }
                    // Rows are keyed by userId; the row's edit action sets editing, which opens
                    // the dialog below.
                    items(
                        count = s.contacts.size,
                        key = { i -> s.contacts[i].userId },
                        itemContent = { i -> ContactsListItemContent(s.contacts, s.avatarUris, phoneBookPhotos.value, viewModel::deleteContact, openContact) { editing.value = it }(this, i) },
                    )
                    // InviteContactAction gets the serverHost State itself, not its current value.
                    val invite = InviteContactAction(context, serverHost)
                    // The "p_" string keys cannot equal the Long user-id keys of the contact rows
                    // above.
                    items(s.unregisteredContacts, key = { "p_${it.phone}" }) { contact ->
                        ListItem(
                            headlineContent = { Text(contact.name) },
                            supportingContent = { Text(contact.phone) },
                            trailingContent = {
                                TextButton(onClick = InviteContactClick(invite, contact)) { Text(stringResource(R.string.share)) }
                            },
                        )
                    }
                }
            }
        }
    }

    // The dialog exists only while editing holds a contact; cancel and save both clear it, and
    // save also calls editContact.
    editing.value?.let { contact ->
        EditContactDialog(contact, onDismiss = { editing.value = null }) { first, last ->
            editing.value = null
            viewModel.editContact(contact.userId, first, last)
        }
    }

    // The blocked-users list is an AlertDialog shown while showBlockedSheet is true.
    if (showBlockedSheet.value) {
        AlertDialog(
            onDismissRequest = { showBlockedSheet.value = false },
            title = { Text(stringResource(R.string.block)) },
            text = {
                Column {
                    for (user in state.value.blockedUsers) {
                        ListItem(
                            headlineContent = { Text(listOfNotNull(user.firstName, user.lastName).joinToString(" ")) },
                            trailingContent = {
                                TextButton(onClick = { viewModel.unblockUser(user.userId) }) { Text(stringResource(R.string.unblock)) }
                            },
                            modifier = Modifier.clickable { onUserClick(user.userId) },
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showBlockedSheet.value = false }) { Text(stringResource(R.string.close)) } },
        )
    }
}

/** The name a contact is shown under: the custom name given to it, else its own, else its username or phone. */
internal fun ContactInfo.displayName(): String {
    // For example, custom ("", null) with own ("Ann", "Lee") gives "Ann Lee", because custom names
    // win only when one of them is non-blank.
    val own = listOfNotNull(firstName, lastName)
    val custom = listOfNotNull(customFirstName, customLastName)
    // Blank parts are filtered out after choosing, so custom ("Mom", " ") gives "Mom" with no
    // trailing space.
    val name = (if (custom.any { it.isNotBlank() }) custom else own).filter { it.isNotBlank() }.joinToString(" ")
    // If every name part is blank, the username is used, then the phone, then "".
    return name.ifBlank { username ?: phone.orEmpty() }
}

/** The name a contact is saved under: its custom first and last name, blank ones saved as none. */
@Composable
private fun EditContactDialog(contact: ContactInfo, onDismiss: () -> Unit, onSave: (String?, String?) -> Unit) {
    // The fields start from the custom names, falling back to the contact's own; no remember key
    // is needed because the dialog is removed when editing clears.
    val first = remember { mutableStateOf(contact.customFirstName ?: contact.firstName) }
    val last = remember { mutableStateOf(contact.customLastName ?: contact.lastName.orEmpty()) }
    // Save trims both fields and turns empty ones into null, so "  Ann " saves "Ann". Saving both
    // empty sends (null, null), and displayName then falls back to the contact's own name.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.edit)) },
        text = {
            Column {
                OutlinedTextField(first.value, { first.value = it }, label = { Text(stringResource(R.string.first_name)) }, singleLine = true)
                OutlinedTextField(last.value, { last.value = it }, label = { Text(stringResource(R.string.last_name)) }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(first.value.trim().ifEmpty { null }, last.value.trim().ifEmpty { null }) }) {
                Text(stringResource(R.string.action_save))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** A saved contact: tap opens the chat, its edit button renames it, its delete button removes it. */
@Composable
internal fun SwipeableContactRow(contact: ContactInfo, avatarUri: Uri?, onDelete: () -> Unit, onTap: () -> Unit, onEdit: () -> Unit) {
    // With no username, supportingContent is null and the row drops its second line.
    ListItem(
        headlineContent = { Text(contact.displayName()) },
        supportingContent = contact.username?.let { { Text("@$it") } },
        leadingContent = { Avatar(name = contact.displayName(), size = 44.dp, avatarUri = avatarUri, isOnline = contact.isOnline) },
        trailingContent = {
            Row {
                IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, contentDescription = stringResource(R.string.edit)) }
                // Delete runs onDelete directly, with no confirmation step here.
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.action_delete)) }
            }
        },
        modifier = Modifier.clickable(onClick = onTap),
    )
}

/** A search result: tap opens the chat; Add makes a contact of a user not yet saved. */
@Composable
internal fun SearchResultRow(contact: ContactInfo, avatarUri: Uri?, onAdd: (Long) -> Unit, onTap: (Long) -> Unit) {
    // The row's tap passes the contact's userId to onTap.
    ListItem(
        headlineContent = { Text(contact.displayName()) },
        supportingContent = contact.username?.let { { Text("@$it", color = MaterialTheme.colorScheme.onSurfaceVariant) } },
        leadingContent = { Avatar(name = contact.displayName(), size = 44.dp, avatarUri = avatarUri, isOnline = contact.isOnline) },
        trailingContent = {
            if (!contact.isContact) {
                // Add shows only for users who are not yet contacts, and SearchResultAddClick
                // binds onAdd to this contact.
                IconButton(onClick = SearchResultAddClick(onAdd, contact)) {
                    Icon(Icons.Default.PersonAdd, contentDescription = stringResource(R.string.add_contact))
                }
            }
        },
        modifier = Modifier.clickable { onTap(contact.userId) },
    )
}

/**
 * A callable object that calls onDelete with the contact's userId when invoked.
 */
internal class ContactsListDeleteAction(private val onDelete: (Long) -> Unit, private val contact: ContactInfo) : () -> Unit {
    override fun invoke() = onDelete(contact.userId)
}

/**
 * A callable object that calls onTap with the contact's userId when invoked.
 */
internal class ContactsListTapAction(private val onTap: (Long) -> Unit, private val contact: ContactInfo) : () -> Unit {
    override fun invoke() = onTap(contact.userId)
}

/** Icons of the contacts top bar and search field. */
internal object ComposableSingletonsContactsScreenKt {
    /**
     * lambda_2 is the block icon, with the block string as its content description.
     */
    val lambda_2: @Composable () -> Unit = { Icon(Icons.Default.Block, contentDescription = stringResource(R.string.block)) }
    /**
     * lambda_4 is the clear icon, with the search_clear string as its content description.
     */
    val lambda_4: @Composable () -> Unit = { Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.search_clear)) }
}
