/*
 * Shows the bio's length against a fixed 255 limit as full-width text, and switches to the error
 * colour as the bio nears that limit.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

internal class BioCounterText(
    private val state: State<EditProfileState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val state = currentEditProfileState(state)
        val bio = state.bio
        // A 12-character bio shows "12 / 255"; this class only reports the length and does not cap
        // the bio.
        val text = bio.length.toString() + " / 255"
        val modifier = Modifier.fillMaxWidth()
        val color =
            if (bio.length >= 250) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            }
        Text(
            text = text,
            modifier = modifier,
            color = color,
        )
    }
}
