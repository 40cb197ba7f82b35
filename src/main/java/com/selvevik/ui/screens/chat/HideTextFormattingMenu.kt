/*
 * Wraps one state write as a no-argument callback that hides the text-formatting popup.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Hides the text-formatting popup.
 */
internal class HideTextFormattingMenu(
    private val showTextFormattingMenuDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowTextFormattingMenu(showTextFormattingMenuDelegate, false)
    }
}
