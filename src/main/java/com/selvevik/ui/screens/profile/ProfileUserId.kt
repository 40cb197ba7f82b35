/*
 * Shows the user id as text, or an em dash when it is null.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun ProfileUserId(state: State<ProfileState>) {
    Text(state.value.userId?.toString() ?: "—")
}
