/*
 * Draws the 40 dp leading avatar of an import result row, passing displayName(user) as the
 * avatar's display name.
 */
package com.selvevik.ui.screens.contacts

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.selvevik.ui.components.Avatar

import uniffi.messenger.ContactInfo

internal class ImportResultAvatar(
    private val user: ContactInfo,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        Avatar(displayName = displayName(user), size = 40.dp)
    }
}
