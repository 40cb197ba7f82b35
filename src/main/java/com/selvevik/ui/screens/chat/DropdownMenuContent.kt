/*
 * Builds the items of the group-info overflow menu from the view model's permission flags. Each
 * item's click handler is an action object that receives the shared menuOpen holder and one dialog
 * flag, and is remembered at its call site. The owning TopAppBarActions shares these MutableState
 * holders, so a click reaches the rest of the screen only by way of those flags.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.selvevik.R

/**
 * Holds only references to the view model and state holders. TopAppBarActions builds a new
 * instance each time the menu content composes, so no per-instance state survives between
 * compositions.
 */
internal class DropdownMenuContent(
    private val viewModel: GroupInfoViewModel,
    private val menuOpen: MutableState<Boolean>,
    private val showRenameDialog: MutableState<Boolean>,
    private val showDescriptionDialog: MutableState<Boolean>,
    private val showAddMembers: MutableState<Boolean>,
    private val showLeaveConfirm: MutableState<Boolean>,
    private val showDeleteConfirm: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Only admins see rename, description and add-member entries; for anyone else these three
        // items and their remembered actions are absent.
        if (viewModel.canAdmin) {
            // Each click action is created once and remembered. It only captures MutableState
            // holders, so reading the current value at click time needs no re-creation.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.rename)) },
                onClick = remember { OpenRenameDialog(menuOpen, showRenameDialog) },
                leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.edit_description)) },
                onClick = remember { OpenDescriptionDialog(menuOpen, showDescriptionDialog) },
                leadingIcon = { Icon(Icons.Default.Description, contentDescription = null) },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.add_members)) },
                onClick = remember { OpenAddMembers(menuOpen, showAddMembers) },
                leadingIcon = { Icon(Icons.Default.PersonAdd, contentDescription = null) },
            )
        }
        // Leave and delete depend on the same isOwner flag with opposite tests. A non-owner sees
        // leave, and an owner sees delete instead, so exactly one of the two appears whatever
        // canAdmin is.
        if (!viewModel.isOwner) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.chat_leave_group)) },
                onClick = remember { OpenLeaveConfirm(menuOpen, showLeaveConfirm) },
                leadingIcon = { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null) },
            )
        }
        // An owner can only delete the chat from this menu, since the leave entry above is skipped
        // for owners.
        if (viewModel.isOwner) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.delete_chat)) },
                onClick = remember { OpenDeleteConfirm(menuOpen, showDeleteConfirm) },
                leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
            )
        }
    }
}
