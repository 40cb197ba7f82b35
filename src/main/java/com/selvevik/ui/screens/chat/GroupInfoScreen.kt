/*
 * Builds the group info screen from one GroupInfoViewModel. Its state flow is collected once and
 * passed down as a State holder, while screen-local MutableState flags decide which dialog, menu
 * or gallery is shown. Taps mostly flip those flags, and the dialogs drawn after the Scaffold call
 * back into the view model for every change to the chat. Admin rows are gated on
 * viewModel.canAdmin and the owner's menu items on viewModel.isOwner. A picked photo is shrunk to
 * JPEG bytes on Dispatchers.IO before uploadAvatar gets it.
 */
package com.selvevik.ui.screens.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.selvevik.R
import com.selvevik.ui.components.Avatar
import com.selvevik.ui.navigation.Constants
import com.selvevik.ui.screens.profile.AvatarGalleryDialog
import com.selvevik.ui.screens.profile.sampledDecodeOptions
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uniffi.messenger.ChatMember
import uniffi.messenger.ContactInfo

/**
 * Route `groupinfo/{chatId}`: a group's or channel's photo, name, description, members with their
 * roles, notifications and invite link. Admins rename, describe, add and remove members and manage
 * the link; the owner also changes roles, hands the chat over and deletes it; others leave it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupInfoScreen(
    chatId: Long,
    onBack: () -> Unit,
    viewModel: GroupInfoViewModel = hiltViewModel(),
) {
    // The State holder, not its value, goes to GroupHeader and GroupInfoTitle, so they read the
    // current value whenever they recompose.
    val state = viewModel.state.collectAsState()
    // These flags use plain remember, not rememberSaveable, so they are lost when the activity is
    // recreated and an open dialog then closes.
    val showRenameDialog = remember { mutableStateOf(false) }
    val showDescriptionDialog = remember { mutableStateOf(false) }
    val showAddMembers = remember { mutableStateOf(false) }
    val showLeaveConfirm = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    // The member whose dropdown is open, or null for none. Each row compares itself with this one
    // value, so at most one member's menu is open at a time.
    val menuMember = remember { mutableStateOf<ChatMember?>(null) }
    // Non-null while the ownership transfer confirmation is shown for that member.
    val transferTarget = remember { mutableStateOf<ChatMember?>(null) }
    val showGallery = remember { mutableStateOf(false) }
    // Passed to AvatarGalleryDialog as its initialIndex when the gallery opens.
    val galleryInitialIndex = remember { mutableIntStateOf(0) }
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    // Errors and notices go to the snackbar once each, then are cleared together.
    val message = state.value.error ?: state.value.notice
    // Keyed on the text, so a new error or notice restarts the effect and cancels a snackbar still
    // showing. showSnackbar suspends until the snackbar is dismissed or times out, and only then
    // is clearError called. Once the message is back to null, the same text arriving later is a
    // new key and shows again.
    LaunchedEffect(message) {
        if (message != null) {
            snackbarHostState.showSnackbar(message)
            viewModel.clearError()
        }
    }
    // Leaving or deleting the chat closes its info screen.
    LaunchedEffect(state.value.hasLeft) { if (state.value.hasLeft) onBack() }

    // Tied to this composition, so a decode still running when the screen leaves composition is
    // cancelled with it.
    val scope = rememberCoroutineScope()
    // The uri is null when the picker closes without a choice, and then nothing happens. A null
    // from jpegBytes, meaning an unreadable image, skips the upload.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch(Dispatchers.IO) { jpegBytes(context, uri)?.let(viewModel::uploadAvatar) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { GroupInfoTitle(state) },
                navigationIcon = { GroupInfoBackButton(onBack) },
                actions = {
                    TopAppBarActions(viewModel, showRenameDialog, showDescriptionDialog, showAddMembers, showLeaveConfirm, showDeleteConfirm)
                        .invoke(this)
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        if (state.value.isLoading && state.value.members.isEmpty()) {
            // The full-screen spinner shows only on a first load, while there are no members yet.
            // A reload with members present keeps the list on screen.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // Leaves the content lambda, so no list is composed under the spinner.
            return@Scaffold
        }
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // The header gets the picker launch as a lambda, limited to images, rather than the
            // launcher itself.
            item { GroupHeader(state, viewModel, galleryInitialIndex, showGallery) { photoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) } }
            item {
                // Notifications count as on only when mutedUntil is exactly 0. Turning the switch
                // on passes 0 to the handler, and turning it off passes -1.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.notifications)) },
                    trailingContent = {
                        Switch(
                            checked = state.value.mutedUntil == 0L,
                            onCheckedChange = { on -> MuteChangeHandler(viewModel)(if (on) 0L else -1L) },
                        )
                    },
                )
            }
            // The invite link, add members and topics rows are composed only for admins.
            if (viewModel.canAdmin) {
                item {
                    val invite = state.value.invite
                    // The full link is the deep link prefix followed by the token. With no invite
                    // it stays null, and the row offers to create one.
                    val link = invite?.let { "${Constants.INVITE_DEEP_LINK_PREFIX}${it.token}" }
                    // The revoke button appears only next to an existing invite and passes that
                    // invite's token.
                    ListItem(
                        leadingContent = { Icon(Icons.Default.Link, contentDescription = null) },
                        headlineContent = { Text(link ?: stringResource(R.string.create_invite_link)) },
                        supportingContent = { Text(stringResource(R.string.invite_link)) },
                        modifier = Modifier.clickable {
                            // The row has two jobs. With no link, a tap asks the view model to
                            // create one. With a link, a tap copies the whole link to the
                            // clipboard.
                            if (link == null) viewModel.createInviteLink() else clipboard.setText(AnnotatedString(link))
                        },
                        trailingContent = if (invite == null) null else {
                            { TextButton(onClick = { viewModel.revokeInviteLink(invite.token) }) { Text(stringResource(R.string.revoke_link)) } }
                        },
                    )
                }
                item {
                    ListItem(
                        leadingContent = { Icon(Icons.Default.PersonAdd, contentDescription = null) },
                        headlineContent = { Text(stringResource(R.string.add_members)) },
                        modifier = Modifier.clickable(onClick = ShowAddMembersAction(showAddMembers)),
                    )
                }
                // The switch is driven by state.isForum. A flip goes straight to setForumMode, and
                // the switch moves only once the state reports the new value.
                item {
                    ListItem(
                        leadingContent = { Icon(Icons.Default.Forum, contentDescription = null) },
                        headlineContent = { Text(stringResource(R.string.topics)) },
                        trailingContent = { Switch(checked = state.value.isForum, onCheckedChange = viewModel::setForumMode) },
                    )
                }
            }
            item {
                HorizontalDivider()
                // The count covers every member in the state list. For example, three members
                // append " · 3" to the string.
                Text(
                    stringResource(R.string.members) + " · ${state.value.members.size}",
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Rows are keyed by userId. LazyColumn rejects duplicate keys, so the members list
            // must not hold the same user twice.
            items(state.value.members, key = { it.userId }) { member ->
                Box {
                    MemberRow(member, onClick = MemberClickAction(viewModel, member, null, menuMember))
                    // Each row owns a DropdownMenu that is open only while menuMember equals this
                    // member. Dismissing clears menuMember for every row.
                    DropdownMenu(expanded = menuMember.value == member, onDismissRequest = { menuMember.value = null }) {
                        MemberMenuItems(viewModel, member, menuMember, transferTarget)
                    }
                }
            }
        }
    }

    // Each dialog is composed only while its flag is set. It receives that flag so it can hide
    // itself.
    if (showRenameDialog.value) {
        TextEditDialog(stringResource(R.string.group_name), state.value.title, showRenameDialog, viewModel::rename)
    }
    if (showDescriptionDialog.value) {
        // A null description opens the editor with empty text.
        TextEditDialog(stringResource(R.string.edit_description), state.value.description.orEmpty(), showDescriptionDialog, viewModel::saveDescription)
    }
    if (showAddMembers.value) {
        // The member ids are read from the state each time the dialog recomposes.
        AddMembersDialog(state.value.members.map { it.userId }.toSet(), showAddMembers, viewModel::addMembers)
    }
    if (showLeaveConfirm.value) {
        ConfirmDialog(stringResource(R.string.chat_leave_group), LeaveGroupAction(viewModel, showLeaveConfirm), HideLeaveConfirm(showLeaveConfirm))
    }
    if (showDeleteConfirm.value) {
        ConfirmDialog(stringResource(R.string.delete_chat), DeleteChatAction(viewModel, showDeleteConfirm), HideDeleteConfirm(showDeleteConfirm))
    }
    // The dialog stays up as long as transferTarget holds a member, and its title adds that
    // member's display name.
    transferTarget.value?.let { member ->
        ConfirmDialog(
            stringResource(R.string.transfer_ownership) + ": " + member.displayName(),
            TransferOwnershipAction(viewModel, member, transferTarget),
            ClearTransferTarget(transferTarget),
        )
    }
    // The gallery also stays hidden when the avatar list is empty, even with showGallery set.
    // Deleting closes the gallery first and then asks the view model to delete.
    if (showGallery.value && state.value.avatars.isNotEmpty()) {
        AvatarGalleryDialog(
            avatars = state.value.avatars,
            initialIndex = galleryInitialIndex.intValue,
            canEdit = viewModel.canAdmin,
            onDismiss = { showGallery.value = false },
            onSetPrimary = viewModel::setPrimaryAvatar,
            onDelete = { id ->
                showGallery.value = false
                viewModel.deleteAvatar(id)
            },
            loadDecrypted = { id, size -> viewModel.loadAvatarUri(id, size) },
        )
    }
}

/**
 * Joins first and last name and trims, so a missing last name leaves no trailing space. For
 * example, first name "A" with a null last name gives "A". Both names empty give "", which the
 * avatar callers replace with "?".
 */
