package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Opens the pinned-messages bottom sheet.
 */
internal fun showPinnedListSheetAction(showPinnedListSheet: MutableState<Boolean>): () -> Unit = {
    setShowPinnedListSheet(showPinnedListSheet, true)
}
