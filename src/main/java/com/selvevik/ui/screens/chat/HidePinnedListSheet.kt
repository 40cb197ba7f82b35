/*
 * Callback that closes the pinned-message list sheet by setting its shared visibility flag to
 * false.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

private class HidePinnedListSheet(
    private val showPinnedListSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPinnedListSheet.value = false
    }
}
