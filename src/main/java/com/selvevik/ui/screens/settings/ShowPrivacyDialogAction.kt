/*
 * Creates a callback that sets the privacy dialog flag to true.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal fun ShowPrivacyDialogAction(showPrivacyDialog: MutableState<Boolean>): () -> Unit =
    { showPrivacyDialog.value = true }
