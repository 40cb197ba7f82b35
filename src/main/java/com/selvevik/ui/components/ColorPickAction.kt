/*
 * Click handler bound to one fixed colour that, when invoked, copies that colour into the shared
 * current-colour state.
 */
package com.selvevik.ui.components

import androidx.compose.ui.graphics.Color

internal class ColorPickAction(
    private val col: Color,
    private val currentColor: androidx.compose.runtime.MutableState<Color>,
) : () -> Unit {
    override fun invoke() {
        currentColor.value = col
    }
}
