/*
 * Draws the notifications switch row and then the shared-media action row inside the caller's
 * column, with a divider between them. The switch shows the isMuted value read from the passed
 * state. Every switch change goes to MuteToggleAction, which asks the ViewModel to flip the mute
 * state, so the switch moves only after the new state comes back. The shared-media row gets a
 * remembered handler that passes cid to onSharedMedia.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R

// Notifications toggle row + Shared media.
@Composable
internal fun ColumnScope.NotificationsRowContent(
    onSharedMedia: (Long) -> Unit,
    cid: Long,
    stateDelegate: State<PeerProfileState>,
    viewModel: PeerProfileViewModel,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Default.Notifications,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the label all leftover width, which pushes the switch to the row's end.
        Text(
            stringResource(R.string.notifications),
            fontSize = 16.sp,
            modifier = Modifier.weight(1f),
        )
        // Checked means notifications are on, so the muted flag is inverted: isMuted true shows
        // the switch off.
        Switch(
            checked = !stateDelegate.value.isMuted,
            onCheckedChange = MuteToggleAction(viewModel),
        )
    }

    ProfileDivider()

    // Keyed on both onSharedMedia and cid, so the handler is rebuilt whenever either changes and
    // never keeps an old id.
    ProfileActionRow(
        icon = Icons.Default.PhotoLibrary,
        label = stringResource(R.string.shared_media),
        onClick = remember(onSharedMedia, cid) { SharedMediaAction(onSharedMedia, cid) },
    )
}
