/*
 * Callback that stores "hard" as the shared delete mode, which deleteUser later receives.
 */
package com.selvevik.ui.screens.server

internal class SelectHardMode(private val deleteMode: androidx.compose.runtime.MutableState<String>) : () -> Unit {
    override fun invoke() {
        deleteMode.value = "hard"
    }
}
