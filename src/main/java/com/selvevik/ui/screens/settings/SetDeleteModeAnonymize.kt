package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that sets the mode to "anonymize" and does nothing else.
 */
private inline fun SetDeleteModeAnonymize(
    deleteAccountMode: MutableState<String>
) = { setDeleteAccountMode(deleteAccountMode, "anonymize") }
