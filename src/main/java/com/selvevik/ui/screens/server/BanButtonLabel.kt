/*
 * Draws the red text label for one user's ban button inside a row.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvevik.R
import com.selvevik.ui.theme.messengerRed
import uniffi.messenger.AdminUserInfo

internal class BanButtonLabel(private val user: AdminUserInfo) {
    @Composable
    fun RowScope.invoke() {
        // A non-null bannedAt means the user is banned, so the label offers unban; otherwise it
        // offers ban.
        val s = stringResource(if (user.bannedAt != null) R.string.unban else R.string.ban)
        Text(text = s, color = messengerRed)
    }
}
