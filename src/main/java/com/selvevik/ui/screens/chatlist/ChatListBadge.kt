/*
 * Shows an error-colored Badge inside the enclosing Box only when an account is flagged
 * invalidated, and otherwise shows nothing.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BoxScope.ChatListBadge(hasInvalidatedAccount: Boolean) {
    if (hasInvalidatedAccount) {
        Badge(containerColor = MaterialTheme.colorScheme.error)
    }
}
