/*
 * Callback with the same effect as SelectHardMode: it stores "hard" as the delete mode.
 */
package com.selvevik.ui.screens.server

internal class SelectHardModeItem(private val deleteMode: androidx.compose.runtime.MutableState<String>) : () -> Unit {
    override fun invoke() {
        deleteMode.value = "hard"
    }
}
