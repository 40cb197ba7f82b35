package com.selvevik.ui.screens.server

/**
 * Same effect as SelectHardMode: sets the mode to "hard".
 */
private class SelectHardModeItem(private val deleteMode: androidx.compose.runtime.MutableState<String>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        deleteMode.value = "hard"
    }
}
