package com.selvevik.ui.screens.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer

/**
 * Navigation icon of the chat top bar: a back [IconButton] that calls [onBack].
 */
internal class ChatBackButtonContent(
    private val onBack: () -> Unit,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Skip check: only onBack is captured, so the button is rebuilt only when the changed bits
        // or the composer require it.
        if ((changed and 0b1011 != 0b0010) || !composer.skipping) {
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    -963345234,
                    changed,
                    -1,
                    "com.selvevik.ui.screens.chat.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1346)",
                )
            }
            IconButton(onClick = onBack) {
                // The content description is null, so screen readers get no label for this button.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            // Keeps the previously composed button when nothing changed.
            composer.skipToGroupEnd()
        }
    }
}
