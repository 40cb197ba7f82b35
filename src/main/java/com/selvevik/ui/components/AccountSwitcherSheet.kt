/*
 * Shows a modal bottom sheet that lists every account with its avatar and either its server host
 * or an expired-session notice. Each tap goes to one of the callbacks, chosen by whether the
 * account is invalidated. The sheet never calls onDismiss after a tap, so it goes away only when
 * the user dismisses it or the caller stops showing it.
 */
package com.selvevik.ui.components

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R
import com.selvevik.data.account.AccountInfo
import com.selvevik.data.server.displayHostFor

/**
 * The signed-in accounts with their servers: tapping one switches to it (an invalidated one
 * is signed in again instead); the last row adds an account.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSwitcherSheet(
    accounts: List<AccountInfo>,
    activeAccountKey: String?,
    avatarUris: Map<String, Uri?>,
    onSwitch: (accountKey: String) -> Unit,
    onReloginInvalidated: (accountKey: String) -> Unit,
    onAddAccount: () -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(bottom = 24.dp)) {
            for (account in accounts) {
                val key = account.accountKey
                ListItem(
                    headlineContent = { Text(account.userName) },
                    supportingContent = {
                        Text(
                            if (account.isInvalidated) stringResource(R.string.account_session_no_longer) else displayHostFor(account.serverUrl),
                            color = if (account.isInvalidated) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    },
                    leadingContent = { Avatar(name = account.userName, size = 40.dp, avatarUri = avatarUris[key]) },
                    trailingContent = {
                        when {
                            // Order matters: an invalidated account shows the warning even when it
                            // is the active one, and any other non-active account gets no trailing
                            // icon.
                            account.isInvalidated -> Icon(Icons.Default.Warning, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                            key == activeAccountKey -> Icon(Icons.Default.Check, contentDescription = null)
                        }
                    },
                    modifier = Modifier.clickable { if (account.isInvalidated) onReloginInvalidated(key) else onSwitch(key) },
                )
            }
            // Always shown after the accounts, even when the list is empty.
            ListItem(
                headlineContent = { Text(stringResource(R.string.add_account)) },
                leadingContent = { Icon(Icons.Default.Add, contentDescription = null) },
                modifier = Modifier.clickable(onClick = onAddAccount),
            )
        }
    }
}
