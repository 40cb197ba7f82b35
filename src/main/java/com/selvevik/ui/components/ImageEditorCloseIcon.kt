/*
 * Shows a close icon button that calls onDismiss when tapped; the icon has no content description.
 */
package com.selvevik.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun ImageEditorCloseIcon(onDismiss: Function0<Unit>) {
    IconButton(
        onClick = onDismiss,
        content = { Icon(Icons.Filled.Close, contentDescription = null) }
    )
}
