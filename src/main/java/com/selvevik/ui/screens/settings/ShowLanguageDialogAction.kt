/*
 * Creates a callback that sets the language dialog flag to true.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal fun ShowLanguageDialogAction(showLanguageDialog: MutableState<Boolean>): () -> Unit =
    { showLanguageDialog.value = true }