private fun ChatMember.displayName() = "$firstName ${lastName.orEmpty()}".trim()

/** Photo (tap opens the gallery), title, member count and description. */
@Composable
private fun GroupHeader(
    stateHolder: State<GroupInfoState>,
    viewModel: GroupInfoViewModel,
    galleryInitialIndex: MutableIntState,
    showGallery: MutableState<Boolean>,
    onPickPhoto: () -> Unit,
) {
    // Read once per composition. The State holder itself still goes to OpenGalleryAction.
    val state = stateHolder.value
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Remembered per primaryAvatarId, so a new primary photo resets the uri to null. The
        // initials avatar then shows until a uri is set.
        val uri = remember(state.primaryAvatarId) { mutableStateOf<Uri?>(null) }
        // Runs once per primaryAvatarId and is cancelled if the id changes before it finishes.
        // AvatarUriLoader receives the uri state to fill.
        LaunchedEffect(state.primaryAvatarId) { AvatarUriLoader(viewModel, state.primaryAvatarId, uri).load() }
        // Tappable only when there are avatars to show, so taps on a chat's initials do nothing
        // while it has no photos.
        Box(
            Modifier.size(96.dp).clip(CircleShape)
                .clickable(enabled = state.avatars.isNotEmpty(), onClick = OpenGalleryAction(stateHolder, galleryInitialIndex, showGallery)),
            contentAlignment = Alignment.Center,
        ) {
            if (uri.value != null) {
                AsyncImage(uri.value, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                // An empty title gives "?" as the name the avatar draws from.
                Avatar(name = state.title.ifEmpty { "?" }, size = 96.dp)
            }
            // The spinner is drawn over the photo or the initials during an upload. The box stays
            // clickable meanwhile.
            if (state.isUploadingAvatar) CircularProgressIndicator()
        }
        // Only admins get the camera button, which calls onPickPhoto.
        if (viewModel.canAdmin) {
            IconButton(onClick = onPickPhoto) {
                Icon(Icons.Default.CameraAlt, contentDescription = stringResource(R.string.change_photo))
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(state.title, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // A null or blank description shows nothing, spacer included.
        state.description?.takeIf { it.isNotBlank() }?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
private fun MemberRow(member: ChatMember, onClick: () -> Unit) {
    // Online status takes the supporting line over the username, and an offline member without a
    // username gets an empty line. Only the role strings "owner" and "admin" get a trailing label;
    // any other role shows none.
    ListItem(
        leadingContent = { Avatar(name = member.displayName().ifEmpty { "?" }, size = 40.dp) },
        headlineContent = { Text(member.displayName()) },
        supportingContent = {
            Text(if (member.isOnline) stringResource(R.string.online_3) else member.username?.let { "@$it" }.orEmpty())
        },
        trailingContent = when (member.role) {
            "owner" -> { { Text(stringResource(R.string.owner), color = MaterialTheme.colorScheme.primary) } }
            "admin" -> { { Text(stringResource(R.string.administrator), color = MaterialTheme.colorScheme.primary) } }
            else -> null
        },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/** The admin's menu on a member: roles and ownership for the owner, removal for admins. */
@Composable
private fun MemberMenuItems(
    viewModel: GroupInfoViewModel,
    member: ChatMember,
    menuMember: MutableState<ChatMember?>,
    transferTarget: MutableState<ChatMember?>,
) {
    // Every item closes the menu before acting, so the menu is gone before a dialog or request
    // follows.
    fun close() { menuMember.value = null }
    if (viewModel.isOwner) {
        // Any role other than "admin" is offered promotion to "admin". An admin is offered
        // demotion to "member".
        val makeAdmin = member.role != "admin"
        DropdownMenuItem(
            text = { Text(stringResource(if (makeAdmin) R.string.make_admin else R.string.remove_admin)) },
            onClick = { close(); viewModel.setRole(member.userId, if (makeAdmin) "admin" else "member") },
        )
        // Transfer does not act at once. It sets transferTarget, which brings up the confirmation
        // dialog in GroupInfoScreen.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.transfer_ownership)) },
            onClick = { close(); transferTarget.value = member },
        )
    }
    // Shown to every user who gets this menu, owner or not.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.remove_member), color = MaterialTheme.colorScheme.error) },
        onClick = { close(); viewModel.removeMember(member.userId) },
    )
}

@Composable
private fun TextEditDialog(title: String, initial: String, show: MutableState<Boolean>, onSave: (String) -> Unit) {
    // Remembered once, so the field starts from initial and is not reset if initial changes while
    // the dialog stays open. Hiding removes the dialog from composition, so reopening starts again
    // from initial.
    val text = remember { mutableStateOf(initial) }
    // Save hides the dialog first and then passes the text as typed. Cancel and taps outside only
    // hide it.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(title) },
        text = { OutlinedTextField(value = text.value, onValueChange = { text.value = it }, modifier = Modifier.fillMaxWidth()) },
        confirmButton = {
            TextButton(onClick = { show.value = false; onSave(text.value) }) { Text(stringResource(R.string.action_save)) }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text(stringResource(R.string.cancel)) } },
    )
}

@Composable
private fun ConfirmDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The same onDismiss serves both the cancel button and a dismiss request from outside the
    // dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(stringResource(R.string.can_t_undone)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.ok), color = MaterialTheme.colorScheme.error) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** Picks contacts that are not members yet and adds them. */
@Composable
private fun AddMembersDialog(existingIds: Set<Long>, show: MutableState<Boolean>, onAdd: (List<Long>) -> Unit) {
    // A separate view model supplies the contacts. This dialog keeps only the selection.
    val addMembersViewModel: AddMembersViewModel = hiltViewModel()
    val contacts = addMembersViewModel.contacts.collectAsState()
    // The selection starts empty each time the dialog opens, because hiding removes it from
    // composition. The Add button stays disabled until at least one contact is picked.
    val selected = remember { mutableStateOf(emptySet<Long>()) }
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(stringResource(R.string.add_members)) },
        text = {
            LazyColumn(Modifier.heightIn(max = 400.dp), content = AddMembersList(contacts, existingIds, selected))
        },
        confirmButton = {
            TextButton(
                onClick = { show.value = false; onAdd(selected.value.toList()) },
                enabled = selected.value.isNotEmpty(),
            ) { Text(stringResource(R.string.add)) }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text(stringResource(R.string.cancel)) } },
    )
}

