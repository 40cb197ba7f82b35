package com.selvevik.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shows the parsed server URL, or the parse error message.
@Composable
internal fun ServerPickerHostText(
    parsed: ParsedServer,
) {
    // Any other ParsedServer shows nothing; only Ok and Err render text.
    if (parsed is ParsedServer.Ok) {
        Text(
            text = parsed.value.url,
        )
    } else if (parsed is ParsedServer.Err) {
        Text(
            text = parsed.message,
        )
    }
}
