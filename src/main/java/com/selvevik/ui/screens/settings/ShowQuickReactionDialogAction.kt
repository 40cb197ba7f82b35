/*
 * Creates a callback that sets the quick reaction dialog flag to true.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal fun ShowQuickReactionDialogAction(showQuickReactionDialog: MutableState<Boolean>): () -> Unit =
    { showQuickReactionDialog.value = true }
