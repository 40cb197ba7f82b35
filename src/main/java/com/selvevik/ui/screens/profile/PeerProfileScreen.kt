/*
 * Renders another user's profile from the state and notice flows of PeerProfileViewModel.
 * PeerProfileScreen collects the state and shows a spinner, an error text or the profile,
 * depending on which field is set. The profile is a gradient header followed by up to three cards
 * of rows. Taps either call the view model or leave through the navigation callbacks. Two local
 * flags decide whether the QR dialog or the avatar gallery is drawn after the Scaffold.
 * ProfileCard, ProfileInfoRow, ProfileActionRow and ProfileDivider share one geometry of 16 dp
 * insets and 24 dp icons, so rows and dividers line up.
 */
package com.selvevik.ui.screens.profile

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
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
import com.selvevik.ui.screens.call.rememberCallStarter
import com.selvevik.ui.screens.chat.formatPresenceText
import com.selvevik.ui.screens.contacts.QrCodeDialog
import com.selvevik.ui.theme.messengerBlue
import com.selvevik.ui.theme.messengerLinkBlue

/**
 * Everything shown comes from viewModel.state, which Hilt supplies by default. snackbarHostState
 * belongs to the caller, so notices appear in the caller's host. onSharedMedia defaults to doing
 * nothing, so if a caller omits it the Media row still renders but its taps have no effect.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PeerProfileScreen(
    snackbarHostState: SnackbarHostState,
    onOpenChat: (chatId: Long, title: String) -> Unit,
    onBack: () -> Unit,
    onSharedMedia: (chatId: Long) -> Unit = {},
    viewModel: PeerProfileViewModel = hiltViewModel(),
) {
    // Reading state through the delegate recomposes the screen on every new value the view model
    // emits.
    val state by viewModel.state.collectAsState()
    // Remembered above the when, so the scroll position is kept even while the profile Column
    // leaves composition for the loading or error branch.
    val scrollState = rememberScrollState()
    // Dialog visibility lives only in this composable, and plain remember means both flags reset
    // to false if the activity is recreated.
    var showQrDialog by remember { mutableStateOf(false) }
    var showAvatarGallery by remember { mutableStateOf(false) }
    // Keyed on viewModel, so the collector starts once and restarts only for a different view
    // model instance. showSnackbar suspends until the snackbar is dismissed, so notices are shown
    // one after another instead of replacing each other.
    LaunchedEffect(viewModel) { viewModel.notices.collect { snackbarHostState.showSnackbar(it) } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Joins first and last name and trims the result, so a null lastName gives
                        // "Ann" rather than "Ann ". Until the user loads, the title is empty.
                        Text(
                            state.user?.let { "${it.firstName} ${it.lastName ?: ""}".trim() } ?: "",
                            fontSize = 16.sp,
                        )
                        // Animates only when presenceText changes: the new text enters from below,
                        // offset by its full height, and the old text leaves upward, both fading.
                        AnimatedContent(
                            targetState = state.presenceText,
                            transitionSpec = {
                                slideInVertically { it } + fadeIn() togetherWith
                                    slideOutVertically { -it } + fadeOut()
                            },
                            label = "presence_text",
                        ) { text ->
                            Text(text, fontSize = 12.sp)
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.content_desc_back),
                        )
                    }
                },
                actions = {
                    if (state.isMutualContact) {
                        // The QR action is offered only for mutual contacts; the same flag drives
                        // the mutual-contact label in the header.
                        IconButton(onClick = { showQrDialog = true }) {
                            Icon(Icons.Default.QrCode, contentDescription = "QR Code")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopCenter) {
            // Branch order sets precedence: loading hides an error, and an error hides a loaded
            // user. If none of the three holds, the Box stays empty.
            when {
                state.loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.error != null -> Text(
                    state.error!!,
                    Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.error,
                )
                state.user != null -> {
                    // The !! relies on the branch condition just checked. The local u spares the
                    // rest of the branch from repeated null checks on state.user.
                    val u = state.user!!
                    val displayName = "${u.firstName} ${u.lastName ?: ""}".trim()
                    val context = LocalContext.current
                    val clipboard = LocalClipboardManager.current

                    // Local helper shared by the username and phone rows: it puts the text on the
                    // system clipboard and confirms with a short toast.
                    fun copy(text: String) {
                        clipboard.setText(AnnotatedString(text))
                        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show()
                    }

                    // Children are centred horizontally here; ProfileCard switches back to start
                    // alignment for its own rows.
                    Column(
                        Modifier.fillMaxSize().verticalScroll(scrollState),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // ── Gradient header ──
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .background(
                                    Brush.verticalGradient(
                                        listOf(
                                            messengerBlue.copy(alpha = 0.18f),
                                            MaterialTheme.colorScheme.surface,
                                        ),
                                    ),
                                )
                                .padding(top = 24.dp, bottom = 16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Avatar (tappable if has avatars)
                            val avatarClick = if (state.avatars.isNotEmpty()) {
                                // The avatar is tappable only when there are avatars to show,
                                // matching the avatars.isNotEmpty check that also guards the
                                // gallery dialog below.
                                Modifier.clickable { showAvatarGallery = true }
                            } else {
                                Modifier
                            }
                            // clip comes before the click modifier, so the tap ripple is drawn
                            // inside the 112 dp circle rather than in its square bounds.
                            val avatarModifier = Modifier.size(112.dp).clip(CircleShape).then(avatarClick)
                            // A resolved avatarUri wins. Otherwise Avatar draws a placeholder from
                            // the name and the stripped preview, wrapped in a Box so it still gets
                            // the circular, clickable modifier.
                            if (state.avatarUri != null) {
                                AsyncImage(
                                    model = state.avatarUri,
                                    contentDescription = displayName,
                                    modifier = avatarModifier,
                                    contentScale = ContentScale.Crop,
                                )
                            } else {
                                Box(avatarModifier, contentAlignment = Alignment.Center) {
                                    Avatar(displayName, 112.dp, peerStrippedBase64 = u.primaryAvatarStripped)
                                }
                            }

                            Spacer(Modifier.height(12.dp))

                            Text(
                                displayName,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold,
                            )

                            Spacer(Modifier.height(2.dp))

                            // Only the exact status "online" counts as online. Any other value,
                            // including null, is treated as offline, shown in the muted colour,
                            // and lastSeen is passed to formatPresenceText.
                            val isOnline = u.status == "online"
                            Text(
                                text = formatPresenceText(isOnline, u.lastSeen),
                                color = if (isOnline) messengerBlue else MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 14.sp,
                            )

                            // Same isMutualContact flag that shows the QR action in the top bar.
                            if (state.isMutualContact) {
                                Spacer(Modifier.height(2.dp))
                                Text(
                                    stringResource(R.string.mutual_contact),
                                    color = MaterialTheme.colorScheme.primary,
                                    fontSize = 13.sp,
                                )
                            }
                        }

                        Spacer(Modifier.height(16.dp))

                        // ── Contact info card ──
                        val hasContactInfo = listOf(u.bio, u.username, u.phone, u.birthday).any { !it.isNullOrBlank() }
                        // The card is skipped entirely when bio, username, phone and birthday are
                        // all null or blank, so no empty surface appears.
                        if (hasContactInfo) {
                            // Built only while the contact card is shown, with
                            // viewModel::startCall passed in. openCall is used solely by the phone
                            // row's trailing buttons.
                            val openCall = rememberCallStarter({}, viewModel::startCall)
                            ProfileCard {
                                // Bio is the first row and has no divider in front of it; every
                                // later row draws its own divider before itself.
                                if (!u.bio.isNullOrBlank()) {
                                    ProfileInfoRow(
                                        icon = Icons.Default.Info,
                                        value = u.bio.orEmpty(),
                                        label = stringResource(R.string.about),
                                    )
                                }
                                if (!u.username.isNullOrBlank()) {
                                    ProfileDivider()
                                    // The username is displayed and copied with a leading @, so a
                                    // tap puts "@name" on the clipboard rather than the bare
                                    // username.
                                    ProfileInfoRow(
                                        icon = Icons.Default.AlternateEmail,
                                        value = "@${u.username}",
                                        label = stringResource(R.string.username),
                                        valueColor = messengerLinkBlue,
                                        onClick = { copy("@${u.username}") },
                                    )
                                }
                                // Tapping the phone text copies the number. The call buttons in
                                // trailing are separate click targets and appear only for users in
                                // the contact list.
                                if (!u.phone.isNullOrBlank()) {
                                    ProfileDivider()
                                    ProfileInfoRow(
                                        icon = Icons.Default.Phone,
                                        value = u.phone.orEmpty(),
                                        label = stringResource(R.string.phone),
                                        valueColor = messengerLinkBlue,
                                        onClick = { copy(u.phone.orEmpty()) },
                                        trailing = {
                                            if (state.isContact) {
                                                // The argument is hasVideo: false for the audio call
                                                // button and true for the video call button.
                                                IconButton(onClick = { openCall(false) }) {
                                                    Icon(
                                                        Icons.Default.Call,
                                                        contentDescription = stringResource(R.string.audio_call),
                                                        tint = messengerBlue,
                                                    )
                                                }
                                                IconButton(onClick = { openCall(true) }) {
                                                    Icon(
                                                        Icons.Default.Videocam,
                                                        contentDescription = stringResource(R.string.video_call),
                                                        tint = messengerBlue,
                                                    )
                                                }
                                            }
                                        },
                                    )
                                }
                                if (!u.birthday.isNullOrBlank()) {
                                    ProfileDivider()
                                    // formatBirthday receives the raw stored string. orEmpty only
                                    // satisfies the non-null parameter, since the blank check
                                    // above has already excluded null.
                                    ProfileInfoRow(
                                        icon = Icons.Default.Cake,
                                        value = formatBirthday(u.birthday.orEmpty()),
                                        label = stringResource(R.string.birthday),
                                    )
                                }
                            }
                            // The spacer sits inside the if, so a skipped card leaves no extra
                            // gap.
                            Spacer(Modifier.height(16.dp))
                        }

                        // ── Media / actions card ──
                        val chatId = state.chatId
                        // chatId is copied into a local val so that the null check smart-casts it
                        // and the onClick lambda captures a non-null Long.
                        if (chatId != null) {
                            ProfileCard {
                                // The Media row exists only once there is a chat with this user,
                                // because onSharedMedia needs that chat's id.
                                ProfileActionRow(
                                    icon = Icons.Default.Image,
                                    label = stringResource(R.string.media),
                                    onClick = { onSharedMedia(chatId) },
                                )
                            }

                            Spacer(Modifier.height(16.dp))
                        }

                        // The actions card is always shown, whatever the other cards contain.
                        ProfileCard {
                            // onOpenChat is passed into the view model rather than called here, so
                            // the chat id and title it receives come from viewModel.openChat.
                            ProfileActionRow(
                                icon = Icons.AutoMirrored.Filled.Chat,
                                label = stringResource(R.string.message),
                                onClick = { viewModel.openChat(onOpenChat) },
                            )
                            ProfileDivider()
                            // Without a chat with this user there is nothing to mute yet.
                            if (state.chatId != null) {
                                // The label flips between unmute and mute according to isMuted;
                                // toggleMute is called either way.
                                ProfileActionRow(
                                    icon = Icons.Default.Notifications,
                                    label = stringResource(if (state.isMuted) R.string.unmute_chat else R.string.mute_chat),
                                    onClick = { viewModel.toggleMute() },
                                )
                            }
                            ProfileDivider()
                            // Icon, label and handler all switch on isContact together. The
                            // handlers come from RemoveContactAction and AddContactAction, each
                            // built with the view model.
                            ProfileActionRow(
                                icon = if (state.isContact) Icons.Default.PersonRemove else Icons.Default.PersonAdd,
                                label = stringResource(if (state.isContact) R.string.remove_contacts else R.string.add_contacts),
                                onClick = if (state.isContact) RemoveContactAction(viewModel) else AddContactAction(viewModel),
                            )
                            ProfileDivider()
                            // A single row that shows no current value; each tap calls
                            // cycleDisappearing.
                            ProfileActionRow(
                                icon = Icons.Default.Timer,
                                label = stringResource(R.string.disappearing_messages),
                                onClick = { viewModel.cycleDisappearing() },
                            )
                            // Blocking is offered only to users outside the contact list, and
                            // isBlocked picks between the unblock row and the block row.
                            if (state.user != null && !state.isContact) {
                                ProfileDivider()
                                if (state.isBlocked) {
                                    ProfileActionRow(
                                        icon = Icons.Default.RemoveCircleOutline,
                                        label = stringResource(R.string.unblock),
                                        onClick = { viewModel.unblockUser() },
                                    )
                                } else {
                                    // The error tint marks this as the destructive choice;
                                    // ProfileActionRow applies it to both the icon and the text.
                                    ProfileActionRow(
                                        icon = Icons.Default.Block,
                                        label = stringResource(R.string.block_user),
                                        tint = MaterialTheme.colorScheme.error,
                                        onClick = { viewModel.blockUser() },
                                    )
                                }
                            }
                        }

                        Spacer(Modifier.height(24.dp))
                    }
                }
            }
        }
    }

    // Dialogs are composed after the Scaffold, so they sit above the screen whichever branch is
    // showing.
    if (showQrDialog) {
        val u = state.user
        // With no loaded user, the dialog gets a null username and userId 0L.
        QrCodeDialog(
            username = u?.username,
            userId = u?.id ?: 0L,
            serverHost = state.serverHost,
            onDismiss = { showQrDialog = false },
        )
    }

    // The gallery needs both the flag and a non-empty list. If avatars becomes empty while the
    // dialog is open, the dialog disappears even though the flag stays true.
    if (showAvatarGallery && state.avatars.isNotEmpty()) {
        // Starts the gallery on the primary avatar. With avatar ids [5, 9, 12], primaryAvatarId 9
        // gives index 1. An id of 7 is not found, so indexOfFirst returns -1, takeIf drops it and
        // the index falls back to 0. A null primaryAvatarId also gives 0.
        val primaryIdx = state.user?.primaryAvatarId?.let { pid ->
            state.avatars.indexOfFirst { it.id == pid }
        }?.takeIf { it >= 0 } ?: 0
        // Opened read-only with canEdit false. Each image is fetched through
        // viewModel.loadAvatarUri with the two ids the dialog supplies.
        AvatarGalleryDialog(
            avatars = state.avatars,
            initialIndex = primaryIdx,
            canEdit = false,
            onDismiss = { showAvatarGallery = false },
            loadDecrypted = { avId, atId -> viewModel.loadAvatarUri(avId, atId) },
        )
    }
}

/** Card wrapper for grouped profile info rows */
@Composable
private fun ProfileCard(content: @Composable ColumnScope.() -> Unit) {
    // Fills the width minus a 12 dp inset on each side, with 12 dp rounded corners and a
    // surfaceVariant tint at 40% alpha.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
    ) {
        // Start alignment keeps rows left-aligned even though the enclosing profile Column centres
        // its children.
        Column(horizontalAlignment = Alignment.Start) {
            content()
        }
    }
}

