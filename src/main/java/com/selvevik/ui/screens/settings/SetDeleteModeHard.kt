/*
 * Returns a lambda that, when run, passes "hard" to setDeleteAccountMode.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal inline fun SetDeleteModeHard(
    deleteAccountMode: MutableState<String>
) = { setDeleteAccountMode(deleteAccountMode, "hard") }
