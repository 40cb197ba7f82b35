/*
 * Screen state whose defaults mean loading, with no chat, title or error.
 */
package com.selvevik.ui.screens.invite

data class JoinByInviteState(
    val isLoading: Boolean = true,
    val joinedChatId: Long? = null,
    val title: String? = null,
    val error: String? = null,
)
