/*
 * Shows the profile's display name, or an em dash when the name is empty.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun ProfileDisplayName(state: State<ProfileState>) {
    Text(state.value.displayName.ifEmpty { "—" })
}