@Composable
internal fun AddMembersEmptyItem() {
    Text(stringResource(R.string.no_contacts_add_them), modifier = Modifier.padding(16.dp))
}

@Composable
internal fun AddMembersItemContent(contact: ContactInfo, selected: MutableState<Set<Long>>) {
    // Whether the contact's id is in the selected set decides the checkbox.
    val isSelected = contact.userId in selected.value
    // Builds a new set so Compose sees the state change. For example, with {1, 2} selected,
    // toggling 2 gives {1} and toggling 3 gives {1, 2, 3}. The checkbox and the row share this
    // toggle.
    val toggle = { selected.value = if (isSelected) selected.value - contact.userId else selected.value + contact.userId }
    ListItem(
        leadingContent = { Checkbox(checked = isSelected, onCheckedChange = { toggle() }) },
        headlineContent = { Text("${contact.firstName} ${contact.lastName.orEmpty()}".trim()) },
        modifier = Modifier.clickable(onClick = toggle),
    )
}

/**
 * The picked image as a JPEG of at most 1280 px a side, or null if it cannot be read. It is decoded halved as often
 * as it stays at least 1280 px a side, so a camera photo is never held at full size.
 */
private fun jpegBytes(context: android.content.Context, uri: Uri): ByteArray? {
    val sampled = sampledDecodeOptions(context, uri, minSide = 1280)
    // A null stream or a failed decode yields null through the safe calls, which the picker
    // callback treats as nothing to upload.
    return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, sampled) }?.let { bitmap ->
        val scale = minOf(1f, 1280f / maxOf(bitmap.width, bitmap.height))
        // toInt truncates, so a side can come out up to one pixel under the exact product.
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        // Compressed at JPEG quality 85 into memory, and the resulting byte array is the whole
        // upload.
        ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
    }
}
