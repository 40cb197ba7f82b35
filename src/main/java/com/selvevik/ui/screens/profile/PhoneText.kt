/*
 * Shows the phone number from shared state, or a dash when it is empty.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class PhoneText(private val state: State<EditProfileState>) {
    @Composable
    operator fun invoke() {
        Text(text = state.value.phone.ifEmpty { "—" })
    }
}
