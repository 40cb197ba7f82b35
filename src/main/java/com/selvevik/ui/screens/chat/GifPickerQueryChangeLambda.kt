package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/** Writes the edited search text back into the GIF picker's query state. */
private class GifPickerQueryChangeLambda(
    private val queryState: MutableState<String>,
) : (String) -> Unit {
    /**
     * Replaces the whole query with the latest text, so every edit goes through this one state
     * write.
     */
    override fun invoke(it: String) { queryState.value = it }
}
