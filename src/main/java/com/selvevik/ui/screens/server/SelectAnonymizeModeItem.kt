package com.selvevik.ui.screens.server

/**
 * Same effect as SelectAnonymizeMode: sets the mode to "anonymize".
 */
private class SelectAnonymizeModeItem(private val deleteMode: androidx.compose.runtime.MutableState<String>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        deleteMode.value = "anonymize"
    }
}
