/*
 * Returns a lambda that, when run, passes false to setShowDeleteAccountDialog.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal inline fun HideDeleteAccountDialog(
    showDeleteAccountDialog: MutableState<Boolean>
) = { setShowDeleteAccountDialog(showDeleteAccountDialog, false) }
