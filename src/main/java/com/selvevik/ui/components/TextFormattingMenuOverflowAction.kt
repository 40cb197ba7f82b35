package com.selvevik.ui.components

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Opens the overflow part of the formatting menu.
internal class TextFormattingMenuOverflowAction(
    private val showOverflow: MutableState<Boolean>,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Only sets the flag; it never clears it, so closing the overflow is left to whoever owns
        // the state.
        showOverflow.value = true
    }
}
