/*
 * Renders the contact and block actions on a peer's profile as two rows with a divider between
 * them, and a flag in the current state picks each row. Clicks go to action objects that each wrap
 * the view model, so the rows hold no logic of their own.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue

@Composable
fun ColumnScope.PeerProfileActions(
    state: State<PeerProfileState>,
    viewModel: PeerProfileViewModel,
) {
    // Reading state.value during composition means a change to isContact recomposes this branch
    // and swaps the remove row for the add row.
    if (state.value.isContact) {
        ProfileActionRow(
            icon = Icons.Filled.PersonRemove,
            label = stringResource(R.string.remove_contacts),
            onClick = RemoveContactAction(viewModel),
        )
    } else {
        ProfileActionRow(
            icon = Icons.Filled.PersonAdd,
            label = stringResource(R.string.add_contacts),
            tint = messengerBlue,
            onClick = AddContactAction(viewModel),
        )
    }

    ProfileDivider()

    // The unblock row keeps the default tint, while the block row is tinted with the theme's error
    // color.
    if (state.value.isBlocked) {
        ProfileActionRow(
            icon = Icons.Filled.LockOpen,
            label = stringResource(R.string.unblock),
            onClick = UnblockUserAction(viewModel),
        )
    } else {
        ProfileActionRow(
            icon = Icons.Filled.Block,
            label = stringResource(R.string.block),
            tint = MaterialTheme.colorScheme.error,
            onClick = BlockUserAction(viewModel),
        )
    }
}
