/*
 * Renders the editing banner inside an animated visibility scope, reading the current edit state
 * and giving the banner a dismiss action that clears both editing mode and the input text.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

@Composable
internal fun AnimatedVisibilityScope.EditingBannerContent(
    editState: State<EditState?>,
    viewModel: ChatViewModel,
    inputTextState: MutableState<TextFieldValue>
) {
    val currentEditState = editState.value
    // A null edit state, or a message with no text content, shows an empty string instead of
    // hiding the banner.
    EditingBanner(
        currentEditState?.message?.textContent ?: "",
        ClearEditingAction(viewModel, inputTextState)
    )
}
