package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/** Запоминает fileId медиа, с которого открывается MediaViewer. */
internal class SetMediaViewerFileIdAction(
    private val mediaViewerStartFileIdState: MutableState<String?>,
) : (String) -> Unit {
    /**
     * Replaces any earlier start id. The value is not checked.
     */
    override fun invoke(fileId: String) {
        mediaViewerStartFileIdState.value = fileId
    }
}
