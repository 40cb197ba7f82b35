/*
 * Private to this file: a lambda passing "anonymize" to setDeleteAccountMode when run.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

private inline fun SetDeleteModeAnonymizeOption2(
    deleteAccountMode: MutableState<String>
) = { setDeleteAccountMode(deleteAccountMode, "anonymize") }
