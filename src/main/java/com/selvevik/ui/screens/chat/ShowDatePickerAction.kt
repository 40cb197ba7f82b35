/*
 * Function object that sets the date-picker flag to true, asking the UI to show it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowDatePickerAction(
    private val showDatePickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDatePickerState.value = true
    }
}
