package com.selvevik.ui.screens.chatlist

import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.selvevik.ui.components.Avatar

/**
 * Top-bar button that opens the account switcher. Shows the active user's avatar
 * ("?" when no name is known) with a badge while an account is invalidated.
 */
@Composable
internal fun AccountSwitcherIcon(showAccountSwitcher: MutableState<Boolean>, hasInvalidatedAccount: Boolean, activeUserData: State<ChatListViewModel.ActiveUserData?>) {
    // remember keeps one lambda instance across recompositions, so IconButton gets a stable
    // onClick. It captures the MutableState itself, not its value, so each click still writes the
    // current state.
    val onClick = remember { { showAccountSwitcher.value = true } }
    IconButton(onClick = onClick) {
        BadgedBox(
            badge = {
                if (hasInvalidatedAccount) {
                    Badge()
                }
            }
        ) {
            // With no active user, the avatar shows "?" and gets a null avatarUri.
            Avatar(
                activeUserData.value?.name ?: "?",
                36.dp,
                avatarUri = activeUserData.value?.avatarUri
            )
        }
    }
}
