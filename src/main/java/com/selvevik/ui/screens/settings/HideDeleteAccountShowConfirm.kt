/*
 * Returns a lambda that first passes false to setShowDeleteAccountDialog, then true to
 * setShowDeleteConfirmDialog.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal inline fun HideDeleteAccountShowConfirm(
    showDeleteAccountDialog: MutableState<Boolean>,
    showDeleteConfirmDialog: MutableState<Boolean>
) = {
    setShowDeleteAccountDialog(showDeleteAccountDialog, false)
    setShowDeleteConfirmDialog(showDeleteConfirmDialog, true)
}
