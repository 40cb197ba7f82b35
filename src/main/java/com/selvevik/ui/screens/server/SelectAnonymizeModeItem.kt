/*
 * Callback with the same effect as SelectAnonymizeMode: it stores "anonymize" as the shared delete
 * mode.
 */
package com.selvevik.ui.screens.server

internal class SelectAnonymizeModeItem(private val deleteMode: androidx.compose.runtime.MutableState<String>) : () -> Unit {
    override fun invoke() {
        deleteMode.value = "anonymize"
    }
}
