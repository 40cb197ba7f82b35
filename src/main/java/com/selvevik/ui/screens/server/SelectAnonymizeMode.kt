package com.selvevik.ui.screens.server

/**
 * Sets the delete mode to "anonymize"; the string is passed to deleteUser.
 */
private class SelectAnonymizeMode(private val deleteMode: androidx.compose.runtime.MutableState<String>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        deleteMode.value = "anonymize"
    }
}
