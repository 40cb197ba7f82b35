package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

/**
 * Selection-rectangle callback that stores the formatting menu bounds and reveals
 * the menu unless it is currently suppressed.
 */
internal class ShowTextFormattingMenuOnRect(
    private val formattingMenuRectDelegate: MutableState<Rect?>,
    private val suppressFormattingMenuDelegate: MutableState<Boolean>,
    private val showTextFormattingMenuDelegate: MutableState<Boolean>
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        // The bounds are stored even when the menu is suppressed, so that a later reveal has a
        // position to use.
        setFormattingMenuRect(formattingMenuRectDelegate, rect)
        // While suppression is on, the menu stays in whatever state it already had. This branch
        // never hides it.
        if (!getSuppressFormattingMenu(suppressFormattingMenuDelegate)) {
            setShowTextFormattingMenu(showTextFormattingMenuDelegate, true)
        }
    }
}
