package com.selvevik.ui.screens.contacts

import androidx.compose.runtime.MutableState

/**
 * Opens the blocked users sheet and loads the list.
 */
internal class OpenBlockedSheetAction(
    private val viewModel: ContactsViewModel,
    private val showBlockedSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The sheet opens before loading starts, so it may briefly show an empty or stale list.
        showBlockedSheet.value = true
        viewModel.loadBlockedUsers()
    }
}
