/*
 * Renders the top bar's overflow button and its dropdown menu. The open or closed state lives in a
 * remembered local flag. The button sets this flag and a dismiss request clears it. The same
 * holder goes to DropdownMenuContent together with the five dialog flags, so the menu items can
 * work with it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.selvevik.R

internal class TopAppBarActions(
    private val viewModel: GroupInfoViewModel,
    private val showRenameDialog: MutableState<Boolean>,
    private val showDescriptionDialog: MutableState<Boolean>,
    private val showAddMembers: MutableState<Boolean>,
    private val showLeaveConfirm: MutableState<Boolean>,
    private val showDeleteConfirm: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Remembered so the open state survives recomposition; the menu starts closed.
        val menuOpen = remember { mutableStateOf(false) }
        // Remembering the lambda passes the same instance on every recomposition; it captures the
        // remembered holder, so it stays valid.
        val openMenu = remember { { menuOpen.value = true } }
        IconButton(onClick = openMenu) { Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.more_options)) }
        // Reading the value here subscribes this composable, so each toggle of menuOpen recomposes
        // it with the new expanded value.
        val expanded = menuOpen.value
        val dismissMenu = remember { { menuOpen.value = false } }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = dismissMenu,
            content = { DropdownMenuContent(viewModel, menuOpen, showRenameDialog, showDescriptionDialog, showAddMembers, showLeaveConfirm, showDeleteConfirm)(this) },
        )
    }
}
