/*
 * Sets the active-user header for a session: a name-only entry at once, then the name with the
 * profile photo once the session first connects.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take

internal suspend fun ChatListViewModel.loadActiveUserData(session: AccountSession?) {
    if (session == null) return

    // A blank user name falls back to the phone; a null result becomes "?".
    val name = session.account.userName.ifBlank { session.account.phone } ?: "?"

    // Show the name right away; the avatar follows once the session is connected
    if (_activeUserData.value == null) {
        _activeUserData.value = ChatListViewModel.ActiveUserData(name, null)
    }

    session.connectionState
        .filter { it }
        .take(1)
        .collect {
            val me = session.getMe()
            if (me != null) {
                _activeUserData.value = ChatListViewModel.ActiveUserData(
                    displayName = name,
                    avatarData = me.profilePhoto,
                )
            }
        }
}
