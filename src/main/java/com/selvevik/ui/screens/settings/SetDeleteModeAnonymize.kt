/*
 * Returns a lambda passing "anonymize" to setDeleteAccountMode; calling this function alone
 * changes nothing.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal inline fun SetDeleteModeAnonymize(
    deleteAccountMode: MutableState<String>
) = { setDeleteAccountMode(deleteAccountMode, "anonymize") }
