package com.selvevik.ui.screens.server

/**
 * Sets the delete mode to "hard"; the string is passed to deleteUser.
 */
private class SelectHardMode(private val deleteMode: androidx.compose.runtime.MutableState<String>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        deleteMode.value = "hard"
    }
}
