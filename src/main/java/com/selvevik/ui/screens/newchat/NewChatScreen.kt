/*
 * Runs a multi-step new-chat flow in Compose: a NewChatViewModel holds all state as flows, and the
 * screen renders them and passes user actions back. The mode flow picks the step shown, which is a
 * type picker, a username search for a private chat, or one shared title-and-members form for
 * groups and channels. Picking a type calls pickMode. Back calls either the caller's onBack or the
 * view model's back. Once the view model publishes a createdChat, its id and title go to
 * onChatCreated. The text fields write straight into the view model's mutable flows, so edits
 * reach it without extra callbacks.
 */
package com.selvevik.ui.screens.newchat

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.components.Avatar
import com.selvevik.ui.screens.contacts.displayName
import com.selvevik.ui.theme.messengerBlue
import com.selvevik.util.Strings
import uniffi.messenger.ContactInfo

/**
 * Entry point of the flow. The caller supplies only navigation: onBack for leaving, and
 * onChatCreated for opening the finished chat by id and title. All other state comes from the view
 * model, which defaults to the Hilt instance for the current ViewModelStoreOwner.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun NewChatScreen(
    onChatCreated: (Long, String) -> Unit,
    onBack: () -> Unit,
    viewModel: NewChatViewModel = hiltViewModel()
) {
    val mode by viewModel.mode.collectAsState()
    val createdChat by viewModel.createdChat.collectAsState()

    // Keyed on createdChat, so the callback runs once per new value and not on plain
    // recompositions. A null value still starts the effect but does nothing.
    LaunchedEffect(createdChat) {
        createdChat?.let { onChatCreated(it.id, it.title) }
    }

    // Shared by the top-bar arrow and the system back gesture. From the picker it leaves the
    // screen; from any later step it asks the view model to step back.
    val onBackPress = {
        if (mode == NewChatMode.PICK_TYPE) onBack() else viewModel.back()
    }
    // Intercepts system back only outside the picker. In PICK_TYPE the handler is disabled and the
    // platform's default back handling applies, so the onBack branch above is reached only through
    // the arrow.
    BackHandler(enabled = mode != NewChatMode.PICK_TYPE, onBack = onBackPress)

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        when (mode) {
                            // This when is an argument to Text, so it must name every NewChatMode;
                            // a new mode needs its own title here.
                            NewChatMode.PICK_TYPE -> stringResource(R.string.new_chat_title)
                            NewChatMode.PRIVATE -> stringResource(R.string.new_chat)
                            NewChatMode.GROUP -> stringResource(R.string.new_group)
                            NewChatMode.CHANNEL -> stringResource(R.string.new_channel)
                        }
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackPress) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when (mode) {
                NewChatMode.PICK_TYPE -> TypePicker(
                    onPick = { newMode -> viewModel.pickMode(newMode) }
                )
                NewChatMode.PRIVATE -> {
                    PrivateChatStep(model = viewModel)
                }
                // Groups and channels share one form. isChannel only switches labels and button
                // text, and it is derived from mode on each recomposition.
                NewChatMode.GROUP, NewChatMode.CHANNEL -> {
                    GroupOrChannelStep(model = viewModel, isChannel = (mode == NewChatMode.CHANNEL))
                }
            }
        }
    }
}

/**
 * First step: a fixed list of four rows. Three rows change mode through onPick; the saved-messages
 * row calls the view model directly and leaves mode as it is.
 */
@Composable
private fun TypePicker(onPick: (NewChatMode) -> Unit) {
    // Fetched with hiltViewModel() instead of being passed in, so it resolves from the current
    // ViewModelStoreOwner, the same lookup used by NewChatScreen's default parameter.
    val model: NewChatViewModel = hiltViewModel()

    Column(Modifier.fillMaxSize()) {
        TypeRow(
            icon = { Icon(Icons.Default.Bookmark, null, tint = Color.White) },
            title = stringResource(R.string.favorites),
            subtitle = stringResource(R.string.saved_messages),
            onClick = { model.openSavedMessages() }
        )
        HorizontalDivider(Modifier.padding(start = 72.dp))
        TypeRow(
            icon = { Icon(Icons.Default.Person, null, tint = Color.White) },
            title = stringResource(R.string.new_chat),
            subtitle = stringResource(R.string.private_chat_user),
            onClick = { onPick(NewChatMode.PRIVATE) }
        )
        HorizontalDivider(Modifier.padding(start = 72.dp))
        TypeRow(
            icon = { Icon(Icons.Default.Group, null, tint = Color.White) },
            title = stringResource(R.string.new_group),
            subtitle = stringResource(R.string.members_common_interests),
            onClick = { onPick(NewChatMode.GROUP) }
        )
        HorizontalDivider(Modifier.padding(start = 72.dp))
        TypeRow(
            icon = { Icon(Icons.Default.Campaign, null, tint = Color.White) },
            title = stringResource(R.string.new_channel),
            subtitle = stringResource(R.string.broadcast_large_audience),
            onClick = { onPick(NewChatMode.CHANNEL) }
        )
    }
}

/**
 * Draws one picker row: a 44.dp blue circle holding the given icon, then a bold title over a
 * smaller grey subtitle. clickable comes before padding, so the padded area is part of the tap
 * target.
 */
@Composable
private fun TypeRow(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(44.dp).clip(CircleShape).background(messengerBlue),
            contentAlignment = Alignment.Center
        ) { icon() }
        Spacer(Modifier.width(16.dp))
        Column {
            Text(title, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
    }
}

/**
 * Private-chat step. Typing only updates query; the lookup, isSearching and searchResult all come
 * from the view model. From those three values this function derives the hint, the spinner, the
 * result card and the not-found text.
 */
