/*
 * Adapts a Boolean callback into writes of the shared paused state.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableState

private class PauseToggle(private val paused: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        paused.value = value
    }
}
