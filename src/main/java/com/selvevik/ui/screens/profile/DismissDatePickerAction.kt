/*
 * Closes the date picker by setting its shared visibility flag false.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

private class DismissDatePickerAction(
    private val showDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDatePicker.value = false
    }
}
