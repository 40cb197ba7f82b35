package com.selvevik.ui.screens.contacts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Composable actions for the contacts top bar: a button that opens the
 * blocked users sheet.
 */
internal class BlockedUsersTopBarActions(
    private val viewModel: ContactsViewModel,
    private val showBlockedSheet: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // A fresh action object is created on each recomposition; it captures the same view model
        // and state, so clicks behave the same.
        IconButton(
            onClick = OpenBlockedSheetAction(viewModel, showBlockedSheet),
            content = ComposableSingletonsContactsScreenKt.lambda_2,
        )
    }
}
