/*
 * Draws a clickable settings row with the user's avatar, name, an online label and, when known,
 * the server host. Profile and host are read from State holders, so the row recomposes when either
 * changes. Each time the avatar id changes, the avatar URI is looked up through the view model off
 * the main thread and kept in remembered state.
 */
package com.selvevik.ui.screens.settings

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.ui.components.Avatar
import com.selvevik.ui.theme.messengerBlue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
internal fun ProfileRow(
    userProfile: State<SettingsViewModel.UserProfileData?>,
    serverHost: State<String?>,
    onProfile: () -> Unit,
    viewModel: SettingsViewModel,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onProfile)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Reading .value here ties this composable to profile updates, and a null profile falls
        // back to the generic user label.
        val currentProfile = userProfile.value
        val uiUserName = currentProfile?.name ?: stringResource(R.string.user)
        val avatarId = currentProfile?.avatarId
        // Starts null, so the avatar renders without an image until loading finishes, and remember
        // keeps the loaded URI across recompositions.
        var avatarUri by remember { mutableStateOf<Uri?>(null) }

        // Resolve the avatar image whenever the avatar id changes
        LaunchedEffect(avatarId) {
            avatarUri =
                if (avatarId != null) {
                    // The lookup runs on the IO dispatcher. If avatarId changes mid-load, the old
                    // effect is cancelled, so its stale result is never assigned.
                    withContext(Dispatchers.IO) { viewModel.loadAvatarUri(avatarId) }
                } else {
                    null
                }
        }

        Avatar(uiUserName, 64.dp, avatarUri = avatarUri)
        Spacer(Modifier.width(16.dp))
        // Weight 1f gives this column all the width left after the avatar and chevron.
        Column(Modifier.weight(1f)) {
            Text(uiUserName, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(
                stringResource(R.string.online_2),
                color = messengerBlue,
                fontSize = 13.sp,
            )
            // The host line is left out entirely while the host is null.
            serverHost.value?.let { host ->
                Text(
                    stringResource(R.string.settings_server_host, host),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }
        }
        // The chevron is decorative, so no content description is given.
        Icon(
            Icons.Default.ChevronRight,
            null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