@Composable
internal fun ProfileDivider() {
    // The 56 dp start padding equals the row's 16 dp padding plus the 24 dp icon plus the 16 dp
    // spacer, so each divider begins under the text, not under the icon.
    HorizontalDivider(
        modifier = Modifier.padding(start = 56.dp),
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
    )
}

/** Info row: icon on the left, value on top, label below */
@Composable
private fun ProfileInfoRow(
    icon: ImageVector,
    value: String,
    label: String,
    valueColor: Color = MaterialTheme.colorScheme.onSurface,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    // The click modifier is applied before padding, so the whole padded row is the touch target.
    // Without onClick, the row is not clickable at all.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the label text already names the row for
        // accessibility.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the text column all remaining width, which pushes any trailing content
        // to the right edge.
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            Text(
                value,
                color = valueColor,
                fontSize = 16.sp,
            )
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
        }
        // Trailing content runs in this Row's scope, so it can use RowScope modifiers; when it is
        // null, nothing is added.
        trailing?.invoke(this)
    }
}

/** Simple action row (no label below, just a tappable text) */
@Composable
internal fun ProfileActionRow(
    icon: ImageVector,
    label: String,
    tint: Color = MaterialTheme.colorScheme.onSurface,
    onClick: () -> Unit,
) {
    // Unlike ProfileInfoRow, this row is always clickable. It uses 14 dp vertical padding where
    // the two-line info row uses 12.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Spacer(Modifier.width(16.dp))
        // The same tint colours the label, so one colour argument recolours the icon and the text
        // together.
        Text(label, color = tint, fontSize = 16.sp)
    }
}
