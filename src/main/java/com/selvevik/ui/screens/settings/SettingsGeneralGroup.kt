/*
 * Emits the general settings rows into the caller's column, separated by inset dividers.
 * Navigation rows pass clicks to lambdas from the caller, while the privacy, language and quick
 * reaction rows get remembered action objects built on dialog flags the caller owns. Reading the
 * State values here makes the subtitles and the keep-alive toggle recompose when those values
 * change. The view model's FCM availability decides how the keep-alive row looks and whether it
 * can be changed.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.SyncLock
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R

/**
 * Extension on ColumnScope, so the rows stack inside the caller's Column and it can only be called
 * from within one.
 */
@Composable
fun ColumnScope.SettingsGeneralGroup(
    viewModel: SettingsViewModel,
    showPrivacyDialog: MutableState<Boolean>,
    showLanguageDialog: MutableState<Boolean>,
    showQuickReactionDialog: MutableState<Boolean>,
    lastSeenVisibility: State<String>,
    quickReaction: State<String>,
    keepAliveEnabled: State<Boolean>,
    onSessions: () -> Unit,
    onMeshTether: () -> Unit,
    onStickers: () -> Unit,
) {
    // The notifications and appearance rows both use EmptyAction instead of a lambda from the
    // caller.
    SettingsItem(
        icon = Icons.Default.Notifications,
        title = stringResource(R.string.notifications),
        onClick = EmptyAction
    )
    // Each divider is inset 56 dp from the start edge instead of spanning the full row width.
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    // The subtitle maps the stored last-seen value to a localized label; "everyone" and any value
    // not listed both use everyone_2.
    SettingsItem(
        icon = Icons.Default.Lock,
        title = stringResource(R.string.privacy),
        subtitle = when (lastSeenVisibility.value) {
            "nobody" -> stringResource(R.string.nobody)
            "contacts" -> stringResource(R.string.contacts)
            "everyone" -> stringResource(R.string.everyone_2)
            else -> stringResource(R.string.everyone_2)
        },
        onClick = remember { ShowPrivacyDialogAction(showPrivacyDialog) }
    )
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    SettingsItem(
        icon = Icons.Default.Devices,
        title = stringResource(R.string.active_sessions),
        onClick = onSessions
    )
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    SettingsItem(
        icon = Icons.Default.Palette,
        title = stringResource(R.string.appearance),
        onClick = EmptyAction
    )
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    // remember has no keys, so each of these action objects is built once and keeps the first
    // MutableState it was given, even if a different one is passed in later.
    SettingsItem(
        icon = Icons.Default.Language,
        title = stringResource(R.string.settings_language),
        onClick = remember { ShowLanguageDialogAction(showLanguageDialog) }
    )
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    SettingsItem(
        icon = Icons.Default.Bluetooth,
        title = stringResource(R.string.mesh_tethering),
        onClick = onMeshTether
    )
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    SettingsItem(
        icon = Icons.Default.EmojiEmotions,
        title = stringResource(R.string.stickers_emoji),
        onClick = onStickers
    )
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    // The subtitle shows the quick reaction string exactly as stored, without mapping it to a
    // resource.
    SettingsItem(
        icon = Icons.Default.Favorite,
        title = stringResource(R.string.quick_reaction),
        subtitle = quickReaction.value,
        onClick = remember { ShowQuickReactionDialogAction(showQuickReactionDialog) }
    )
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    // When FCM is available, checked follows keepAliveEnabled and the switch can be flipped.
    // Otherwise it is forced checked and disabled, so keepAliveEnabled false with fcmAvailable
    // false still shows a locked, switched-on toggle with the FCM-unavailable text.
    SettingsToggleItem(
        icon = Icons.Default.SyncLock,
        title = "Keep-Alive Service",
        description = stringResource(
            if (viewModel.fcmAvailable) R.string.force_background_connection else R.string.active_fcm_unavailable
        ),
        checked = keepAliveEnabled.value || !viewModel.fcmAvailable,
        enabled = viewModel.fcmAvailable,
        onCheckedChange = KeepAliveHandler(viewModel)
    )
}
