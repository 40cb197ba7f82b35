/*
 * Builds the settings tab from SettingsViewModel's flows, each collected once at the top and
 * passed down to the group composables. Each dialog is driven by a remembered flag: rows set the
 * flag, and after the Scaffold each dialog is drawn while its flag is true. The three
 * single-choice pickers share ChoiceDialog, which applies the picked value and closes itself.
 * Logout and account deletion close their dialog, then run the view model call in a coroutine and
 * call onLogout after it returns. Deletion uses the mode held in deleteAccountMode, which the
 * first delete dialog sets before the second confirms.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.data.locale.LocaleManager
import kotlinx.coroutines.launch

/** Quick reactions offered in the picker. */
private val QUICK_REACTIONS = listOf("\u2764\ufe0f", "\uD83D\uDC4D", "\uD83D\uDE02", "\uD83D\uDD25", "\uD83D\uDC4F", "\uD83D\uDE2E")

/**
 * The Settings tab: profile row, the general and help groups, log out and delete account, and
 * the dialogs those rows open. [onLogout] runs after the active account was logged out or deleted.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onProfile: () -> Unit,
    onSessions: () -> Unit,
    onMeshTether: () -> Unit,
    onStickers: () -> Unit,
    onAbout: () -> Unit,
    onDebug: () -> Unit,
    onLogout: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // State objects, not values, go to ProfileRow and SettingsGeneralGroup, so those composables
    // read .value themselves and recompose on change.
    val userProfile = viewModel.userProfile.collectAsState()
    val serverHost = viewModel.serverHost.collectAsState()
    val lastSeenVisibility = viewModel.lastSeenVisibility.collectAsState()
    val quickReaction = viewModel.quickReaction.collectAsState()
    val keepAliveEnabled = viewModel.keepAliveEnabled.collectAsState()
    val remoteLogEnabled = viewModel.remoteLogEnabled.collectAsState()
    // All dialog flags start false and are kept only in remember, so an open dialog is lost on a
    // configuration change.
    val showPrivacyDialog = remember { mutableStateOf(false) }
    val showLanguageDialog = remember { mutableStateOf(false) }
    val showQuickReactionDialog = remember { mutableStateOf(false) }
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showDeleteAccountDialog = remember { mutableStateOf(false) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    // The mode starts at "anonymize" and stays remembered while the screen is shown, so reopening
    // the delete dialog keeps the last choice. Shown code sets only "anonymize" or "hard", and the
    // string goes unchanged to deleteOwnAccount.
    val deleteAccountMode = remember { mutableStateOf("anonymize") }
    // This scope is tied to the composition. A logout or delete coroutine still running when the
    // screen leaves is cancelled, and its onLogout call may then never run.
    val scope = rememberCoroutineScope()
    // The context is needed by LocaleManager both to read the current language and to apply a new
    // one.
    val context = LocalContext.current

    // The whole settings column scrolls, because the groups together can be taller than the
    // screen.
    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.settings)) }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            ProfileRow(userProfile, serverHost, onProfile, viewModel)
            HorizontalDivider()
            SettingsGeneralGroup(
                viewModel, showPrivacyDialog, showLanguageDialog, showQuickReactionDialog,
                lastSeenVisibility, quickReaction, keepAliveEnabled, onSessions, onMeshTether, onStickers,
            )
            // Forwarding of the app's log lines to the server, which DebugLogForwarder does while this is on.
            SettingsToggleItem(
                Icons.Default.BugReport, "Remote debug log", "Send the app's logs to the server",
                remoteLogEnabled.value, true, viewModel::setRemoteLogEnabled,
            )
            HorizontalDivider()
            SettingsHelpGroup(onAbout = onAbout, onDebug = onDebug)
            HorizontalDivider()
            AccountRows(showLogoutDialog, showDeleteAccountDialog)
        }
    }

    // The privacy picker stores "everyone", "contacts" or "nobody". If lastSeenVisibility holds
    // any other string, no option shows as selected.
    if (showPrivacyDialog.value) {
        ChoiceDialog(
            title = stringResource(R.string.privacy),
            options = listOf(
                "everyone" to stringResource(R.string.everyone_2),
                "contacts" to stringResource(R.string.contacts),
                "nobody" to stringResource(R.string.nobody),
            ),
            selected = lastSeenVisibility.value,
            onSelect = viewModel::setPrivacy,
            open = showPrivacyDialog,
        )
    }
    // The selected language is read from LocaleManager.current on each recomposition rather than
    // from a flow. Only the system default and "en" are offered.
    if (showLanguageDialog.value) {
        ChoiceDialog(
            title = stringResource(R.string.settings_language),
            options = listOf(LocaleManager.SYSTEM to stringResource(R.string.language_system), "en" to "English"),
            selected = LocaleManager.current(context),
            onSelect = { LocaleManager.apply(context, it) },
            open = showLanguageDialog,
        )
    }
    // Each reaction string is both the stored value and the label shown.
    if (showQuickReactionDialog.value) {
        ChoiceDialog(
            title = stringResource(R.string.quick_reaction),
            options = QUICK_REACTIONS.map { it to it },
            selected = quickReaction.value,
            onSelect = viewModel::setQuickReaction,
            open = showQuickReactionDialog,
        )
    }
    // Confirm closes the dialog first, then logs out. onLogout runs only after logout returns, so
    // if logout throws, the coroutine ends before navigation.
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = { setShowLogoutDialog(showLogoutDialog, false) },
            title = { Text(stringResource(R.string.log_out_2)) },
            confirmButton = {
                TextButton(onClick = {
                    setShowLogoutDialog(showLogoutDialog, false)
                    scope.launch { viewModel.logout(); onLogout() }
                }) { Text(stringResource(R.string.log_out_2)) }
            },
            dismissButton = { TextButton(onClick = { setShowLogoutDialog(showLogoutDialog, false) }) { Text(stringResource(R.string.cancel)) } },
        )
    }
    // The first delete step only chooses the mode. Its confirm button receives both flags, and the
    // deletion itself runs from the second dialog below.
    if (showDeleteAccountDialog.value) {
        AlertDialog(
            onDismissRequest = HideDeleteAccountDialog(showDeleteAccountDialog),
            title = { Text(stringResource(R.string.delete_account_2)) },
            text = {
                Column {
                    // Each mode row is selected by comparing the mode string. Its handler gets the
                    // deleteAccountMode state to write into.
                    ModeRow(stringResource(R.string.delete_mode_anonymize), deleteAccountMode.value == "anonymize", SetDeleteModeAnonymize(deleteAccountMode))
                    ModeRow(stringResource(R.string.delete_mode_hard), deleteAccountMode.value == "hard", SetDeleteModeHard(deleteAccountMode))
                }
            },
            confirmButton = {
                TextButton(onClick = HideDeleteAccountShowConfirm(showDeleteAccountDialog, showDeleteConfirmDialog)) {
                    Text(stringResource(R.string.action_delete))
                }
            },
            dismissButton = { TextButton(onClick = HideDeleteAccountDialog(showDeleteAccountDialog)) { Text(stringResource(R.string.cancel)) } },
        )
    }
    // Final confirmation: the dialog closes before the coroutine starts. deleteAccountMode.value
    // is read when the coroutine starts, and onLogout follows only if deleteOwnAccount returns
    // normally.
    if (showDeleteConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { setShowDeleteConfirmDialog(showDeleteConfirmDialog, false) },
            title = { Text(stringResource(R.string.delete_account_2)) },
            text = { Text(stringResource(R.string.can_t_undone)) },
            confirmButton = {
                TextButton(onClick = {
                    setShowDeleteConfirmDialog(showDeleteConfirmDialog, false)
                    scope.launch { viewModel.deleteOwnAccount(deleteAccountMode.value); onLogout() }
                }) { Text(stringResource(R.string.action_delete)) }
            },
            dismissButton = { TextButton(onClick = { setShowDeleteConfirmDialog(showDeleteConfirmDialog, false) }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/** A settings row: icon, title and an optional subtitle. */
