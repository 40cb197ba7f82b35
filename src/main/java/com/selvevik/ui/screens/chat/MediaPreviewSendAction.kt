/*
 * The send handler reads the spoiler state when clicked, not when built.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

fun MediaPreviewSend(
    caption: String,
    spoilerState: MutableState<Boolean>,
    onSend: (String, Boolean) -> Unit,
) = { onSend(caption, spoilerState.value) }