@Composable
private fun PrivateChatStep(model: NewChatViewModel) {
    val query by model.query.collectAsState()
    val searchResult by model.searchResult.collectAsState()
    val isSearching by model.isSearching.collectAsState()

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        OutlinedTextField(
            value = query,
            onValueChange = { model.query.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.search_username)) },
            leadingIcon = { Icon(Icons.Default.PersonSearch, stringResource(R.string.search)) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = messengerBlue,
                focusedLabelColor = messengerBlue
            )
        )
        Spacer(Modifier.height(16.dp))

        // The spinner does not hide the card below it, so if searchResult still holds an earlier
        // user during a new search, both appear.
        if (isSearching) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = messengerBlue)
            }
        }

        // The name joins only the non-null parts with a space: first "Ann" with last null gives
        // "Ann", and both set gives "Ann Lee". If both are null, the name is empty. The same
        // string is passed to the avatar, the card text and createPrivateChat.
        searchResult?.let { user ->
            val name = listOfNotNull(user.firstName, user.lastName).joinToString(" ")
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { model.createPrivateChat(user.id, name) },
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Avatar(name, 48.dp)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(name, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
                        // The username and phone lines show only when present, so a user with
                        // neither shows just the name.
                        user.username?.let {
                            Text("@$it", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                        }
                        user.phone?.let {
                            Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                        }
                    }
                }
            }
        }

        // Shown only when the query has at least 3 characters, no result exists and no search is
        // running, so it does not appear while a lookup is pending. With 1 or 2 characters the
        // hint below shows instead.
        if (query.length >= 3 && searchResult == null && !isSearching) {
            Box(Modifier.fillMaxWidth().padding(top = 32.dp), contentAlignment = Alignment.Center) {
                Text(
                    stringResource(R.string.user_not_found),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        // Covers only 1 or 2 characters. An empty field shows neither this hint nor the not-found
        // text.
        if (query.length < 3 && query.isNotEmpty()) {
            Text(
                stringResource(R.string.enter_least_3_characters),
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Form shared by groups and channels: a name field, an optional error line, a header with the
 * selection count, a selectable contact list and a create button. Selection lives in the view
 * model's selectedIds, and rows only report toggles. createGroupOrChannel gets no arguments from
 * the screen.
 */
@Composable
private fun GroupOrChannelStep(model: NewChatViewModel, isChannel: Boolean) {
    val title by model.title.collectAsState()
    val contacts by model.contacts.collectAsState()
    val selectedIds by model.selectedIds.collectAsState()
    val isCreating by model.isCreating.collectAsState()
    val error by model.error.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // Title field
        OutlinedTextField(
            value = title,
            onValueChange = { model.title.value = it },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            label = { Text(stringResource(if (isChannel) R.string.channel_name else R.string.group_name)) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = messengerBlue,
                focusedLabelColor = messengerBlue
            )
        )

        // Error display
        error?.let { msg ->
            Text(
                msg,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.sp
            )
        }

        // Members / Subscribers header
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                if (isChannel) stringResource(R.string.subscribers_optional) else stringResource(R.string.members),
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.weight(1f))
            // The count shows only once at least one contact is selected; the format resource
            // receives the number of selected ids.
            if (selectedIds.isNotEmpty()) {
                Text(Strings.get(R.string.fmt_23b0cc, selectedIds.size), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }

        // Contacts list
        if (contacts.isEmpty()) {
            // This placeholder has no weight, so with no contacts the create button sits right
            // below it rather than at the bottom.
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.no_contacts_add_them), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            // weight(1f) gives the list the remaining height, which keeps the button at the bottom
            // and lets the list scroll.
            LazyColumn(Modifier.weight(1f)) {
                // userId is the item key, so it must be unique across contacts because lazy lists
                // reject duplicate keys. Stable keys also keep each row tied to its contact when
                // the list changes.
                items(contacts, key = { it.userId }) { contact ->
                    val isSelected = contact.userId in selectedIds
                    ContactPickRow(
                        contact = contact,
                        isSelected = isSelected,
                        onToggle = { model.toggleSelection(contact.userId) }
                    )
                }
            }
        }

        // Create button
        Button(
            onClick = { model.createGroupOrChannel() },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            enabled = !isCreating,
            colors = ButtonDefaults.buttonColors(containerColor = messengerBlue)
        ) {
            // The button is disabled while isCreating, so repeated taps cannot start a second
            // create. For that time the label is replaced by a small white spinner.
            if (isCreating) {
                CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Text(if (isChannel) stringResource(R.string.create_channel) else stringResource(R.string.create_group))
            }
        }
    }
}

@Composable
private fun ContactPickRow(contact: ContactInfo, isSelected: Boolean, onToggle: () -> Unit) {
    val name = contact.displayName()
    // supportingContent is null when username is null, so ListItem leaves that line out. Otherwise
    // let returns a composable lambda, which is why the braces are doubled.
    ListItem(
        headlineContent = { Text(name, fontWeight = FontWeight.Medium) },
        supportingContent = contact.username?.let { { Text("@$it", color = MaterialTheme.colorScheme.primary, fontSize = 13.sp) } },
        leadingContent = { Avatar(name, 46.dp) },
        trailingContent = {
            if (isSelected) {
                Box(
                    modifier = Modifier.size(24.dp).clip(CircleShape).background(messengerBlue),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Check, stringResource(R.string.selected), Modifier.size(16.dp), tint = Color.White)
                }
            }
        },
        modifier = Modifier.clickable(onClick = onToggle)
    )
}
