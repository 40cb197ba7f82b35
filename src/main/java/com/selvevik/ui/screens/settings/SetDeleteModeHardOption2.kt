/*
 * Private to this file: a lambda passing "hard" to setDeleteAccountMode when run.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

private inline fun SetDeleteModeHardOption2(
    deleteAccountMode: MutableState<String>
) = { setDeleteAccountMode(deleteAccountMode, "hard") }
