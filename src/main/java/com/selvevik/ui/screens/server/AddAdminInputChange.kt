/*
 * Text-change callback that writes each new input string into the given state through
 * setAddAdminInput.
 */
package com.selvevik.ui.screens.server

import androidx.compose.runtime.MutableState

internal class AddAdminInputChange(
    private val inputState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) = setAddAdminInput(inputState, it)
}