@Composable
internal fun SettingsItem(icon: ImageVector, title: String, subtitle: String? = null, onClick: () -> Unit) {
    // A null subtitle gives ListItem a null supportingContent, so no second line is drawn. The
    // whole row, not just the icon, takes the click.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = subtitle?.let { { Text(it) } },
        leadingContent = { Icon(icon, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/** A settings row with a switch. */
@Composable
internal fun SettingsToggleItem(
    icon: ImageVector,
    title: String,
    description: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The row has no click modifier, so only the Switch reacts to taps. Passing enabled=false
    // disables it.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = { Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled) },
    )
}

/**
 * Plain setters that write the given value into the passed state. The dialogs above call them
 * instead of assigning directly.
 */
internal fun setShowLogoutDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowDeleteAccountDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowDeleteConfirmDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setDeleteAccountMode(state: MutableState<String>, mode: String) { state.value = mode }

/** One choice of several; picking one applies it and closes the dialog. */
@Composable
private fun ChoiceDialog(
    title: String,
    options: List<Pair<String, String>>,
    selected: String,
    onSelect: (String) -> Unit,
    open: MutableState<Boolean>,
) {
    // Outside taps, Cancel and picking an option all set open to false. That flag is what the
    // caller checks before drawing this dialog.
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text(title) },
        text = {
            Column {
                // Options appear in list order. A row counts as selected by exact string equality
                // with selected, so an unmatched value selects nothing.
                for ((value, label) in options) {
                    // onSelect runs before the dialog closes, so the new value is applied even
                    // though the dialog leaves composition right after.
                    ModeRow(label, value == selected) { onSelect(value); open.value = false }
                }
            }
        },
        confirmButton = { TextButton(onClick = { open.value = false }) { Text(stringResource(R.string.cancel)) } },
    )
}

/**
 * The radio button and the whole row share one onClick, so tapping either picks the option.
 */
@Composable
private fun ModeRow(label: String, selected: Boolean, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(label) },
        leadingContent = { RadioButton(selected = selected, onClick = onClick) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
