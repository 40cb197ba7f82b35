package com.selvevik.ui.screens.profile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.selvevik.R

/**
 * Route `profile`: the own profile (avatar, name, username, phone, bio, user id). [onEditProfile],
 * when given, adds the edit action to the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    onEditProfile: (() -> Unit)? = null,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    val state = viewModel.profileState.collectAsState()
    val showGallery = remember { mutableStateOf(false) }
    // Back from editing, the profile is read again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.account)) },
                navigationIcon = { ProfileBackButton(onBack) },
                actions = { if (onEditProfile != null) ProfileEditButton(onEditProfile) },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(24.dp))
            val avatars = state.value.avatars
            val primary = avatars.firstOrNull { it.id == state.value.avatarId }
            val primaryUri = remember(primary?.id) { mutableStateOf<Uri?>(null) }
            if (primary != null) {
                LaunchedEffect(primary.id) { loadPrimaryAvatarUri(viewModel, primary, primaryUri) }
            }
            Box(
                Modifier.size(112.dp).clip(CircleShape)
                    .clickable(enabled = avatars.isNotEmpty(), onClick = ShowGalleryAction(showGallery)),
                contentAlignment = Alignment.Center,
            ) {
                if (primaryUri.value != null) {
                    AsyncImage(
                        model = primaryUri.value,
                        contentDescription = stringResource(R.string.avatar),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Icon(
                        Icons.Default.AccountCircle,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            ProvideTextStyle(MaterialTheme.typography.headlineSmall) { ProfileDisplayName(state) }
            Spacer(Modifier.height(16.dp))
            HorizontalDivider()

            state.value.username?.takeIf { it.isNotBlank() }?.let { username ->
                ListItem(
                    headlineContent = { Text("@$username") },
                    supportingContent = { Text(stringResource(R.string.username)) },
                )
            }
            if (state.value.phone.isNotBlank()) {
                ListItem(
                    headlineContent = { ProfilePhoneRow(state.value.phone) },
                    supportingContent = { Text(stringResource(R.string.phone)) },
                )
            }
            state.value.bio?.takeIf { it.isNotBlank() }?.let { bio ->
                ListItem(
                    headlineContent = { Text(bio) },
                    supportingContent = { Text(stringResource(R.string.bio)) },
                )
            }
            ListItem(
                headlineContent = { ProfileUserId(state) },
                supportingContent = { Text("ID") },
            )
        }
    }

    if (showGallery.value && state.value.avatars.isNotEmpty()) {
        val avatars = state.value.avatars
        AvatarGalleryDialog(
            avatars = avatars,
            initialIndex = avatars.indexOfFirst { it.id == state.value.avatarId }.coerceAtLeast(0),
            canEdit = false,
            onDismiss = DismissGalleryAction(showGallery),
            loadDecrypted = { avatarId, size -> viewModel.loadAvatarUri(avatarId, size) },
        )
    }
}
